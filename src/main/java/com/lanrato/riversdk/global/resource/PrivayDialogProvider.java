/*
 * Privacy-dialog strategy: isEnabled reports whether the provider is active, and createDialog
 * builds the dialog for an activity and a PrivacyDialogCallback.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.PrivacyDialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * 隐私弹窗
 */
public abstract class PrivayDialogProvider extends ResourceStrategy {

    public abstract boolean isEnabled();

    public abstract BaseDialog createDialog(Activity activity, PrivacyDialogCallback listener);
}
