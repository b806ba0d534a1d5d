// Stand-in for the generated RxHttpJsonArrayParam (rxhttp.wrapper.param): RxHttp for a JSON array body.
package rxhttp.wrapper.param;

import java.util.List;

public class RxHttpJsonArrayParam extends RxHttp<JsonArrayParam, RxHttpJsonArrayParam> {

    public RxHttpJsonArrayParam(JsonArrayParam param) {
        super(param);
    }

    public RxHttpJsonArrayParam addAll(List<?> list) {
        param.addAll(list);
        return this;
    }
}
