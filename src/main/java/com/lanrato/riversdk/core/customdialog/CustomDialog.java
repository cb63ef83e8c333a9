/*
 * Builds a two-button dialog from a DialogParams and hands a tapped button's link to an optional
 * OpenLinkAction. The constructor inflates the layout and fills the texts once, so text changes
 * made to the params afterwards are not shown. The button params are read again on each click, so
 * a link or action set later is still used. Each click is tracked first, then the dialog is
 * dismissed, then any link is opened.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Generic dialog with a title, a text and two buttons; every button closes the dialog, then one with
 * a link hands it to the open link action.
 */
public class CustomDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Compared with equals, so it is case-sensitive: an action of "OpenWebview" gives
     * allowOpenWebview false.
     */
    public static final String ACTION_OPEN_WEBVIEW = "openWebview";

    private final Activity activity;
    private final DialogParams params;
    private Button btnConfirm;
    private Button btnCancel;
    /**
     * Optional; while it is null, tapping a button with a link only closes the dialog.
     */
    private OpenLinkAction openLinkAction;

    public CustomDialog(Activity activity, DialogParams params) {
        super(activity);
        this.activity = activity;
        this.params = params;
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        // Inflated with a null parent, and the view becomes the dialog's content at the end of
        // initView.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_custom_dialog"), null);
        TextView tvTitle = view.findViewById(ResourceUtils.getResourceId(activity, "tv_title"));
        TextView tvContent = view.findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        btnConfirm = view.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm"));
        btnCancel = view.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel"));
        // A missing params part gives null text, so that view is hidden rather than left blank.
        setText(tvTitle, params.getTitleParams() == null ? null : params.getTitleParams().getText());
        setText(tvContent, params.getContentParams() == null ? null : params.getContentParams().getText());
        setText(btnConfirm, params.getConfirmBtnParams() == null ? null : params.getConfirmBtnParams().getText());
        setText(btnCancel, params.getCancelBtnParams() == null ? null : params.getCancelBtnParams().getText());
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setContentView(view);
    }

    /** Shows the text, or hides the view when there is none. */
    private static void setText(TextView view, String text) {
        // TextUtils.isEmpty treats null and "" alike; GONE also frees the view's space, so a
        // dialog without a cancel text shows one button.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    public CustomDialog setOpenLinkAction(OpenLinkAction openLinkAction) {
        this.openLinkAction = openLinkAction;
        return this;
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // Any view other than the confirm button counts as cancel.
        BtnParams btn = v == btnConfirm ? params.getConfirmBtnParams() : params.getCancelBtnParams();
        // Dismissed before the link opens, so the dialog is gone even if opening fails.
        dismiss();
        // Only a non-null button with a non-empty link and a set action leads to openLink.
        if (btn != null && !TextUtils.isEmpty(btn.getLink()) && openLinkAction != null) {
            openLinkAction.openLink(activity, btn.getLink(), ACTION_OPEN_WEBVIEW.equals(btn.getAction()));
        }
    }

    /**
     * Opens a button's link; allowOpenWebview is true when the button's action is "openWebview".
     */
    public interface OpenLinkAction {
        void openLink(Activity activity, String url, boolean allowOpenWebview);
    }
}
