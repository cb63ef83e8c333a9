package com.lanrato.riversdk.core.firebase.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

/**
 * The "enable notification permission" dialog: subclasses build the view in initView; the commit
 * button opens the app's notification settings, every click closes the dialog.
 */
public abstract class NoticePermissionDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;
    protected Params mParams;
    protected TextView tvContent;
    protected TextView tvTitle;
    protected Button btnCommit;
    protected ImageView ivCancel;
    protected ImageView ivNoticeIcon;

    public NoticePermissionDialog(Context context, Params params) {
        super(context);
        mContext = context;
        mParams = params;
        // This must run before initView sets the content, because a window feature cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        // initView must have assigned tvTitle and tvContent, or these lines throw.
        tvTitle.setText(mParams.title);
        tvContent.setText(mParams.content);
        setCanceledOnTouchOutside(false);
    }

    /** Inflates the layout and fills the view fields; runs in the constructor. */
    protected abstract void initView();

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // The dialog is dismissed first, so every view wired to this listener closes it.
        dismiss();
        if (v == btnCommit) {
            // This settings screen exists from Android 8.0 (API 26).
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Texts of the dialog: its title and content.
     */
    public static class Params {
        public String title;
        public String content;

        public Params(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
}
