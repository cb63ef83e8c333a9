/*
 * Default privacy-dialog strategy: isEnabled returns true unconditionally, and each createDialog
 * call builds a new GlobalPrivacyDialog for the given activity and callback.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.PrivacyDialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.login.view.GlobalPrivacyDialog;

public class DefaultPrivacyDialogProvider extends PrivayDialogProvider {
    @Override
    public BaseDialog createDialog(Activity activity, PrivacyDialogCallback listener) {
        return new GlobalPrivacyDialog(activity, listener);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
