package com.lanrato.riversdk.core.purchase.callback.processer.msg;

import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;

import java.util.Map;

/** Rewrites a store's purchase error message (params "msg") before it is shown or returned. */
public interface MsgProcesser {
    /**
     * Implementations change dialogParams' message in place; the dialog reads the message only
     * when it is shown.
     */
    void onProcess(PurchaseErrorTipDialog.DialogParams dialogParams, int statusCode, Map<String, String> params);
}
