package com.lanrato.riversdk.core.callback;

/** Listener for the privacy / consent dialogs. */
public interface PrivacyDialogCallback {
    void onConfirm();

    /**
     * Both confirm forms are abstract, so every listener implements both.
     */
    void onConfirm(String params);

    void onCancel();
}
