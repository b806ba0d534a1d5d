/*
 * A set of independent debug routines that only log. One reads a response header over HTTP, two
 * show HashSet behaviour, one logs a COS service exception, and one removes photos from a list at
 * random while timing each step. They share no state. The @JvmStatic ones are static from Java,
 * while logHashSet and removeRandomPhotos need INSTANCE there.
 */
package app.debug

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.qcloud.core.common.QCloudServiceException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import kotlin.jvm.JvmStatic

object DebugHelper {

    /**
     * Sends a HEAD request and logs the Date header of the response.
     */
    @JvmStatic
    fun pingBaidu() {
        try {
            val url = URL("https://www.baidu.com")
            // openConnection doesn't connect yet; reading a header below sends the request
            // implicitly.
            val urlConnection: URLConnection = url.openConnection()
            val httpUrlConnection = urlConnection as HttpURLConnection
            httpUrlConnection.requestMethod = "HEAD"

            // Null if the response has no Date header.
            val date = httpUrlConnection.getHeaderField("Date")
            KLog.debug("Date header: $date")
        } catch (e: IOException) {
            // Also catches ProtocolException from setting requestMethod, since it extends
            // IOException.
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logSetSize() {
        // arrayOfNulls makes Array<Int?>, so both sets hold nullable Ints.
        val array = arrayOfNulls<Int>(5)
        array[0] = 1
        array[1] = 2
        array[2] = 3
        array[3] = 4
        array[4] = 5
        val set01 = hashSetOf(*array)
        // This overlaps set01 on 3, 4 and 5, so after addAll set01 holds seven elements, 1 through
        // 7, with duplicates dropped.
        val set02 = hashSetOf(array[2], array[3], array[4], 6, 7)
        set01.addAll(set02)
        val iterator = set01.iterator()
        while (iterator.hasNext()) KLog.info("set01 = ${iterator.next()}")
    }

    @JvmStatic
    fun logCosError() {
        val log =
            QCloudServiceException("STS 上传异常").apply {
                errorCode = "errorCode"
                requestId = "requestId"
                serviceName = "serviceName"
                statusCode = 1001
            }
        // Wraps the QCloudServiceException in a CosXmlServiceException and logs its string form.
        KLog.warn("error: ${CosXmlServiceException(log)}")
    }

    fun logHashSet() {
        val set = HashSet<Int>()
        set.add(1)
        // The second add returns false and leaves the set unchanged, so the logged size is 1.
        set.add(1)
        KLog.debug("set.size() = ${set.size}")
    }

    /**
     * Synchronized on the object, so concurrent calls of this method run one at a time.
     */
    @Synchronized
    fun removeRandomPhotos(list: MutableList<UploadPhoto>, tag: String) {
        for (index in 0 until 11) {
            // The inclusive range can yield list.size, and the value is matched against handler,
            // not a list position. For example, with handlers 0, 1 and 2, a draw of 3 matches
            // nothing.
            val randomIndex = (0..list.size).random()
            val startTime = System.currentTimeMillis()
            val photoIndex = list.indexOfFirst { it.handler == randomIndex }
            // indexOfFirst returns -1 when no handler matches, so that round removes nothing and
            // logs -1.
            if (photoIndex >= 0) list.removeAt(photoIndex)
            KLog.debug("$tag-$photoIndex, 耗时 = ${System.currentTimeMillis() - startTime}")
        }
    }
}
