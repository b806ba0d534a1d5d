// Stand-in for RxHttp's GsonConverter (rxhttp.wrapper.converter): the converter used until RxHttpPlugins.setConverter is called.
package rxhttp.wrapper.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.callback.JsonConverter;

public class GsonConverter implements JsonConverter {
    private final Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T convert(ResponseBody body, Type type, boolean needDecodeResult) throws IOException {
        try {
            String result = body.string();
            if (needDecodeResult) result = RxHttpPlugins.onResultDecoder(result);
            if (type == String.class) return (T) result;
            T value = gson.fromJson(result, type);
            if (value == null) throw new IOException("GsonConverter could not convert " + type + " from an empty body");
            return value;
        } finally {
            body.close();
        }
    }

    @Override
    public <T> RequestBody convert(T value) {
        return RequestBody.create(gson.toJson(value), MEDIA_TYPE);
    }
}
