// Stand-in for the China Mobile one-click login SDK's auth callback (com.cmic.gen.sdk.auth.b, vendor name).
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface b {
    void a(String resultCode, String resultMsg, com.cmic.gen.sdk.a params, JSONObject result);
}
