// Stand-in for RxHttp's IConverter (rxhttp.wrapper.callback): serialises request bodies and deserialises response bodies.
package rxhttp.wrapper.callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface IConverter {
    /** Reads body as type; needDecodeResult asks for RxHttpPlugins.onResultDecoder first. */
    <T> T convert(ResponseBody body, Type type, boolean needDecodeResult) throws IOException;

    /** Writes value as a request body. */
    <T> RequestBody convert(T value) throws IOException;
}
