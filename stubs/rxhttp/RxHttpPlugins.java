// Stand-in for RxHttp's RxHttpPlugins (rxhttp): the global OkHttp client, converter, debug log, response cache and param-assembly hook.
package rxhttp;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import io.reactivex.rxjava3.functions.Consumer;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.converter.GsonConverter;
import rxhttp.wrapper.param.Param;

public final class RxHttpPlugins {
    private static final RxHttpPlugins plugins = new RxHttpPlugins();
    private static final String TAG = "RxHttp";

    private OkHttpClient okClient;
    private OkHttpClient cachingClient;
    private IConverter converter = new GsonConverter(new Gson());
    private boolean debug;
    private Consumer<? super Param<?>> onParamAssembly;
    private File cacheDir;
    private long cacheMaxSize;
    private CacheMode cacheMode = CacheMode.ONLY_NETWORK;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient client) {
        synchronized (plugins) {
            plugins.okClient = client;
            plugins.cachingClient = null;
        }
        return plugins;
    }

    public RxHttpPlugins setConverter(IConverter converter) {
        if (converter == null) throw new IllegalArgumentException("converter can not be null");
        this.converter = converter;
        return this;
    }

    /** segmentPrint and indentSpaces shape the log lines of the real library; here each request is one line. */
    public RxHttpPlugins setDebug(boolean debug, boolean segmentPrint, int indentSpaces) {
        this.debug = debug;
        return this;
    }

    /** Responses of requests in NETWORK_SUCCESS_WRITE_CACHE mode are kept in dir, at most maxSize bytes in all. */
    public RxHttpPlugins setCache(File dir, long maxSize, CacheMode defaultMode) {
        synchronized (plugins) {
            this.cacheDir = dir;
            this.cacheMaxSize = maxSize;
            this.cacheMode = defaultMode;
            this.cachingClient = null;
        }
        return this;
    }

    /** Runs on every request whose assembly is enabled, just before it is built. */
    public RxHttpPlugins setOnParamAssembly(Consumer<? super Param<?>> onParamAssembly) {
        this.onParamAssembly = onParamAssembly;
        return this;
    }

    /** No result decoder can be set in this stand-in, so results pass unchanged. */
    public static String onResultDecoder(String result) {
        return result;
    }

    public static boolean hasResultDecoder() {
        return false;
    }

    public static IConverter getConverter() {
        return plugins.converter;
    }

    public static boolean isDebug() {
        return plugins.debug;
    }

    public static CacheMode getCacheMode() {
        return plugins.cacheMode;
    }

    public static void onParamAssembly(Param<?> param) throws IOException {
        Consumer<? super Param<?>> hook = plugins.onParamAssembly;
        if (hook == null) return;
        try {
            hook.accept(param);
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new IOException(t);
        }
    }

    public static void log(String message) {
        if (plugins.debug) Log.d(TAG, message);
    }

    /** The client set by init (a plain one before that); with a cache set, RxHttp's responses are also written there. */
    public static OkHttpClient getOkHttpClient() {
        synchronized (plugins) {
            if (plugins.okClient == null) plugins.okClient = new OkHttpClient();
            if (plugins.cacheDir == null) return plugins.okClient;
            if (plugins.cachingClient == null) {
                plugins.cachingClient = plugins.okClient.newBuilder().addInterceptor(new CacheWriter()).build();
            }
            return plugins.cachingClient;
        }
    }

    /** Keeps the body of each successful response whose request asks for NETWORK_SUCCESS_WRITE_CACHE. */
    private static final class CacheWriter implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // only RxHttp's requests carry a cache mode; other users of this client (Glide) pass through
            CacheMode mode = request.tag(CacheMode.class);
            ResponseBody body = response.body();
            if (mode != CacheMode.NETWORK_SUCCESS_WRITE_CACHE || !response.isSuccessful() || body == null) {
                return response;
            }
            long length = body.contentLength();
            if (length > plugins.cacheMaxSize) return response;
            byte[] bytes = body.bytes();
            write(cacheKey(request), bytes);
            return response.newBuilder().body(ResponseBody.create(bytes, body.contentType())).build();
        }

        private static String cacheKey(Request request) throws IOException {
            Buffer key = new Buffer().writeUtf8(request.method()).writeUtf8(" ").writeUtf8(request.url().toString());
            RequestBody body = request.body();
            long length = body == null ? 0 : body.contentLength();
            if (body != null && length >= 0 && length <= 65536) body.writeTo(key);
            return key.readByteString().md5().hex();
        }

        private static void write(String key, byte[] bytes) {
            File dir = plugins.cacheDir;
            long maxSize = plugins.cacheMaxSize;
            if (dir == null || bytes.length > maxSize) return;
            synchronized (CacheWriter.class) {
                if (!dir.exists() && !dir.mkdirs()) return;
                try (OutputStream out = new FileOutputStream(new File(dir, key))) {
                    out.write(bytes);
                } catch (IOException e) {
                    log("cache write failed: " + e);
                    return;
                }
                File[] files = dir.listFiles();
                if (files == null) return;
                Arrays.sort(files, Comparator.comparingLong(File::lastModified));
                long total = 0;
                for (File f : files) total += f.length();
                for (int i = 0; i < files.length && total > maxSize; i++) {
                    if (files[i].getName().equals(key)) continue;
                    total -= files[i].length();
                    //noinspection ResultOfMethodCallIgnored
                    files[i].delete();
                }
            }
        }
    }
}
