// Stand-in for the generated RxHttpFormParam (rxhttp.wrapper.param): RxHttp for a form body, multipart with files.
package rxhttp.wrapper.param;

import java.io.File;
import java.util.Map;

public class RxHttpFormParam extends RxHttp<FormParam, RxHttpFormParam> {

    public RxHttpFormParam(FormParam param) {
        super(param);
    }

    public RxHttpFormParam addAll(Map<String, ?> map) {
        param.addAll(map);
        return this;
    }

    public RxHttpFormParam addFile(String key, File file) {
        param.addFile(key, file);
        return this;
    }
}
