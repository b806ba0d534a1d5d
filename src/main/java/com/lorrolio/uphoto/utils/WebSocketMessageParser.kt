/*
 * Turns raw WebSocket payloads into event objects. decompress inflates raw DEFLATE bytes into a
 * UTF-8 string, and parseEvents splits that text into lines and passes each brace-delimited line
 * to parseEvent, which picks a target type by businessType. A COMMENT whose data is a string
 * rather than an object goes through parseComment, which reads the leading type digit and builds a
 * list of field names with header widths. fillCommentFields then decodes a header of hex lengths
 * followed by the concatenated values. Parse failures are logged and become null, so they drop out
 * of the parseEvents result instead of propagating.
 */
package com.lorrolio.uphoto.utils

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.Strictness
import com.lorrolio.uphoto.entity.webscoket.BaseEvent
import com.lorrolio.uphoto.entity.webscoket.CommentData
import com.lorrolio.uphoto.entity.webscoket.CommentEvent
import com.lorrolio.uphoto.entity.webscoket.EnterEvent
import com.lorrolio.uphoto.entity.webscoket.NoticeEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater

/**
 * WebSocket 消息解析工具类
 * 处理 JSON 消息和评论数据的解析逻辑
 */
object WebSocketMessageParser {
    
    /**
     * 解压字节数组
     * @param data 待解压的字节数组
     * @return 解压后的JSON字符串
     */
    @Throws(IOException::class)
    fun decompress(data: ByteArray): String {
        // nowrap is true, so the input must be raw DEFLATE with no zlib header or checksum.
        val inflater = Inflater(true)
        try {
            inflater.setInput(data)
            ByteArrayOutputStream().use { outputStream ->
                val buffer = ByteArray(1024)
                while (!inflater.finished()) {
                    try {
                        val count = inflater.inflate(buffer)
                        // 输入数据已用完但未结束时停止，避免死循环
                        if (count == 0 && inflater.needsInput()) break
                        outputStream.write(buffer, 0, count)
                    } catch (e: DataFormatException) {
                        throw IOException("解压数据格式错误", e)
                    }
                }
                return outputStream.toString("UTF-8")
            }
        } catch (e: Exception) {
            // This also catches the IOException thrown for a DataFormatException, so callers see
            // that one nested as the cause of the 解压异常 exception.
            throw IOException("解压异常", e)
        } finally {
            inflater.end() // 必须手动关闭，避免内存泄漏
        }
    }
    
    /**
     * 解析 WebSocket 消息中的事件
     */
    fun parseEvents(jsonString: String): List<Any> {
        // lineSequence splits on \n, \r\n or \r; lines are not trimmed, so a line with leading or
        // trailing spaces is dropped, and each kept line yields at most one event, in input order.
        return jsonString.lineSequence()
            // 只保留 JSON 格式的行
            .filter { it.isNotBlank() && it.startsWith("{") && it.endsWith("}") }
            .mapNotNull { parseEvent(it) }
            .toList()
    }
    
    /**
     * 填充 CommentData 字段
     * 根据数据块定义解析数据，并将值填充到 CommentData 对象中
     *
     * @param propertiesList 数据块定义列表，每个元素为 Pair(字段名, 长度字段的字符数)
     * @param data 原始数据字符串
     * @param commentData 要填充的 CommentData 对象
     * @param initialIndex 初始索引位置
     */
    private fun fillCommentFields(
        propertiesList: MutableList<Pair<String, Int>>,
        data: String,
        commentData: CommentData,
        initialIndex: Int
    ) {
        // 值区域从所有长度字段之后开始
        var valueIndex = 1
        // For a text comment the widths sum to 13, so values start at index 14, right after the
        // type digit at 0 and the header characters 1 to 13.
        for (property in propertiesList) {
            valueIndex += property.second
        }
        KLog.info("valueIndex = $valueIndex")
        // index walks the header while valueIndex walks the values, both in list order; callers
        // pass 1, matching the 1 added to valueIndex for the type digit.
        var index = initialIndex
        for (property in propertiesList) {
            // 解析数据块长度
            val nextIndex = index + property.second
            // A nextIndex past the end means the string is shorter than the header the field list
            // calls for, as in a truncated message.
            if (nextIndex > data.length) {
                throw IllegalArgumentException("${property.first} 解析失败")
            }
            
            val lengthStr = data.substring(index, nextIndex)
            // Lengths are hex: a two-character nickname header of 0a means a 10-character
            // nickname, and 00 gives an empty value, which numeric fields turn into null and text
            // fields keep as an empty string.
            val valueLength = lengthStr.toInt(16)
            
            // 提取数据块内容
            if (nextIndex + valueLength > data.length) {
                throw IllegalArgumentException("${property.first} 值解析失败")
            }
            
            // The value is cut at valueIndex, not nextIndex, so values are read back to back after
            // the whole header; they are parsed as decimal, and a non-numeric one throws
            // NumberFormatException, which parseEvent catches.
            val value = data.substring(valueIndex, valueIndex + valueLength)
            valueIndex += valueLength
            
            // 移动索引到下一个数据块
            index = nextIndex
            
            // 填充到 CommentData 对象
            when (property.first) {
                "id" -> commentData.id = if (value.isEmpty()) null else value.toLong()
                "activityId" -> commentData.activityId = if (value.isEmpty()) null else value.toLong()
                "userId" -> commentData.userId = if (value.isEmpty()) null else value.toLong()
                "type" -> commentData.type = value
                "mediaType" -> commentData.mediaType = if (value.isEmpty()) null else value.toInt()
                "officialFlag" -> commentData.officialFlag = if (value.isEmpty()) null else value.toInt()
                "check" -> commentData.check = if (value.isEmpty()) null else value.toInt()
                "nickname" -> commentData.nickname = value
                "ctime" -> commentData.ctime = if (value.isEmpty()) null else value.toLong()
                "businessCardOpenStatus" -> commentData.businessCardOpenStatus = if (value.isEmpty()) null else value.toInt()
                "content" -> commentData.content = value
                "mediaUrl" -> commentData.mediaUrl = value
                "mediaWidth" -> commentData.mediaWidth = if (value.isEmpty()) null else value.toInt()
                "mediaHeight" -> commentData.mediaHeight = if (value.isEmpty()) null else value.toInt()
                "duration" -> commentData.duration = if (value.isEmpty()) null else value.toDouble()
                "giftId" -> commentData.giftId = if (value.isEmpty()) null else value.toLong()
                "giftName" -> commentData.giftName = value
                "aliasName" -> commentData.aliasName = value
                "giftCount" -> commentData.giftCount = if (value.isEmpty()) null else value.toInt()
                "giftPrice" -> commentData.giftPrice = if (value.isEmpty()) null else value.toLong()
                "parentId" -> commentData.parentId = if (value.isEmpty()) null else value.toLong()
                "parentUserId" -> commentData.parentUserId = if (value.isEmpty()) null else value.toLong()
                "parentNickname" -> commentData.parentNickname = value
                "parentCheck" -> commentData.parentCheck = if (value.isEmpty()) null else value.toInt()
                "parentContent" -> commentData.parentContent = value
            }
        }
        
        KLog.info(commentData.toString())
    }
    
    /**
     * 解析单个 JSON 事件
     * 使用 BaseEvent 作为公共属性基类
     */
    fun parseEvent(json: String): Any? {
        try {
            // A new Gson is built on each call; lenient strictness lets relaxed JSON, such as
            // unquoted names, parse.
            val gson = GsonBuilder()
                .setStrictness(Strictness.LENIENT)
                .create()
            
            // 首先解析为 BaseEvent 获取公共属性
            val baseEvent = gson.fromJson(json, BaseEvent::class.java)
            
            // 如果 id 存在，直接返回 baseEvent
            if (baseEvent.id != null) {
                // Any message that carries an id comes back as a plain BaseEvent, whatever its
                // businessType.
                return baseEvent
            }
            
            // id 不存在，根据 businessType 进行不同处理
            when (baseEvent.businessType) {
                "ACTIVITY_COMMENT_NOTICE" -> {
                    // 处理通知事件
                    return gson.fromJson(json, NoticeEvent::class.java)
                }
                "ENTER_ACTIVITY" -> {
                    // 处理用户进入直播间事件
                    return gson.fromJson(json, EnterEvent::class.java)
                }
                "COMMENT" -> {
                    // 先解析为 JsonObject，然后手动处理 data 字段
                    val jsonObject = gson.fromJson(json, JsonObject::class.java)
                    val dataElement = jsonObject.get("data")

                    // If data is absent, dataElement is null and this call throws; the catch below
                    // logs it and the method returns null.
                    val commentEvent: CommentEvent = if (dataElement.isJsonObject) {
                        // data 是 JSON 对象，直接使用 Gson 解析
                        gson.fromJson(jsonObject, CommentEvent::class.java)
                    } else {
                        // data 是字符串，先解析字符串内容，然后构建 CommentEvent
                        val dataString = jsonObject.get("data").asString
                        val commentData = parseComment(dataString)
                        // The string branch rebuilds the event from the base event's operateType
                        // and businessType together with the decoded CommentData.
                        CommentEvent(baseEvent.operateType, baseEvent.businessType, commentData)
                    }

                    // 过滤消息类型为 type = 6 的消息
                    // mediaType 为空且 type = 6 的消息需要过滤掉
                    if (commentEvent.data.mediaType == null && commentEvent.data.type == "6") {
                        // parseComment sets mediaType from the leading digit, or from the mediaType
                        // field of an image, video or audio comment, which is null only when empty.
                        return null
                    }

                    return commentEvent
                }
                else -> {
                    // 其他类型，打印日志并返回 null
                    KLog.debug("忽略未知消息类型: ${baseEvent.businessType}")
                    return null
                }
            }
        } catch (e: Exception) {
            // 解析失败，打印日志
            KLog.error("消息解析异常: ${e.message}\n原始数据: $json")
        }
        // Reached only after the catch; every successful branch returns earlier.
        return null
    }
    
    /**
     * Decodes the compact comment string: character 0 is a decimal type, and the rest is the
     * header-and-values layout that fillCommentFields reads from index 1.
     */
    fun parseComment(data: String): CommentData {
        if (data.isEmpty()) {
            throw IllegalArgumentException("data 空数据")
        }

        // 首字符为消息类型
        val type = data.substring(0, 1).toInt(10)

        // Each pair is a field name and how many hex characters encode its length; nickname gets
        // 2, so up to 255 characters, and content gets 3, so up to 4095.
        val pros = mutableListOf(
            "id" to 1,
            "activityId" to 1,
            "userId" to 1,
            "type" to 1,
            "officialFlag" to 1,
            "check" to 1,
            "nickname" to 2,
            "ctime" to 1,
            "businessCardOpenStatus" to 1,
        )
        // Types 0, 1, 2, 3 and 7 add their own fields after the common nine; any other digit reads
        // only the common fields.
        pros.addAll(
            when (type) {
                // 文字 0
                0 -> mutableListOf("content" to 3)
                // 静图 1
                1 -> mutableListOf(
                    "mediaType" to 1,
                    "mediaUrl" to 3,
                    "mediaWidth" to 1,
                    "mediaHeight" to 1
                )
                // 视频 2
                2 -> mutableListOf(
                    "mediaType" to 1,
                    "mediaUrl" to 3,
                    "mediaWidth" to 1,
                    "mediaHeight" to 1,
                    "duration" to 1
                )
                // 音频 3
                3 -> mutableListOf(
                    "mediaType" to 1,
                    "mediaUrl" to 3,
                    "duration" to 1
                )
                // 礼物 7
                7 -> mutableListOf(
                    "giftId" to 1,
                    "giftName" to 1,
                    "aliasName" to 1,
                    "giftCount" to 1,
                    "giftPrice" to 1,
                )
                else -> ArrayList()
            }
        )

        val commentData = CommentData()
        // mediaType starts as the type digit; for types 1, 2 and 3 the parsed mediaType field
        // overwrites it, and for the rest it keeps the digit.
        commentData.mediaType = type
        fillCommentFields(pros, data, commentData, 1)

        return commentData
    }
}
