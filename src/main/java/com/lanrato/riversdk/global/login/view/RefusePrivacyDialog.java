/*
 * Shows a modal dialog with a cancel button, a confirm button and optional replacement text. Each
 * click is first reported to RiverDataMonitor, then forwarded to the PrivacyDialogCallback as
 * onCancel or onConfirm, and the dialog dismisses itself after either button. The constructor
 * builds the views before it adjusts window dimming.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.PrivacyDialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

public class RefusePrivacyDialog extends BaseDialog implements View.OnClickListener{
    public static final String TAG = RefusePrivacyDialog.class.getSimpleName();
    private PrivacyDialogCallback clickListener;
    private Activity activity;
    private String refuseContent;
    private Button btnCancel;
    private Button btnConfirm;
    private TextView tvRefuseContent;

    /**
     * Delegates with a null text, so the text from the inflated layout is kept.
     */
    public RefusePrivacyDialog(Activity context, PrivacyDialogCallback clickListener) {
        this(context,null,clickListener);
    }

    public RefusePrivacyDialog(Activity context,String refuseContent,PrivacyDialogCallback clickListener){
        super(context);
        activity = context;
        this.refuseContent = refuseContent;
        this.clickListener = clickListener;
        // initView reads refuseContent, so the field must be assigned before this call.
        initView();
        // With both flags off, neither an outside tap nor the back key closes the dialog. The two
        // buttons dismiss it themselves.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        //背景板变暗程度
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A dim amount runs from 0 (no dimming) to 1 (fully dark). It only takes effect together
        // with the FLAG_DIM_BEHIND flag added below.
        layoutParams.dimAmount = 0.4f;
        getWindow().setAttributes(layoutParams);
        //开启背景变暗效果
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView(){
        // The layout and view IDs are resolved by name at runtime through ResourceUtils. The view
        // is inflated without a parent and attached by setContentView at the end.
        View contentView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_refuse_privacy_layout"), null);
        btnCancel = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_cancel"));
        btnConfirm = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_confirm"));
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvRefuseContent = contentView.findViewById(ResourceUtils.getResourceId(getContext(),"tv_refuse_content"));
        // Only replaces the layout text when StringUtils.isNotEmpty accepts the string; otherwise the inflated
        // default stays.
        if (StringUtils.isNotEmpty(refuseContent)) {
            tvRefuseContent.setText(refuseContent);
        }
        setContentView(contentView);
    }

    @Override
    public void onClick(View view) {
        // Tracking runs for every click before the callback, including clicks on views that are
        // neither button.
        RiverDataMonitor.getInstance().trackViewClick(this,view);
        // The callback runs before dismiss. With a null callback the buttons still close the
        // dialog.
        if (view.equals(btnCancel)) {
            if (clickListener != null) clickListener.onCancel();
            dismiss();
        } else if (view.equals(btnConfirm)) {
            if (clickListener != null) clickListener.onConfirm();
            dismiss();
        }
    }



}
