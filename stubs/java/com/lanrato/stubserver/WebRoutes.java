package com.lanrato.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the server's web routes: the web cache list (webview_op/pull) and the two pages and
 * two static resources it lists.
 */
public final class WebRoutes {

    private WebRoutes() {
    }

    static void register(SdkStubServer server) {
        String base = server.setting("SERVER_URL");
        server.route("webview_op/pull", req -> pull(base));
        server.route("web/notice.html", req -> "<html><body>notice</body></html>");
        server.route("web/event.html", req -> "<html><body>event</body></html>");
        server.route("web/static/app.css", req -> "body{color:#123456}");
        server.route("web/static/logo.png", req -> "png-bytes");
    }

    /**
     * htmls: the two pages of this server, one as a relative path and one as a full URL; preload 1
     * (caching on); lists: the two static resources of this server.
     */
    private static String pull(String base) throws Exception {
        JSONArray lists = new JSONArray()
                .put(new JSONObject().put("url", base + "web/static/app.css"))
                .put(new JSONObject().put("url", base + "web/static/logo.png"));
        JSONObject data = new JSONObject()
                .put("htmls", new JSONArray().put("/web/notice.html").put(base + "web/event.html"))
                .put("preload", 1)
                .put("lists", lists);
        return SdkStubServer.answer(1, "ok", data);
    }
}
