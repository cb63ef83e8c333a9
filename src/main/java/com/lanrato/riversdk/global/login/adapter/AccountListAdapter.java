/*
 * Fills a list view with recently logged-in accounts, one row per UserInfo showing its username
 * and a delete icon. The adapter works on the caller's own list rather than a copy it makes.
 * Tapping delete removes that entry from the list, refreshes the view, then tells the
 * AccountCallback which user went and, if none remain, that the list is now empty. Rows are reused
 * through a ViewHolder kept in each view's tag.
 */
package com.lanrato.riversdk.global.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.ArrayList;

/**
 * 最近登录账号列表样式ListView
 */
public class AccountListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserInfo> accountList;
    private AccountCallback callback;

    public AccountListAdapter(Context context, ArrayList<UserInfo> accountList, AccountCallback callback) {
        this.context = context;
        this.accountList = accountList;
        this.callback = callback;
    }
    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when an earlier entry is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated with no parent, so the row is not attached here; the list view adds it
            // itself.
            convertView = layoutInflater.inflate(ResourceUtils.getLayoutId(context, "g1_sdk_login_item_account_list"), null);

            holder = new ViewHolder();
            holder.accountText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "tvAccount"));
            holder.deleteIcon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(context, "ivDelete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String userName = accountList.get(position).getUsername();
        holder.accountText.setText(userName);
        // A new listener is set on every bind because a reused row may now show a different
        // position.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                // Removes by the position captured at bind time; notifyDataSetChanged right after
                // rebinds rows so later taps use fresh positions.
                UserInfo userInfo = accountList.remove(position);
                notifyDataSetChanged();
                if (callback != null) {
                    callback.delete(userInfo);
                }
                // Runs after delete, so the caller hears about the removed user before being told
                // the list is empty.
                if (accountList.isEmpty() && callback != null) {
                    callback.empty();
                }
            }
        });
        return convertView;
    }

    public interface AccountCallback {
        void delete(UserInfo userInfo);
        void empty();
    }

    private static class ViewHolder {
        TextView accountText;
        ImageView deleteIcon;
    }
}
