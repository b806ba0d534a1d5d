// Stand-in for RxHttp's CacheMode (rxhttp.wrapper.cache): the cache modes this app uses.
package rxhttp.wrapper.cache;

public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    ONLY_NETWORK,
    /** Network only; a successful response is also written to the cache folder. */
    NETWORK_SUCCESS_WRITE_CACHE
}
