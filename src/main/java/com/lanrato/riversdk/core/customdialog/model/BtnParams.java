package com.lanrato.riversdk.core.customdialog.model;

/**
 * A CustomDialog button: its text and an optional link, opened in the SDK web view when the
 * action is "openWebview", in the browser otherwise.
 */
public class BtnParams {
    private String text;
    private String link;
    /**
     * Only "openWebview" makes allowOpenWebview true; null or any other value makes it false.
     */
    private String action;

    public String getText() {
        return text;
    }

    public BtnParams setText(String text) {
        this.text = text;
        return this;
    }

    public String getLink() {
        return link;
    }

    public BtnParams setLink(String link) {
        this.link = link;
        return this;
    }

    public String getAction() {
        return action;
    }

    public BtnParams setAction(String action) {
        this.action = action;
        return this;
    }
}
