package com.lanrato.riversdk.global.login.thirdplat.twitter.weblogin

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.FrameLayout
import com.lanrato.riversdk.core.webveiew.SDKWebViewClient
import com.lanrato.riversdk.core.webveiew.WebViewActivity
import com.lanrato.riversdk.core.webveiew.WebViewFactory

/**
 * The Twitter web-login page that WebViewActivity hosts: it loads the intent's URL and, when the page
 * returns to the game's scheme URL (`<deepLink>://riversdk_twitter`), gives that link back as
 * KEY_TW_WEB_DEEP_LINK in the activity's result and closes it.
 */
class TWWebContentView(activity: Activity) : FrameLayout(activity) {

    private val webView = WebViewFactory.getInstance().create(activity)

    init {
        val gameDeepLink = activity.intent.getStringExtra(TwitterWebLoginImpl.KEY_GAME_DEEP_LINK) ?: ""
        webView.webViewClient = object : SDKWebViewClient(activity) {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // startsWith("") is true for every URL, so without a deep link no page is taken as
                // the return and every load gets the default handling.
                if (gameDeepLink.isEmpty() || !url.startsWith(gameDeepLink)) {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                // The result is set before finish so that the caller's onActivityResult receives
                // the link.
                activity.setResult(Activity.RESULT_OK, Intent().putExtra(TwitterWebLoginImpl.KEY_TW_WEB_DEEP_LINK, url))
                activity.finish()
                return true
            }
        }
        // The client is set before the first load, so every redirect of the page passes through
        // the check.
        addView(webView)
        webView.loadUrl(activity.intent.getStringExtra(WebViewActivity.KEY_URL) ?: "")
    }
}
