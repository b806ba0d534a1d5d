// Stand-in for RxHttp's CallFactory (rxhttp.wrapper): anything that can make an OkHttp call (RxHttp does).
package rxhttp.wrapper;

import java.io.IOException;

import okhttp3.Call;

public interface CallFactory {
    Call newCall() throws IOException;
}
