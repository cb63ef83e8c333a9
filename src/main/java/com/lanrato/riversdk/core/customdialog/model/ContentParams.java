/*
 * Holds the dialog's body text; null or empty text hides the content view.
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * Body text of a CustomDialog.
 */
public class ContentParams {
    private String text;

    public String getText() {
        return text;
    }

    public ContentParams setText(String text) {
        this.text = text;
        return this;
    }
}
