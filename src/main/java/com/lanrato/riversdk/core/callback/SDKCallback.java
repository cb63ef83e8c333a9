package com.lanrato.riversdk.core.callback;

import java.util.Map;

/** Game-facing result callback: a code and a string map. */
public interface SDKCallback {
    /**
     * The meaning of each code and of each map key is set by the code that reports the result.
     */
    void onResult(int code, Map<String, String> data);
}
