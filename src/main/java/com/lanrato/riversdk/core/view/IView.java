/*
 * Gives each SDK screen view a FrameLayout base whose host activity forwards its lifecycle and
 * activity results through the abstract hooks. The view can also serve as the TextWatcher of its
 * own input fields, overriding only the callbacks it needs.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Base custom view of the SDK's screens: a FrameLayout with activity-lifecycle hooks that also
 * watches the text of its input fields.
 */
public abstract class IView extends FrameLayout implements TextWatcher {

    public IView(Activity activity) {
        super(activity);
    }

    public IView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the field into a hidden-text password field.
     */
    protected void setEditTextPwdInputType(EditText editText) {
        // The input type marks the field as a password for keyboards and autofill, while the
        // transformation method masks the shown characters; both are set so the text stays hidden.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Empty defaults, so subclasses override only the TextWatcher callbacks they use.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestart(Activity activity);

    /**
     * Receives results of activities started from this view, as passed on by the host activity.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
