package com.lanrato.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the SDK's server (cloud settings, login, web cache list, purchase delivery,
 * attribution upload): a small JDK HttpServer on the port of SERVER_URL in
 * src/main/assets/riversdk_config.properties. Each path is a {@link Route} that computes its JSON
 * answer from the request's form (and query) fields. Requests sent in the v3 encryption envelope
 * (header X-Encrypt-Version: 3.0) are decrypted first and answered encrypted with the same AES key.
 * A route that returns null closes the connection without an answer (a transport failure).
 * Add a route with {@code route("path/name", handler)} in your own marked section of the
 * constructor, or from your own class in this package registered there with one line.
 */
public class SdkStubServer {

    /** Computes the answer body (JSON text) of one path; null drops the connection. */
    public interface Route {
        String handle(Req req) throws Exception;
    }

    /** One received request: path, headers and fields (decrypted when it came encrypted). */
    public static final class Req {
        public final String path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** The form and query fields as sent (for an encrypted request: encData and the plain fields). */
        public final Map<String, String> sentFields = new LinkedHashMap<>();
        /** The fields the handler reads: the sent ones plus the decrypted envelope. */
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** The AES key of the envelope, or null when the request came plain. */
        public String aesKey;

        Req(String path) {
            this.path = path;
        }

        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }
    }

    /** The RSA private key matching RSA_SECRETKEY (PKCS#8, Base64); it lives only here. */
    private static final String RSA_PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDbx/Nv1SMzIJxtS77cGeqCs2mRgeNaNGYh2dV+HKlzdWvO" +
            "X9ByaXBcQhfE2IW1PQN8Lsae1FvNhIlqEbK5xxaAQR8tlDzfDO0JXhJYz1rLuftQsccNEoGq0UIziyw21euWWXvR18s4bFTZ" +
            "8mcI17ev+QeL0BYs6oxcVSgg7PXqv11yAY7GTC7YZc1D/AhPJga3fL0zq+EHBCM2vQOZDhYzmkaD5c81e0XZnuuvX4hB1bgY" +
            "mDpqrvw8Bs+RhwEcMguMZHLthL/2iGs1yVaNZrO3h+2dizD+2ah+g4AnkPug8uxAVTueJdS96mZxOykLtGjqUleM7FROtgZG" +
            "ifS1rqBFAgMBAAECggEAHwl6qFVaFjNJw+mJd321b2W0x9am66swrSEdFCUqDOMNKWTAhBe9xVmUD7lgEHsgTd4xMGbe3AQW" +
            "f8MmETQ7SjtoEsC3Y+xoYQVG5AHMWa7W/ctNR9xQMXZBuhOyV8AX9/CFGto1ma86wFiKEmacSx6I4UauiwNIdRWViCjOharj" +
            "oYefVpDMTk4JudscJ/D3yXvjjQxDarpvgfQCTK4qmF3DgUyzHk6/fcPbJeb/EwfmyJ9d0XcnYBPGrv/kTru6z8RhYx96/65e" +
            "3/1KpUbSv57TVcHoMkGjMEES8q5FEepTaYR2/HqdoNMBRWedxk/UGjp4P7EeNYSzzf5WcRkjlQKBgQDuOkS/d5BSsH4mfkku" +
            "eJtBo6A0MOE9RkDSEC06GdXM/5cVgCc0OEzNViZDTNYeWfUyjfrRWwpI6KkPZBHW4PMAu7zNqJ+x8OsIgPjdyN62raOq0xPT" +
            "MbJ8o7/5c4gl2yJoGSC0WYXmPRppeDHQ7hoZD7Vy/OdP9iV2MQejiTKfrwKBgQDsLWKqykpfIGY53/sZtIsqIyq0FJUhhspH" +
            "7cmeYeoNxfDF4gU9RjWj9FFFcv2sH/IsoBplosWCsROZUglyE6KT/54SGaMUoN09IhHRBHEx/yS2LOBeKAz98NRr2fqf1EUn" +
            "BhlExfMav4eKxyrWHLqGdGQCWUTVP/L4gvx7gqGoSwKBgQCoinTk+RQUTGWTmjjwNcex0q+e/Q39qdxmQaeduXV3iUQ8o+QY" +
            "n9RGWbLMXmoGIyLEV4qh30URe/lPuD6exZtmY2waHDiPTaEa7RQk5N4cZBCs5JTcEAb1A2zocQJbtgNLnqtyrPt8frJW+ABW" +
            "jn3MST7YUXDdM4ohamK7Im+8ZQKBgB2RjRHO48LHHqVOSnSsauPqpTUIgqdA5eBdf+mJXrE8v+k2Y+uI97xAIVCtld7P3RUD" +
            "MmrZFxtGqip+39ndZXRcA2FGvmkdvrUhp9NgV/+nbuQz+B8xqna8iQu7raoG/GVnWRCIK+iEZCbWyqEl1aBxv/efT4PXTscY" +
            "Nx4Le8vDAoGAKqQGSUL2yU0WGbDiFmxMKTnm9OheK5QnctITzSNfn50rypSpO/SE69zJjUxHJuctDixq/NSjUCiUBf3CF422" +
            "qznyXhEdcQ4ipSyL6jqDlLvGNRFgJIxX7IU02i5T1FIurEveD/KNr8YNezUJeYrt9i+edzyiGFwxDdzAtNlPrbE=";
    private static final String IV = "1234567890123456";
    private static final String SETTINGS_FILE = "src/main/assets/riversdk_config.properties";

    private static SdkStubServer instance;

    private final Properties settings = new Properties();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts the server and keeps serving until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("SdkStubServer listening on " + instance.setting("SERVER_URL"));
        Thread.currentThread().join();
    }

    /** Starts the server once per process (idempotent) and returns it. */
    public static synchronized SdkStubServer start() {
        if (instance == null) {
            try {
                instance = new SdkStubServer();
            } catch (IOException e) {
                throw new IllegalStateException("SdkStubServer failed to start", e);
            }
        }
        return instance;
    }

    private SdkStubServer() throws IOException {
        try (InputStream in = new FileInputStream(SETTINGS_FILE)) {
            settings.load(in);
        }
        // ---- core-net routes ----
        route("sdk/cloud_settings", this::cloudSettings);
        LoginRoutes.register(this); // anonymous / facebook / google login, facebook logout
        WebRoutes.register(this); // webview_op/pull, the pages and static files it lists
        PurchaseRoutes.register(this); // googleplay/callback delivery, penetrate/third_upload

        int port = URI.create(setting("SERVER_URL")).getPort();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            // Another copy (another test sandbox, or a run's main) already serves this port.
            System.out.println("SdkStubServer: port " + port + " in use; using the server already there");
            return;
        }
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkStubServer");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Registers the handler of a path (without the leading "/") and returns the one it replaces, or null. */
    public Route route(String path, Route handler) {
        return routes.put(path, handler);
    }

    /** A value from the game's settings file ("" when missing). */
    public String setting(String key) {
        return settings.getProperty(key, "").trim();
    }

    /** The usual answer: {"result":result, "msg":msg, "data":data}. */
    public static String answer(int result, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject().put("result", result).put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }

    /** Lower-case hex MD5, the digest behind every sign of the SDK. */
    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Req req = new Req(uri.getPath().substring(1));
            exchange.getRequestHeaders().forEach((k, v) -> req.headers.put(k, v.get(0)));
            parseForm(uri.getRawQuery(), req.sentFields);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), req.sentFields);
            req.fields.putAll(req.sentFields);
            if ("3.0".equals(req.headers.get("X-Encrypt-Version"))) {
                decryptEnvelope(req);
            }
            Route route = routes.get(req.path);
            String body = route == null ? answer(0, "no route " + req.path, null) : route.handle(req);
            if (body == null) {
                return;
            }
            if (req.aesKey != null) {
                body = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, req.aesKey,
                        body.getBytes(StandardCharsets.UTF_8)));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            String type = URLConnection.guessContentTypeFromName(req.path);
            exchange.getResponseHeaders().set("Content-Type", (type == null ? "application/json" : type) + "; charset=utf-8");
            exchange.sendResponseHeaders(route == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** RSA-decrypts the AES key from X-Encrypt-Key, then AES-decrypts encData into the fields. */
    private static void decryptEnvelope(Req req) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY))));
        req.aesKey = new String(rsa.doFinal(Base64.getMimeDecoder().decode(req.headers.get("X-Encrypt-Key"))),
                StandardCharsets.UTF_8);
        byte[] plain = aes(Cipher.DECRYPT_MODE, req.aesKey, Base64.getMimeDecoder().decode(req.fields.remove("encData")));
        parseForm(new String(plain, StandardCharsets.UTF_8), req.fields);
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- core-net handlers ----

    /**
     * Cloud settings. The sign is MD5(SECRETKEY + the device's ANDROID_ID + gameCode + timeStamp);
     * only an encrypted request carries the ANDROID_ID (androidid), so only its sign is checked, and
     * a plain one is checked by its game code alone. Answers result 1 with data = a JSON string of
     * every setting plus _sign = MD5(sorted "k=v" joined by "&" + "&" + SECRETKEY).
     */
    private String cloudSettings(Req req) throws Exception {
        String secret = setting("SECRETKEY");
        boolean signChecked = !req.fields.containsKey("androidid") || md5(secret + req.field("androidid")
                + req.field("gameCode") + req.field("timeStamp")).equals(req.field("sign"));
        if (!signChecked || !setting("GAMECODE").equals(req.field("gameCode"))) {
            return answer(0, "sign error", null);
        }
        Map<String, String> data = new TreeMap<>();
        data.put("fbLoginType", "2");
        data.put("twConsumerKey", "tw-key-" + req.field("gameCode"));
        data.put("twConsumerSecret", "tw-secret-" + req.field("gameId"));
        data.put("twLoginType", "2");
        data.put("allowCloseLoginView", "1");
        data.put("showSDKLogo", "1");
        data.put("showBillingErrorDialog", "1");
        data.put("openSDKUpdate", "0");
        data.put("userMode", "1");
        data.put("appLanguage", "1");
        data.put("thirdLoginList", "facebook,google,twitter");
        data.put("showKoreanPreLoginView", "0");
        data.put("showWelcomeDialog", "1");
        data.put("playPointsProductIds", "pp_100|pp_500");
        data.put("giftCardProductIds", "gc_100");
        data.put("preRegisterProductId", "prereg_1");
        data.put("koreanAgeLevel", "15");
        data.put("userCenterTag", "uc_" + req.field("gameId"));
        data.put("brandTLD", "com");
        data.put("brandSLD", "lanrato");
        data.put("blockNetReportUrlPathList", "webview_op/pull");
        data.put("allowNetReportUrlPathList", "sdk/cloud_settings");
        data.put("showNotificationDialog", "1");
        data.put("collectPPAction", "1");
        data.put("openProductCache", "1");
        data.put("productMemoCacheExpiredTime", "300");
        data.put("productFileCacheExpiredTime", "86400");
        data.put("sdkUseParamsEncrypt", "1");
        data.put("purchaseMode", "2");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : data.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        JSONObject json = new JSONObject(data).put("_sign", md5(signed + "&" + secret));
        return answer(1, "ok", json.toString());
    }
}
