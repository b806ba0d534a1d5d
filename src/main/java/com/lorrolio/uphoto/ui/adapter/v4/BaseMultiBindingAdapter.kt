/*
 * Base for multi-type adapters in which each item type is served by a BindingItemDelegate subclass
 * that names its ViewBinding as a type argument. The delegate reflects that type out of its own
 * class hierarchy, calls its static inflate and wraps the binding in this file's
 * BindingViewHolder. Only the starting class of the lookup and the overridable createBinding hook
 * differ from BaseBindingAdapter.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.BaseMultiItemAdapter
import java.lang.reflect.ParameterizedType

abstract class BaseMultiBindingAdapter<T : Any> : BaseMultiItemAdapter<T>() {

    abstract class BindingItemDelegate<T, VB : ViewBinding> : BaseMultiItemAdapter.OnMultiItemAdapterListener<T, BaseMultiBindingAdapter.BindingViewHolder<VB>> {

        /**
         * Rows take a single span in grid layouts by default; override this for types that must
         * fill a whole row.
         */
        override fun isFullSpanItem(itemType: Int): Boolean {
            return false
        }

        // Walks up the class hierarchy and returns the first ViewBinding type argument
        @Suppress("UNCHECKED_CAST")
        fun getBindingClass(): Class<VB> {
            // The lookup starts at the delegate's class, not the adapter's, so a delegate declared
            // as BindingItemDelegate<Foo, ItemFooBinding> yields ItemFooBinding at the first
            // level.
            var type: Class<*>? = javaClass
            while (type != null) {
                val t = type.genericSuperclass
                if (t is ParameterizedType) {
                    val find = t.actualTypeArguments.find { abstractType ->
                        when (abstractType) {
                            is Class<*> -> ViewBinding::class.java.isAssignableFrom(abstractType)
                            is ParameterizedType -> (abstractType.rawType as? Class<*>)?.let {
                                ViewBinding::class.java.isAssignableFrom(
                                    it
                                )
                            } == true
                            else -> false
                        }
                    }
                    // The first matching argument wins at the lowest level that has one, and
                    // higher levels are not checked.
                    find?.let {
                        return when (it) {
                            is Class<*> -> it as Class<VB>
                            is ParameterizedType -> it.rawType as Class<VB>
                            else -> throw IllegalStateException("Unreachable")
                        }
                    }
                }
                type = type.superclass
            }
            throw IllegalStateException("No ViewBinding generic type found for ${this::class.java.simpleName}")
        }

        // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) without attaching to the parent
        fun inflateBinding(parent: ViewGroup): VB {
            val clazz = getBindingClass()
            // Boolean::class.java is the primitive boolean here; a binding class without that
            // overload throws NoSuchMethodException when a holder is created.
            val method = clazz.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            @Suppress("UNCHECKED_CAST")
            return method.invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
        }

        /**
         * The default ignores context and inflates by reflection; override it to build the binding
         * another way while onCreate stays unchanged.
         */
        open fun createBinding(context: Context, parent: ViewGroup): VB {
            return inflateBinding(parent)
        }

        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): BaseMultiBindingAdapter.BindingViewHolder<VB> {
            return BaseMultiBindingAdapter.BindingViewHolder(createBinding(context, parent))
        }
    }

    /**
     * This is a separate class from BaseBindingAdapter.BindingViewHolder, so holders of the two
     * base adapters cannot be swapped for each other.
     */
    class BindingViewHolder<VB : ViewBinding>(val binding: VB) :
        RecyclerView.ViewHolder(binding.root)
}
