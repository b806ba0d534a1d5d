// Stand-in for the class RxHttp's annotation processor generates (rxhttp.wrapper.param.RxHttp) from this app's
// @DefaultDomain/@Domain(name = "UserCenterUrl") on http/ApiUrls and @Parser(name = "Response", wrappers = {List, PageModel})
// on http/ResponseParser: the request builders, the domain setter and the toObservable... calls. Requests go over OkHttp.
package rxhttp.wrapper.param;

import com.google.gson.reflect.TypeToken;
import com.lorrolio.uphoto.entity.PageModel;
import com.lorrolio.uphoto.http.ApiUrls;
import com.lorrolio.uphoto.http.ResponseParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.CallFactory;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;
import rxhttp.wrapper.parse.StreamParser;

public class RxHttp<P extends Param<P>, R extends RxHttp<P, R>> implements CallFactory {
    protected final P param;
    private String domain;
    private long connectTimeoutMillis, readTimeoutMillis, writeTimeoutMillis;
    private Request request;

    protected RxHttp(P param) {
        this.param = param;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(new NoBodyParam(url, "GET"));
    }

    public static RxHttpJsonParam deleteJson(String url) {
        return new RxHttpJsonParam(new JsonParam(url, "DELETE"));
    }

    public static RxHttpJsonArrayParam deleteJsonArray(String url) {
        return new RxHttpJsonArrayParam(new JsonArrayParam(url, "DELETE"));
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(new FormParam(url, "POST"));
    }

    public static RxHttpJsonParam postJson(String url) {
        return new RxHttpJsonParam(new JsonParam(url, "POST"));
    }

    public static RxHttpJsonArrayParam postJsonArray(String url) {
        return new RxHttpJsonArrayParam(new JsonArrayParam(url, "POST"));
    }

    public static RxHttpJsonParam putJson(String url) {
        return new RxHttpJsonParam(new JsonParam(url, "PUT"));
    }

    @SuppressWarnings("unchecked")
    protected final R self() {
        return (R) this;
    }

    public R addHeader(String key, String value) {
        param.addHeader(key, value);
        return self();
    }

    public R addAllQuery(java.util.Map<String, ?> map) {
        param.addAllQuery(map);
        return self();
    }

    public R setCacheMode(CacheMode cacheMode) {
        param.setCacheMode(cacheMode);
        return self();
    }

    public R setCacheValidTime(long cacheValidTime) {
        param.setCacheValidTime(cacheValidTime);
        return self();
    }

    /** false: the RxHttpPlugins param-assembly hook (the app's common headers) is not applied. */
    public R setAssemblyEnabled(boolean enabled) {
        param.setAssemblyEnabled(enabled);
        return self();
    }

    public R connectTimeout(long millis) {
        connectTimeoutMillis = millis;
        return self();
    }

    public R readTimeout(long millis) {
        readTimeoutMillis = millis;
        return self();
    }

    public R writeTimeout(long millis) {
        writeTimeoutMillis = millis;
        return self();
    }

    /** From @Domain(name = "UserCenterUrl"): a relative path goes to ApiUrls.userCenterUrl instead of the default domain. */
    public R setDomainToUserCenterUrlIfAbsent() {
        domain = ApiUrls.userCenterUrl;
        return self();
    }

    /** The request, built once: a relative path is joined to its domain, then the assembly hook runs. */
    public synchronized Request buildRequest() throws IOException {
        if (request == null) {
            String url = param.getUrl();
            if (!isAbsolute(url)) {
                // @DefaultDomain: read when the request is built, so a reassigned ApiUrls.defaultDomain applies.
                param.setUrl(joinUrl(domain != null ? domain : ApiUrls.defaultDomain, url));
            }
            if (param.isAssemblyEnabled()) RxHttpPlugins.onParamAssembly(param);
            request = param.buildRequest();
            RxHttpPlugins.log(request.method() + " " + request.url());
        }
        return request;
    }

    @Override
    public Call newCall() throws IOException {
        Request request = buildRequest();
        OkHttpClient client = RxHttpPlugins.getOkHttpClient();
        if (connectTimeoutMillis > 0 || readTimeoutMillis > 0 || writeTimeoutMillis > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connectTimeoutMillis > 0) builder.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
            if (readTimeoutMillis > 0) builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
            if (writeTimeoutMillis > 0) builder.writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        return client.newCall(request);
    }

    public <T> ObservableCall<T> toObservable(Parser<T> parser) {
        return new ObservableCall<>(this, parser);
    }

    /** @Parser(name = "Response"): data of type T. */
    public <T> ObservableCall<T> toObservableResponse(Class<T> type) {
        return toObservable(new ResponseParser<T>(type));
    }

    /** @Parser(name = "Response") wrapper List: data of type List&lt;T&gt;. */
    public <T> ObservableCall<List<T>> toObservableResponseList(Class<T> type) {
        Type listType = TypeToken.getParameterized(List.class, type).getType();
        return toObservable(new ResponseParser<List<T>>(listType));
    }

    /** @Parser(name = "Response") wrapper PageModel: data of type PageModel&lt;T&gt;. */
    public <T> ObservableCall<PageModel<T>> toObservableResponsePageModel(Class<T> type) {
        Type pageType = TypeToken.getParameterized(PageModel.class, type).getType();
        return toObservable(new ResponseParser<PageModel<T>>(pageType));
    }

    /** The body as text, through the configured converter. */
    public ObservableCall<String> toObservableString() {
        return toObservable(new SimpleParser<String>(String.class));
    }

    /** Writes the body to destPath and emits destPath; progress through onProgress/onMainProgress. Never cached. */
    public ObservableCall<String> toDownloadObservable(String destPath) {
        param.setCacheMode(CacheMode.ONLY_NETWORK);
        return toObservable(new StreamParser(destPath));
    }

    private static boolean isAbsolute(String url) {
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static String joinUrl(String domain, String path) {
        path = path.trim();
        if (domain.endsWith("/") && path.startsWith("/")) return domain + path.substring(1);
        if (!domain.endsWith("/") && !path.startsWith("/")) return domain + "/" + path;
        return domain + path;
    }
}
