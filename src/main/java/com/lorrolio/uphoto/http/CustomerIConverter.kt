/*
 * Converts between HTTP bodies and objects for RxHttp using Gson. For a request, Gson's type
 * adapter writes the object into an in-memory buffer, and those bytes become a body with the
 * configured content type. For a response, the whole body is read as a string and optionally run
 * through RxHttp's result decoder. The text is then returned as is when a String is wanted, or
 * parsed by Gson into the requested type. Every factory ends in the private constructor,
 * defaulting to GsonFactory's shared Gson and JsonConverter's media type.
 */
package com.lorrolio.uphoto.http

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.gson.factory.GsonFactory
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Buffer
import rxhttp.wrapper.callback.IConverter
import rxhttp.wrapper.callback.JsonConverter
import rxhttp.RxHttpPlugins

internal class CustomerIConverter private constructor(private val gson: Gson, private val contentType: MediaType) : IConverter {
    companion object {

        @JvmStatic
        fun createDefault(): CustomerIConverter {
            val gson = GsonFactory.getSingletonGson()
            return create(gson)
        }

        @JvmStatic
        fun create(gson: Gson): CustomerIConverter {
            return create(gson, JsonConverter.MEDIA_TYPE)
        }

        @JvmStatic
        fun create(gson: Gson, contentType: MediaType): CustomerIConverter {
            return CustomerIConverter(gson, contentType)
        }
    }

    // 将对象序列化成RequestBody
    override fun <T : Any> convert(value: T): RequestBody {
        // The adapter is looked up from the value's runtime class, which makes the cast to
        // TypeToken<T> unchecked.
        @Suppress("UNCHECKED_CAST")
        val typeToken = TypeToken.get(value::class.java) as TypeToken<T>
        val typeAdapter = gson.getAdapter(typeToken)
        val buffer = Buffer()
        val writer = buffer.outputStream().writer()
        val jsonWriter = gson.newJsonWriter(writer)
        typeAdapter.write(jsonWriter, value)
        // Closing flushes the writer into the buffer; reading the bytes before this could miss
        // buffered output.
        jsonWriter.close()
        return buffer.readByteString().toRequestBody(contentType)
    }

    // 将ResponseBody 转成对象
    @Suppress("UNCHECKED_CAST")
    override fun <T> convert(
        body: ResponseBody,
        type: Type,
        needDecodeResult: Boolean
    ): T {
        try {
            var result = body.string() //获取原始字符串
            if (needDecodeResult) {
                // Decoding happens before the type check, so String results are decoded too.
                result = RxHttpPlugins.onResultDecoder(result)
            }
            // A null from Gson, as for an empty body, becomes an IllegalStateException instead of
            // a null result.
            return when (type) {
                String::class.java -> result as T
                else -> gson.fromJson<T>(result, type) ?: throw IllegalStateException(
                    "请慢点请求"
                )
            }
        } finally {
            // The body is closed even when reading, decoding or parsing throws.
            body.close()
        }
    }

    /**
     * Builds a name by recursion, e.g. List<String> gives java.util.List<java.lang.String>.
     */
    private fun typeName(type: Type): String = when (type) {
        is Class<*> -> type.name
        is ParameterizedType ->
            StringBuilder().also {
                it.append((type.rawType as Class<*>).name)
                it.append("<")
                type.actualTypeArguments.joinTo(it, ", ") { typeName(it) }
                it.append(">")
            }.toString()
        is GenericArrayType -> typeName(type.genericComponentType) + "[]"
        else -> type.toString()
    }

}
