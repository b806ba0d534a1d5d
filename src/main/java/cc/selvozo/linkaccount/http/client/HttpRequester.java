/*
 * Sends blocking HTTP GET and POST requests and turns each reply into a ServerResponse holding a
 * status code and a JSON object, JSON array or byte array. GET builds a query string from a JSON
 * object and can bind the socket to a given Android Network. For HTTPS it installs a hostname
 * verifier that refuses empty or blacklisted hosts and checks bare-IP hosts against a fixed
 * service domain. POST sends either raw JSON or a form-encoded body. Both retry on status 500 or
 * above and on timeouts by calling themselves with a higher retry count, using the count and
 * interval from the shared Config; each attempt overwrites lastCostMillis.
 */
package cc.selvozo.linkaccount.http.client;

import android.content.Context;
import android.net.Network;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cc.selvozo.linkaccount.config.Config;
import cc.selvozo.linkaccount.util.Logger2;
import cc.selvozo.linkaccount.util.constants.RequestPath;

/**
 *
 * Encapsulates the HTTP client logic.
 *
 */
public class HttpRequester {

    /**
     * Shared settings; here only the retry count and the sleep between retries are read from it.
     */
    public Config config;

    /**
     * Applied to both the connect and the read timeout whenever a caller passes zero or a negative
     * timeout.
     */
    public final static int DEFAULT_TIMEOUT_MS = 5000;
    public static final String IP_ADDRESS_REGEX = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";
    /**
     * Static, so every instance shares it; starts empty, and the GET hostname verifier rejects a
     * host only when it equals an entry exactly.
     */
    public static String[] hostBlacklist = new String[]{};

    /**
     * Status code put into the response for SocketException and UnknownHostException, in both GET
     * and POST.
     */
    public static final int ERROR_OFFLINE = -1009;
    public static final int ERROR_CONNECTION_FAILED = -1234;
    /**
     * Compiled once and reused by the GET hostname verifier and by the check that decides whether
     * to send a Host header.
     */
    public static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(IP_ADDRESS_REGEX);
    public static int DEFAULT_BUFFER_SIZE = 4 * 1024;
    /**
     * Shared by readFully, both for its 1024-byte read buffer and as the backing store of the
     * output stream that collects the body.
     */
    public final ByteArrayPool bufferPool;
    /** Elapsed milliseconds measured during the most recent request. */
    public int lastCostMillis = 0;


    /**
     * The constructor. Loads the shared config and creates the buffer pool.
     */
    public HttpRequester(Context context) {
        config = Config.getInstance(context);
        bufferPool = new ByteArrayPool(DEFAULT_BUFFER_SIZE);
    }

    public static String[] getHostBlacklist() {
        return hostBlacklist;
    }

    /**
     * Reads only the first line of the stream, so a reply spread over several lines loses
     * everything after the first line. If the stream is null or empty, or the line is neither a
     * JSON object nor a JSON array, the response carries only the status code. Read errors are
     * logged, never thrown.
     */
    private ServerResponse parseStreamResponse(InputStream inputStream, int responseCode, String requestTag, boolean isTiming){
        ServerResponse buoyResponse = new ServerResponse(requestTag, responseCode);
        BufferedReader rd = null;
        try {
            if(inputStream != null) {
                rd = new BufferedReader(new InputStreamReader(inputStream));
                String temp = rd.readLine();
                // With timing on, config-info and domain-ip replies are logged at info level;
                // every other tag, or timing off, goes to debug.
                if (isTiming&&(requestTag.contains(RequestPath.CONFIG_INFO.getPath()) || requestTag.contains(RequestPath.DOMAIN_IP.getPath()))) {
                    Logger2.info("returned = " + temp);
                } else {
                    Logger2.debug("returned = " + temp);
                }

                //this is to check if the response is JSONObject or JSONArray
                    if (temp != null) {
                        try {
                            buoyResponse.setJsonObject(new JSONObject(temp));
                        } catch (JSONException e) {
                            // okay, it's not JSONObject, try JSONArray
                            try {
                                buoyResponse.setJsonArray(new JSONArray(temp));
                            } catch (JSONException e1) {
                                // well, it's neither JSONObject nor JSONArray
                                // log the exception, the resulting response will only return responseCode
                                Logger2.debug(e1);
                            }
                        }
                    }
            }
        } catch (IOException e) {
            Logger2.info(e);
        } finally {
            // Both the stream and the reader are closed on every path; closing the reader also
            // closes the stream beneath it.
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
                if(rd != null) {
                    rd.close();
                }
            } catch (IOException e) {
                Logger2.info(e);
            }
        }
        return buoyResponse;
    }

    /**
     * Used for image requests: the whole body is kept as bytes; if reading fails the response
     * falls back to the status code alone.
     */
    private ServerResponse parseBinaryResponse(HttpURLConnection connection, int responseCode, String requestTag, boolean isTiming) {
        try {
            byte[] byteArray = readFully(connection);
            ServerResponse buoyResponse = new ServerResponse(requestTag, responseCode, byteArray);
            return buoyResponse;
        } catch (IOException e) {
            Logger2.info(e);
            return new ServerResponse(requestTag, responseCode);
        }
    }

    /**
     * Copies the connection's body into a byte array through pooled buffers; the content length
     * only sizes the output stream at the start. A null input stream is turned into an
     * IOException, so the caller takes its code-only fallback.
     */
    private byte[] readFully(HttpURLConnection connection) throws IOException {
        byte[] returned = null;
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(bufferPool, connection.getContentLength());
        InputStream inputStream = null;
        byte[] buffer = null;
        try {
            inputStream = connection.getInputStream();
            if (inputStream == null) {
                throw new IOException();
            }

            buffer = bufferPool.getBuffer(1024);
            int count;
            // Reads chunks until read returns -1 at end of stream; each chunk may be shorter than
            // the buffer, so only count bytes are written.
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            returned = bytes.toByteArray();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            // Hands the borrowed buffer back and closes the output stream even when reading
            // throws, so the pool can reuse the memory.
            bufferPool.returnBuffer(buffer);
            bytes.close();
        }
        return returned;
    }


    /**
     * The get method. We will add the parameters to the url as a querystring.
     */
    public ServerResponse get(Network network, String url, JSONObject params, final String tag, int timeout) {

        // Starts the first attempt with retry count zero and timing-level logging on.
        return getWithRetry(network, url, params, tag, timeout, 0, true);
    }

    /**
     * Builds the final URL, opens and configures the connection, then maps the status or the
     * exception to a ServerResponse. A retry calls this method again with the original url and
     * params and retry plus one, so the query string is rebuilt from scratch each time.
     */
    private ServerResponse getWithRetry(Network network, String url, JSONObject params, final String tag, int timeout, int retry, boolean isTiming) {
        // Every value is copied as a string; a key whose getString throws is dropped without
        // notice.
        JSONObject finalParams = new JSONObject();

        if(timeout <= 0) {
            timeout = DEFAULT_TIMEOUT_MS;
        }
        String finalURL = url;
        if(!url.contains("lm_type=image")) {
            if (params != null) {
                Iterator<?> keys = params.keys();
                while( keys.hasNext() ){
                    String key = (String) keys.next();
                    try {
                        finalParams.put(key, params.getString(key));
                    } catch (JSONException e) {}
                }
            }
            finalURL += buildQueryString(finalParams);
        }
        HttpURLConnection connection = null;
        ServerResponse resValue = null;
        try {
            if (isTiming&&(url.contains(RequestPath.CONFIG_INFO.getPath()) || url.contains(RequestPath.DOMAIN_IP.getPath()))) {
                Logger2.info("getting " + finalURL);
            } else {
                Logger2.debug("getting " + finalURL);
            }

            // Reset before connecting, so an attempt that throws leaves it at 0.
            lastCostMillis = 0;
            long startTime = System.currentTimeMillis();

            URL realUrl = new URL(finalURL);
            // With a Network the socket is opened on that network rather than the default one.
            // Both branches of each pair store into the same HttpURLConnection variable; the HTTPS
            // cast only checks the type.
            if (network != null) {
                if (finalURL.startsWith("https")) {
                    connection = (HttpsURLConnection)network.openConnection (realUrl);
                } else {
                    connection = (HttpURLConnection)network.openConnection(realUrl);
                }
            } else {
                if (finalURL.startsWith("https")) {
                    connection = (HttpsURLConnection)realUrl.openConnection();
                } else {
                    connection = (HttpURLConnection)realUrl.openConnection();
                }
            }
            // The verifier is set on this connection only and replaces the default check for this
            // one request.
            if (finalURL.startsWith("https")) {
                // 拒绝空主机名和黑名单中的主机
                ((HttpsURLConnection)connection).setHostnameVerifier(new HostnameVerifier() {

                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        if (TextUtils.isEmpty(hostname)) {
                            return false;
                        }
                        if (Arrays.asList(getHostBlacklist()).contains(hostname)) {
                            return false;
                        }
                        // IP地址请求按Host请求头中的域名校验证书
                        String expectedHost = IP_ADDRESS_PATTERN.matcher(hostname).matches() ? "account.service.example" : hostname;
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, session);
                    }
                });
            }

            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);

            // URL主机为IP地址时，通过Host请求头指定服务域名
            if (IP_ADDRESS_PATTERN.matcher(realUrl.getHost()).matches()) {
                connection.setRequestProperty("Host", "account.service.example");
            }


            // The first call sends the request and waits for the status line, so the time measured
            // covers connecting up to the reply headers but not reading the body; later calls
            // return the same code.
            connection.getResponseCode();
            lastCostMillis = (int) (System.currentTimeMillis() - startTime);
            // if it's a server error, it makes sense to retry.
            if(connection.getResponseCode() >= 500) {
                if(retry < config.getRetryTimes()) {
                    try {
                        Thread.sleep(config.getRetryInterval());
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and returns the current error body instead
                        // of trying again.
                        Thread.currentThread().interrupt();
                        return parseStreamResponse(connection.getErrorStream(), connection.getResponseCode(), tag, isTiming);
                    }
                    retry = retry + 1;

                    // This attempt's connection is still disconnected by the finally block after
                    // the retry returns.
                    return  getWithRetry(network, url, params, tag, timeout, retry, isTiming);
                }
            }


            /* if not result 200 (OK), assume we have an error */
            try {
                // A 200 status, or any status without an error stream, is read from the input
                // stream; for an error status getInputStream can throw FileNotFoundException,
                // which yields a code-only response.
                if (connection.getResponseCode() == 200 || connection.getErrorStream() == null) {
                    // The binary branch is chosen by the tag, whereas the URL check above uses the
                    // url.
                    if(tag.contains("lm_type=image")) {
                        return parseBinaryResponse(connection, connection.getResponseCode(), tag, isTiming);
                    }
                    return parseStreamResponse(connection.getInputStream(), connection.getResponseCode(), tag, isTiming);
                } else {
                    return parseStreamResponse(connection.getErrorStream(), connection.getResponseCode(), tag, isTiming);
                }
            } catch (FileNotFoundException e) {
                Logger2.info(e);
                return parseStreamResponse(null, connection.getResponseCode(), tag, isTiming);
            }
        }catch (SocketException e) {
            Logger2.info(e);
            resValue = new ServerResponse(tag, ERROR_OFFLINE);
        } catch (SocketTimeoutException e) {
            // Timeouts use the same retry budget as 5xx replies; once it is used up, or the sleep
            // is interrupted, the code -111 is returned.
            if(retry < config.getRetryTimes()) {
                try {
                    Thread.sleep(config.getRetryInterval());
                } catch (InterruptedException w) {
                    Thread.currentThread().interrupt();
                    return new ServerResponse(tag, -111);
                }

                return getWithRetry(network, url, params, tag, timeout, retry+1, isTiming);
            } else {
                resValue = new ServerResponse(tag, -111);
            }
        } catch (UnknownHostException e) {
            Logger2.info(e);
            resValue = new ServerResponse(tag, ERROR_OFFLINE);
        } catch (IOException e) {
            Logger2.info(e);
            resValue = new ServerResponse(tag, 500);
        } catch (Exception e) {
            Logger2.info(e);
            resValue = new ServerResponse(tag, 500);
        } finally {
            // Runs on every path, including the returns inside the try, so the connection is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return resValue;
    }

    /**
     * The post method. The posted parameters will be put into the request body.
     */
    public ServerResponse post(JSONObject params, String url, final String tag, int timeout) {
        // Default form: timing-level logging on.
        return post(params, url, tag, timeout, true);
    }

    public ServerResponse post(JSONObject params, String url, final String tag, int timeout, boolean isTiming) {
        return postWithRetry(params, url, tag, timeout, 0, isTiming);
    }

    /**
     * Builds the body, sends it and maps the status or the exception to a ServerResponse, retrying
     * on 5xx and timeouts like GET. A null params throws in the first branch and is caught by the
     * final handler as status 500.
     */
    private ServerResponse postWithRetry(JSONObject params, String url, final String tag, int timeout, int retry, boolean isTiming) {
        if(timeout <= 0) {
            timeout = DEFAULT_TIMEOUT_MS;
        }
        JSONObject reqParams = new JSONObject();
        JSONObject tempParams = new JSONObject();
        HttpURLConnection connection = null;
        ServerResponse buoyResponse = null;
        try {
            String postValue = null;
            // Log-report and accurate-info bodies are the params' JSON text sent as is, and these
            // two alone get a JSON Content-Type below; every other URL is form-encoded.
            if(url.contains(RequestPath.LOG_REPORT.getPath())) {
                postValue = params.toString();
            } else if(url.contains(RequestPath.ACCURATE_INFO.getPath())) {
                postValue = params.toString();
            } else {
                // copy the params into a JSONObject for the post body
                Iterator<?> keys = params.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        // Two identical copies are made, and which one gets logged depends on the
                        // log level chosen below.
                        reqParams.put(key, params.get(key));
                        tempParams.put(key, params.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (isTiming&&(url.contains(RequestPath.CONFIG_INFO.getPath()) || url.contains(RequestPath.DOMAIN_IP.getPath()))) {
                    Logger2.info("posting to " + url);
                    Logger2.info("Post value = " + tempParams.toString(4));
                } else {
                    Logger2.debug("posting to " + url);
                    Logger2.debug("Post value = " + reqParams.toString(4));
                }

                // create a String that includes the parameters

                Iterator<?> iterator = reqParams.keys();
                postValue = "";
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    try {
                        // Values are URL-encoded as UTF-8, keys are not; {"a":"x y","b":1} gives
                        // "a=x+y&b=1" once the trailing '&' is removed, in the object's key order.
                        postValue += String.format("%s=%s&", key, URLEncoder.encode(reqParams.get(key).toString(), "utf-8"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Without this guard an empty params object would make substring throw on an empty
                // string.
                if (postValue.length() > 0)
                    postValue = postValue.substring(0, postValue.length() - 1); // remove last '&'
            }


            URL realUrl = new URL(url);

            // POST always uses the default network and sends no Host header; its verifier passes
            // the real host name straight to the default verifier.
            connection = (HttpURLConnection) realUrl.openConnection();
            if (url.startsWith("https")) {
                ((HttpsURLConnection)connection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });

            }
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "application/json");
            if(url.contains(RequestPath.LOG_REPORT.getPath())) {
                connection.setRequestProperty("Content-Type", "application/json");
            } else if(url.contains(RequestPath.ACCURATE_INFO.getPath())) {
                connection.setRequestProperty("Content-Type", "application/json");
            }
            connection.setRequestMethod("POST");

            // Timing starts after the body is built and so covers writing the body and waiting for
            // the reply headers.
            lastCostMillis = 0;
            long startTime = System.currentTimeMillis();

            // The writer is closed before reading the status, which completes the request body.
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(postValue);
            wr.flush();
            wr.close();

            connection.getResponseCode();
            lastCostMillis = (int) (System.currentTimeMillis() - startTime);

            // if it's a server error, it makes sense to retry.
            if(connection.getResponseCode() >= 500) {
                if(retry < config.getRetryTimes()) {
                    try {
                        Thread.sleep(config.getRetryInterval());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return parseStreamResponse(connection.getErrorStream(), connection.getResponseCode(), tag, isTiming);
                    }
                    return postWithRetry(params, url, tag, timeout, retry + 1, isTiming);
                }
            }

            // if not result 200 (OK), assume we have an error
            try {
                if (connection.getResponseCode() == 200 || connection.getErrorStream() == null) {
                    return parseStreamResponse(connection.getInputStream(), connection.getResponseCode(), tag, isTiming);
                } else {
                    return parseStreamResponse(connection.getErrorStream(), connection.getResponseCode(), tag, isTiming);
                }
            } catch (FileNotFoundException e) {
                Logger2.info(e);
                return parseStreamResponse(null, connection.getResponseCode(), tag, isTiming);
            }
        } catch (SocketException e) {
            Logger2.info(e);
            buoyResponse = new ServerResponse(tag, ERROR_OFFLINE);
        } catch (SocketTimeoutException e) {
            if(retry < config.getRetryTimes()) {
                try {
                    Thread.sleep(config.getRetryInterval());
                } catch (InterruptedException w) {
                    Thread.currentThread().interrupt();
                    return new ServerResponse(tag, -111);
                }
                // The retried result is stored here and returned after the finally block
                // disconnects this attempt's connection.
                buoyResponse = postWithRetry(params, url, tag, timeout, retry+1, isTiming);
            } else {
                buoyResponse = new ServerResponse(tag, -111);
            }
        } catch (UnknownHostException e) {
            Logger2.info(e);
            buoyResponse = new ServerResponse(tag, ERROR_OFFLINE);
        }catch (Exception e) {
            Logger2.info(e);
            // Android throws this when network I/O runs on the main thread; the caller still gets
            // status 500 after the hint is logged.
            if (e instanceof NetworkOnMainThreadException) {
                Logger2.info("LinkAccount Error: Don't call our synchronous methods on the main thread!!!");
            }
            buoyResponse = new ServerResponse(tag, 500);
        } finally {
            if(connection != null)
                connection.disconnect();
        }
        return buoyResponse;
    }

    /**
     * A helper method, to convert a JSONObject to a HTTP query string.
     */
    private String buildQueryString(JSONObject params) {
        // Builds "?k1=v1&k2=v2" with a '?' before the first pair and '&' before each later one;
        // values are URL-encoded as UTF-8, keys are appended raw. {"a":"1","b":"x&y"} gives
        // "?a=1&b=x%26y", a null or empty object gives "", and any JSON or encoding error returns
        // null.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        if(params != null) {
            JSONArray keysJSONArray = params.names();
            if(keysJSONArray != null) {
                for (int i = 0, l = keysJSONArray.length(); i < l; i++) {
                    try {
                        String key = keysJSONArray.getString(i);
                        if (first) {
                            result.append("?");
                            first = false;
                        } else {
                            result.append("&");
                        }
                        String encodedValue = params.getString(key);
                        result.append(key).append("=").append(URLEncoder.encode(encodedValue, "utf-8"));
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                        return null;
                    } catch (UnsupportedEncodingException ignore) {
                        ignore.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return result.toString();
    }
}
