// Stand-in for RxHttp's JsonArrayParam (rxhttp.wrapper.param): a JSON array body, written by the configured converter.
package rxhttp.wrapper.param;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import rxhttp.RxHttpPlugins;

public class JsonArrayParam extends Param<JsonArrayParam> {
    private final List<Object> body = new ArrayList<>();

    public JsonArrayParam(String url, String method) {
        super(url, method);
    }

    public JsonArrayParam addAll(List<?> list) {
        body.addAll(list);
        return this;
    }

    @Override
    public RequestBody getRequestBody() throws IOException {
        return RxHttpPlugins.getConverter().convert(body);
    }
}
