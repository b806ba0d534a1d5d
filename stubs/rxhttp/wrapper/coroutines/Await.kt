// Stand-in for RxHttp's Await (rxhttp.wrapper.coroutines): a request to be awaited in a coroutine.
package rxhttp.wrapper.coroutines

interface Await<T> {
    suspend fun await(): T
}
