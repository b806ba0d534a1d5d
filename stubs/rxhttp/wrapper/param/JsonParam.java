// Stand-in for RxHttp's JsonParam (rxhttp.wrapper.param): a JSON object body, written by the configured converter.
package rxhttp.wrapper.param;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;
import rxhttp.RxHttpPlugins;

public class JsonParam extends Param<JsonParam> {
    private final Map<String, Object> body = new LinkedHashMap<>();

    public JsonParam(String url, String method) {
        super(url, method);
    }

    public JsonParam addAll(Map<String, ?> map) {
        body.putAll(map);
        return this;
    }

    @Override
    public RequestBody getRequestBody() throws IOException {
        return RxHttpPlugins.getConverter().convert(body);
    }
}
