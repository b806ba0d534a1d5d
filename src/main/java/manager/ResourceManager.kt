/*
 * A single shared instance, reached through getInstance, whose release hands the whole shutdown to
 * TaggedThreadPool.shutdownAll.
 */
package manager

import com.lorrolio.uphoto.utils.TaggedThreadPool

/**
 * 应用退出前释放共享资源：按 tag 管理的后台线程池。
 */
class ResourceManager private constructor() {

    fun release() {
        TaggedThreadPool.shutdownAll()
    }

    companion object {
        private val INSTANCE = ResourceManager()

        @JvmStatic
        fun getInstance(): ResourceManager = INSTANCE
    }
}
