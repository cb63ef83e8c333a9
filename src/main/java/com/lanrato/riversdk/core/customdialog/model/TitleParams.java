/*
 * Holds the dialog's title text; null or empty text hides the title view.
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * Title of a CustomDialog.
 */
public class TitleParams {
    private String text;

    public String getText() {
        return text;
    }

    public TitleParams setText(String text) {
        this.text = text;
        return this;
    }
}
