/*
 * A compound input field that inflates a layout into itself, holding an EditText, a leading icon,
 * a status icon and an error label. Hint, icon and input type are read from the
 * Global37VerifyEditText styleable attributes in the XML constructor. They are applied only once
 * inflation finishes, because the child views do not exist before then. Text changes are routed to
 * this view itself as a TextWatcher, and getText returns the trimmed text. The Activity lifecycle
 * hooks are left empty.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.view.IView;

public class VerifyEditText extends IView {
    public static final String TAG = VerifyEditText.class.getSimpleName();
    public static final String INPUTTYPE_ACCOUNT = "account";
    public static final String INPUTTYPE_PASSWORD = "password";
    private EditText etInputText;
    private ImageView ivPass;
    private ImageView ivInputIcon;
    private TextView tvError;


    /**
     * -1 marks an unset resource ID, and each setter below checks for it before applying anything.
     */
    private int hintTextResId = -1; // -1代表未设置
    private String inputType = null;
    // 自定义控件左侧的icon
    private int iconResId = -1;

    /**
     * Built from code, the view keeps hint, icon and input type at their unset defaults.
     */
    public VerifyEditText(Activity activity) {
        super(activity);

    }

    public VerifyEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The styleable array and its indices are looked up by name through ResourceUtils. A
        // missing attribute yields -1 for the resource IDs and null for the input type.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, ResourceUtils.getStyleableArray(getContext(), "Global37VerifyEditText"));
        hintTextResId = typedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_hintText"), -1);
        inputType = typedArray.getString(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_inputType"));
        iconResId = typedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_icon"), -1);
        typedArray.recycle();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();

    }

    private void initView() {
        // Inflating with this view as the parent attaches the layout's children directly to it.
        // The findViewById calls below depend on that.
        FrameLayout.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "g1_sdk_login_verify_edittext_layout"), this);
        etInputText = findViewById(ResourceUtils.getResourceId(getContext(), "et_input_text"));
        ivPass = findViewById(ResourceUtils.getResourceId(getContext(), "iv_pass_icon"));
        ivInputIcon = findViewById(ResourceUtils.getResourceId(getContext(), "iv_input_icon"));
        tvError = findViewById(ResourceUtils.getResourceId(getContext(), "tv_error"));
        // 增加特殊的行为，放置验证规则的监听回调器
        etInputText.addTextChangedListener(this);
        setTag(TAG);
        // These setters run only after the child views are found, and each one skips when its
        // attribute was not set.
        setInputType();
        setHintText();
        setIcon();

    }

    public String getText(){
        // Surrounding whitespace is dropped, so "  bob " comes back as "bob".
        return etInputText.getText().toString().trim();
    }


    private void setHintText() {
        if (hintTextResId != -1) {
            etInputText.setHint(hintTextResId);
        }
    }

    private void setIcon() {
        if (iconResId !=-1 ){
            ivInputIcon.setImageResource(iconResId);
        }
    }

    private void setInputType() {
        if (StringUtils.isNotEmpty(inputType)) {
            // Only "password" changes the field. "account" and any other value keep the input type
            // defined in the layout.
            if (INPUTTYPE_ACCOUNT.equals(inputType)) {
                // 账号为默认输入类型，暂不做处理
            } else if (INPUTTYPE_PASSWORD.equals(inputType)) {
                setEditTextPwdInputType(etInputText);
            }
        }
    }



    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
