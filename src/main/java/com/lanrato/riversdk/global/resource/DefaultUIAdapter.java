/*
 * Default UI strategy that shows a notice as a CustomDialog with a localized title, the given
 * description, a confirm button linked to the completed url, and a plain localized dismiss button.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.customdialog.CustomDialog;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.ContentParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.TitleParams;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.p1.WebLinks;
import com.lanrato.riversdk.p1.WebUrls;

public class DefaultUIAdapter extends UIAdapter {

    @Override
    public void showNoticeDialog(Activity activity, String description, String btnYes, String url) {
        String title = ResourceUtils.getString(activity, "g1_sdk_dialog_notice");

        TitleParams titleParams = new TitleParams().setText(title);
        ContentParams contentParams = new ContentParams().setText(description);

        // The url is passed through WebUrls.completeUrl before it is set as the link, and the
        // button carries the action name openWebview.
        BtnParams confirmParams = new BtnParams()
                .setText(btnYes)
                .setLink(WebUrls.completeUrl(url))
                .setAction("openWebview");

        String cancel = ResourceUtils.getString(activity, "g1_sdk_dialog_confirm_btn_text");
        // This button gets only a label, with no link or action.
        BtnParams cancelParams = new BtnParams().setText(cancel);
        DialogParams dialogParams = new DialogParams()
                .setTitleParams(titleParams)
                .setContentParams(contentParams)
                .setConfirmBtnParams(confirmParams)
                .setCancelBtnParams(cancelParams);

        new CustomDialog(activity, dialogParams)
                .setOpenLinkAction(new CustomDialog.OpenLinkAction() {
                    @Override
                    public void openLink(Activity activity, String url, boolean allowOpenWebview) {
                        if (allowOpenWebview) {
                            WebViewUtil.openUrl(activity, url);
                        } else {
                            WebLinks.openInBrowser(activity, url);
                        }
                    }
                })
                .show();
    }
}
