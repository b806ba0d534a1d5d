package cc.selvozo.linkaccount.http.client;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer of an HttpRequester call: the request's tag, the HTTP status (or one of the
 * HttpRequester error codes) and the body as a JSON object, a JSON array or raw bytes.
 */
public class ServerResponse {

    private final String tag;
    private final int statusCode;
    private byte[] bytes;
    private JSONObject jsonObject;
    private JSONArray jsonArray;

    public ServerResponse(String tag, int statusCode) {
        this.tag = tag;
        this.statusCode = statusCode;
    }

    public ServerResponse(String tag, int statusCode, byte[] bytes) {
        this(tag, statusCode);
        this.bytes = bytes;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
