// Stand-in for RxHttp's NoBodyParam (rxhttp.wrapper.param): a request without body (GET); its parameters go into the query.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.RequestBody;

public class NoBodyParam extends Param<NoBodyParam> {

    public NoBodyParam(String url, String method) {
        super(url, method);
    }

    public NoBodyParam addAll(Map<String, ?> map) {
        return addAllQuery(map);
    }

    @Override
    public RequestBody getRequestBody() {
        return null;
    }
}
