// Stand-in for RxHttp's request parameters (rxhttp.wrapper.param.Param): url, method, query, headers and cache settings of one request.
package rxhttp.wrapper.param;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cache.CacheMode;

public abstract class Param<P extends Param<P>> {
    private String url;
    private final String method;
    private final Headers.Builder headers = new Headers.Builder();
    private final List<String[]> queries = new ArrayList<>();
    private CacheMode cacheMode;
    private long cacheValidTime = Long.MAX_VALUE;
    private boolean assemblyEnabled = true;

    protected Param(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    protected final P self() {
        return (P) this;
    }

    public String getUrl() {
        return url;
    }

    public P setUrl(String url) {
        this.url = url;
        return self();
    }

    /** A null value adds no header. */
    public P addHeader(String key, String value) {
        if (value != null) headers.add(key, value);
        return self();
    }

    public P addQuery(String key, Object value) {
        queries.add(new String[]{key, value == null ? null : String.valueOf(value)});
        return self();
    }

    public P addAllQuery(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) addQuery(entry.getKey(), entry.getValue());
        return self();
    }

    public P setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    /**
     * The valid time is only stored in this stub and never read, since nothing is read from the
     * cache here; in RxHttp it decides how long a cached response may still be used.
     */
    public P setCacheValidTime(long cacheValidTime) {
        this.cacheValidTime = cacheValidTime;
        return self();
    }

    public boolean isAssemblyEnabled() {
        return assemblyEnabled;
    }

    public P setAssemblyEnabled(boolean enabled) {
        this.assemblyEnabled = enabled;
        return self();
    }

    /** The body to send, or null for a request without one. */
    public abstract RequestBody getRequestBody() throws IOException;

    /** The url must be absolute by now. */
    public Request buildRequest() throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IOException("invalid url: " + url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        // "path?" with nothing after the "?" gets its parameters without a leading "&"
        if ("".equals(parsed.encodedQuery())) urlBuilder.encodedQuery(null);
        for (String[] query : queries) urlBuilder.addQueryParameter(query[0], query[1]);
        return new Request.Builder()
                .url(urlBuilder.build())
                .headers(headers.build())
                .method(method, getRequestBody())
                .tag(CacheMode.class, cacheMode != null ? cacheMode : RxHttpPlugins.getCacheMode())
                .build();
    }
}
