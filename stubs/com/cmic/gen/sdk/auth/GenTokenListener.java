// Stand-in for the China Mobile one-click login SDK's GenTokenListener (com.cmic.gen.sdk.auth): the answer to a token request.
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
