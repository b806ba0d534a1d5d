/*
 * Turns each response body into a Response wrapper, using the converter RxHttpInit installs, and
 * returns its data or throws ParseException carrying the server code and message. Code 0 passes,
 * 401 always fails, and other codes fail except -22 on upload and save requests expecting
 * UploadImageInfoBean. String results with no data fall back to the message, and CookieBean
 * results receive the set-cookie headers.
 */
package com.lorrolio.uphoto.http;

import android.text.TextUtils;

import com.lorrolio.uphoto.entity.CookieBean;
import com.lorrolio.uphoto.entity.PageModel;
import com.lorrolio.uphoto.entity.UploadImageInfoBean;
import com.lorrolio.uphoto.http.entity.Response;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import config.DebugConfig;

import okhttp3.Headers;

import org.jetbrains.annotations.NotNull;

import rxhttp.wrapper.parse.TypeParser;

import app.photoupload.PhotoUploader;

import rxhttp.wrapper.annotation.Parser;
import rxhttp.wrapper.exception.ParseException;


/**
 * RxHttp's annotation processor registers this parser under the name Response, with List and
 * PageModel wrapper variants, so requests can ask for these shapes by that name.
 */
@Parser(name = "Response", wrappers = {List.class, PageModel.class})
public class ResponseParser<T> extends TypeParser<T> {

    public ResponseParser() {}

    public ResponseParser(Type type) {
        super(type);
    }

    @Override public T onParse(@NotNull okhttp3.Response okHttpResponse) throws IOException {
        // types holds the requested type arguments; types[0] below is the data type T the caller
        // asked for.
        Response<T> response = rxhttp.wrapper.utils.Converter.convertTo(okHttpResponse, Response.class, types);
        T data = response.getData();
        if (response.getCode() == 401) {
            throw new ParseException(String.valueOf(response.getCode()), response.getMsg(), okHttpResponse);
        } else if (response.getCode() != 0) {
            // Upload requests accept code -22 as success when an upload result is expected
            if (!(okHttpResponse.request().url().toString()
                    .contains(PhotoUploader.imageUploadPath)
                    || okHttpResponse.request().url().toString().contains(PhotoUploader.videoUploadPath)
                    || okHttpResponse.request().url().toString().contains(PhotoUploader.fileUploadPath)
                    || okHttpResponse.request().url().toString().contains(ApiUrls.SAVE_SHORT_VIDEO)
                    || okHttpResponse.request().url().toString().contains(ApiUrls.SAVE_ACTIVITY_PHOTO))) {
                throw new ParseException(String.valueOf(response.getCode()), response.getMsg(), okHttpResponse);
            } else if (!(response.getCode() == -22 && types[0] == UploadImageInfoBean.class)) {
                throw new ParseException(String.valueOf(response.getCode()), response.getMsg(), okHttpResponse);
            } else {
                response.setCode(0);
            }
        }
        // Reached only with code 0, since every other code has either thrown or been reset.
        if (data == null && types[0] == String.class) {
            if (TextUtils.isEmpty(response.getMsg())) {
                return (T) "错误日志提交";
            }
            // Debug builds return the SMS code when present, otherwise the message; release builds
            // always return the message.
            if (DebugConfig.isDebug()) {
                if (response.getSmsCode() == null) {
                    return (T) response.getMsg();
                } else {
                    return (T)response.getSmsCode();
                }
            } else {
                return (T) response.getMsg();
            }
        } else {
            // Only for a non-null CookieBean: every set-cookie value of the headers is stored on
            // the bean, joined with "; " (null when there is none).
            if (data != null && types[0] == CookieBean.class) {
                Headers headers = okHttpResponse.headers();
                List<String> setCookies = okHttpResponse.headers("set-cookie");
                for (String setCookie : setCookies) {
                    KLog.debug("set-cookie header received");
                }
                String setCookie = setCookies.isEmpty() ? null : TextUtils.join("; ", setCookies);
                ((CookieBean) data).setValue(setCookie);
            }
            // May be null for types other than String.
            return data;
        }
    }
}
