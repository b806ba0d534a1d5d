// Stand-in for RxHttp's Converter util (rxhttp.wrapper.utils): checks the status and converts a response body with the configured IConverter.
package rxhttp.wrapper.utils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.exception.HttpStatusCodeException;

public final class Converter {
    private Converter() {
    }

    /** Converts to rawType&lt;types...&gt;, e.g. Response.class with {User.class} gives Response&lt;User&gt;. */
    public static <R> R convertTo(Response response, Type rawType, Type... types) throws IOException {
        Type type = types.length == 0 ? rawType : TypeToken.getParameterized(rawType, types).getType();
        return convert(response, type);
    }

    public static <R> R convert(Response response, Type type) throws IOException {
        if (!response.isSuccessful()) throw new HttpStatusCodeException(response);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("response body is null: " + response.request().url());
        return RxHttpPlugins.getConverter().convert(body, type, RxHttpPlugins.hasResultDecoder());
    }
}
