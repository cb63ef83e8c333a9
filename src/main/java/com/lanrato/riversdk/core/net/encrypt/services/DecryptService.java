/*
 * Decrypts a response body, given the request's URL parts, HTTP method and key sign.
 */
package com.lanrato.riversdk.core.net.encrypt.services;

/** The response decryption service. */
public interface DecryptService {
    String decrypt(String url, String host, String path, String httpMethod, String keySign, String body);
}
