/*
 * Base for single-type adapters whose subclasses name a ViewBinding as a type argument.
 * onCreateViewHolder reflects that type out of the class hierarchy, calls its static inflate and
 * wraps the result in BindingViewHolder, so subclasses only implement onBindViewHolder and read
 * holder.binding. The reflection runs on every holder creation, not once per adapter.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.BaseQuickAdapter
import java.lang.reflect.ParameterizedType

abstract class BaseBindingAdapter<T : Any, VB : ViewBinding> :
    BaseQuickAdapter<T, BaseBindingAdapter.BindingViewHolder<VB>>() {

    class BindingViewHolder<VB : ViewBinding>(val binding: VB) :
        RecyclerView.ViewHolder(binding.root)

    // Walks up the class hierarchy and returns the first ViewBinding type argument
    @Suppress("UNCHECKED_CAST")
    fun getBindingClass(): Class<VB> {
        /**
         * The walk starts at the runtime subclass. For example, ActionsAdapter's generic
         * superclass is BaseBindingAdapter<ActionBean, AdapterCalendarActionLiveBinding>, so
         * ActionBean fails the test and the binding class is returned at the first level.
         */
        var type: Class<*>? = javaClass
        while (type != null) {
            val t = type.genericSuperclass
            if (t is ParameterizedType) {
                // A type variable such as VB matches no branch, so a subclass that stays generic
                // over its binding sends the walk upward, where only a concrete argument can
                // match.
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
        /**
         * Reached when no level up to Object supplies a concrete ViewBinding argument, and it
         * fails at holder creation.
         */
        throw IllegalStateException("No ViewBinding generic type found for ${this::class.java.simpleName}")
    }

    // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) without attaching to the parent
    fun inflateBinding(parent: ViewGroup): VB {
        val clazz = getBindingClass()
        // Boolean::class.java resolves to the primitive boolean, matching the generated inflate
        // signature; a class without that overload throws NoSuchMethodException here.
        val method = clazz.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        // The receiver is null because inflate is static; passing false leaves attaching the view
        // to RecyclerView.
        @Suppress("UNCHECKED_CAST")
        return method.invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): BindingViewHolder<VB> {
        return BindingViewHolder(inflateBinding(parent))
    }
}
