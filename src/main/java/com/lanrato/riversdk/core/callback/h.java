package com.lanrato.riversdk.core.callback;

/** Listener for the privacy / consent dialogs. */
public interface h {
    void onConfirm();

    void onConfirm(String params);

    void onCancel();
}
