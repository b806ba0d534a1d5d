// Stand-in for RxHttp's JsonConverter (rxhttp.wrapper.callback): a converter that writes JSON bodies.
package rxhttp.wrapper.callback;

import okhttp3.MediaType;

public interface JsonConverter extends IConverter {
    MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
}
