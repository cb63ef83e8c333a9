package com.lanrato.riversdk.core.net.encrypt.services;

import java.util.Map;

/** The request encryption service. */
public interface EncryptService {
    /** Returns the params to send under "key_params" and the headers to add under "key_headers". */
    Map<String, Map<String, String>> encrypt(String url, String host, String path, String httpMethod,
                                             String encryptKey, Map<String, String> params);

    /**
     * Overload without a key; it returns one flat map instead of separate params and headers.
     */
    Map<String, String> encrypt(String url, String host, String path, String httpMethod, Map<String, String> params);
}
