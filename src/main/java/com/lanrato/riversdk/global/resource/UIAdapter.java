/*
 * UI strategy: subclasses show a notice dialog with a button label and a target url.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

public abstract class UIAdapter extends ResourceStrategy {
    public abstract void showNoticeDialog(Activity context, String description, String openBtn, String url);
}
