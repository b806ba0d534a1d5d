/*
 * Holds standalone debug routines that each write their result through KLog. They read a server's
 * Date header with a HEAD request, show how a HashSet merges duplicates, build and log a COS
 * service exception, and remove random photos from a caller's list. The routines share no state
 * and need no call order; only removeRandomPhotos is synchronized.
 */
package app.debug

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.qcloud.core.common.QCloudServiceException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.random.Random

@Suppress("DEPRECATION")
object NetworkDebug {
    @JvmStatic
    fun checkServerDate() {
        try {
            val url = URL("https://www.baidu.com")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"

            // getHeaderField opens the connection itself, so no explicit connect() call is needed
            // before reading the header.
            val date = connection.getHeaderField("Date")
            KLog.debug("Date header: $date")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun demoHashSet() {
        // 设置数据
        val set01 = hashSetOf(1, 2, 3, 4, 5)
        // 合并另一组数据，重复值只保留一个
        set01.addAll(hashSetOf(3, 4, 5, 6, 7))
        // The merged set holds the seven values 1 to 7, and HashSet iteration need not follow
        // insertion order.
        for (data in set01) {
            KLog.info("set01 = $data")
        }
    }

    @JvmStatic
    fun logCosException() {
        val qCloudServiceException = QCloudServiceException("STS 上传异常").apply {
            errorCode = "errorCode"
            requestId = "requestId"
            serviceName = "serviceName"
            statusCode = 1001
        }
        val cosXmlException = CosXmlServiceException(qCloudServiceException)
        KLog.error("error: $cosXmlException")
    }

    @Synchronized
    fun removeRandomPhotos(list: MutableList<UploadPhoto>, tag: String) {
        repeat(11) {
            // 随机取一个 handler 值（0 到 list.size）
            val end = Random.nextInt(0, list.size + 1)
            // 记录开始时间
            val handler = System.currentTimeMillis()
            // Only the first photo whose handler equals the drawn number is removed; no match
            // leaves index at -1, which is still logged.
            val index = list.indexOfFirst {it.handler == end }

            if (index >= 0)
                list.removeAt(index)
            // The elapsed time covers only the search and the removal in this pass.
            KLog.debug("$tag-$index, 耗时 = ${System.currentTimeMillis() - handler}")
        }
    }

    fun demoSetDuplicates() {
        val set = HashSet<Int>()
        set.add(1)
        set.add(1) // 重复元素
        // Logs 1, because the second add of an equal element is ignored.
        KLog.debug("set.size() = ${set.size}")
    }
}
