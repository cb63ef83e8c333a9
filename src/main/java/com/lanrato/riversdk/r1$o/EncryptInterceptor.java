package com.lanrato.riversdk.r1$o;

import com.lanrato.riversdk.core.net.encrypt.services.BaseEncryptService;
import com.lanrato.riversdk.core.net.encrypt.services.DecryptService;
import com.lanrato.riversdk.core.net.encrypt.services.NetDecryptServiceV3;
import com.lanrato.riversdk.core.net.encrypt.services.NetEncryptServiceV3;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The encryption hook of the network layer: for requests the registered policy picks, the form
 * params are replaced by the encryption service's envelope (plus its headers) and the answer is
 * decrypted with the key cached under the request's key sign.
 */
public class EncryptInterceptor implements Interceptor {

    /** The encryption policy. */
    public interface EncryptPolicy {
        boolean needEncrypt(String url, String method);
    }

    private final EncryptPolicy policy;
    private final BaseEncryptService encryptService = new NetEncryptServiceV3();
    private final DecryptService decryptService = new NetDecryptServiceV3();

    public EncryptInterceptor(EncryptPolicy policy) {
        this.policy = policy;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        String url = httpUrl.toString();
        String method = request.method();
        // Only form bodies of the requests the policy picks are encrypted. Everything else passes
        // unchanged.
        if (!policy.needEncrypt(url, method) || !(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody form = (FormBody) request.body();
        // The map keeps form order. A repeated name keeps only its last value.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < form.size(); i++) {
            params.put(form.name(i), form.value(i));
        }
        String host = httpUrl.host();
        String path = httpUrl.encodedPath();
        String key = encryptService.generateEncryptKey(url, method);
        // The answer is decrypted with the key found under this sign, so key and sign must come
        // from the same request.
        String keySign = encryptService.generateEncryptSign(url, method, key);
        Map<String, Map<String, String>> encrypted = encryptService.encrypt(url, host, path, method, key, params);
        Map<String, String> headers = encrypted.get("key_headers");
        // Without headers the original request is sent as it was.
        if (headers == null) {
            return chain.proceed(request);
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : encrypted.get("key_params").entrySet()) {
            // Null values become empty strings, because FormBody.Builder.add rejects null.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The original method is kept with the new body.
        Request.Builder builder = request.newBuilder().method(method, body.build());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header replaces any earlier header of the same name.
            builder.header(entry.getKey(), entry.getValue());
        }
        Response response = chain.proceed(builder.build());
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return response;
        }
        // string() reads and closes the body, so the response gets a new one with the original
        // content type. A null answer becomes an empty body.
        String answer = decryptService.decrypt(url, host, path, method, keySign, responseBody.string());
        return response.newBuilder()
                .body(ResponseBody.create(responseBody.contentType(), answer == null ? "" : answer))
                .build();
    }
}
