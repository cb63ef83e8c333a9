package com.lanrato.riversdk.core.purchase.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Plain dialog telling the player why a purchase failed: the message of its params and an OK
 * button that closes it.
 */
public class PurchaseErrorTipDialog extends BaseDialog {
    private final DialogParams params;
    private TextView tvMessage;

    /**
     * params is kept by reference; the dialog reads from it at show time.
     */
    public PurchaseErrorTipDialog(Activity activity, DialogParams params) {
        super(activity);
        this.params = params;
        // Looked up by resource name, so the layout must keep g1_sdk_purchase_error_tip_dialog,
        // tv_message and btn_confirm.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_purchase_error_tip_dialog"), null);
        tvMessage = view.findViewById(ResourceUtils.getResourceId(activity, "tv_message"));
        view.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        // Outside touches do nothing; the OK button or back closes it, since cancelable is left at
        // the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the params' message as it is at this moment (message processers may rewrite it
     * after the dialog is built).
     */
    @Override
    public void show() {
        tvMessage.setText(params.getMessage());
        super.show();
    }

    /**
     * What the dialog shows; message processers rewrite the message.
     */
    public static class DialogParams {
        /**
         * Null until set; setText(null) shows an empty message.
         */
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
