// Stand-in for RxHttp's StreamParser (rxhttp.wrapper.parse): writes the body to a file, reporting progress; the result is the file's path.
package rxhttp.wrapper.parse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.rxjava3.functions.Consumer;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.exception.HttpStatusCodeException;

public class StreamParser implements Parser<String> {
    private final String destPath;

    public StreamParser(String destPath) {
        this.destPath = destPath;
    }

    @Override
    public String onParse(Response response) throws IOException {
        return onParse(response, null);
    }

    /** Writes the body to destPath; the callback gets every change of the percentage. */
    public String onParse(Response response, Consumer<Progress> callback) throws IOException {
        if (!response.isSuccessful()) throw new HttpStatusCodeException(response);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("response body is null");
        long total = body.contentLength();
        File file = new File(destPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("cannot create " + parent);
        }
        long current = 0;
        int lastPercent = -2;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                int percent = total > 0 ? (int) (current * 100 / total) : -1;
                if (callback != null && percent != lastPercent) {
                    lastPercent = percent;
                    report(callback, new Progress(percent, current, total));
                }
            }
        }
        if (callback != null && lastPercent != 100) report(callback, new Progress(100, current, current));
        return destPath;
    }

    private static void report(Consumer<Progress> callback, Progress progress) throws IOException {
        try {
            callback.accept(progress);
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new IOException(t);
        }
    }
}
