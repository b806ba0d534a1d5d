/*
 * Activity base that resolves a BaseViewModel subclass, creates it through ViewModelProvider and
 * wires its loading and message LiveData to the activity's loading and message UI. The class comes
 * from getViewModelClass when overridden, otherwise from reflection over the generic superclass
 * chain. onCreate assigns viewModel before super.onCreate and starts observing after it, so
 * viewModel is unset before onCreate.
 */
package com.lorrolio.uphoto.ui.base

import android.os.Bundle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseVmActivity<VM : BaseViewModel, VB : ViewBinding> : BaseActivity<VB>() {

    lateinit var viewModel: VM

    @Suppress("UNCHECKED_CAST")
    fun initViewModel() {
        val vmClass = getViewModelClass() ?: findViewModelClass()
        // A provider scoped to this activity hands back the existing instance after a
        // configuration change instead of creating a new one.
        viewModel = ViewModelProvider(this)[vmClass as Class<VM>]
    }

    fun getLifecycleScope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    fun launchIo(block: suspend CoroutineScope.() -> Unit) =
        getLifecycleScope().launch(Dispatchers.IO) { block() }

    fun launchMain(block: suspend CoroutineScope.() -> Unit) =
        getLifecycleScope().launch { block() }

    // Walks up the class hierarchy and returns the first type argument that is a BaseViewModel.
    @Suppress("UNCHECKED_CAST")
    fun findViewModelClass(): Class<VM> {
        var currentClass: Class<*> = javaClass
        while (true) {
            val superType = currentClass.genericSuperclass
            // Only parameterized superclasses carry type arguments; for MainActivity :
            // BaseVmActivity<MainVm, MainBinding> the arguments are MainVm and MainBinding, and
            // MainVm is returned because only it extends BaseViewModel.
            if (superType is ParameterizedType) {
                for (type in superType.actualTypeArguments) {
                    val vmClass = toViewModelClass(type)
                    if (vmClass != null) {
                        return vmClass as Class<VM>
                    }
                }
            }
            // Climbs one level when nothing matched; reaching the null superclass above Object
            // means no ViewModel argument exists anywhere, which throws.
            currentClass = currentClass.superclass
                ?: throw IllegalStateException("No ViewModel generic type found for ${javaClass.simpleName}")
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun toViewModelClass(type: Type): Class<out BaseViewModel>? {
        return when (type) {
            is Class<*> -> if (BaseViewModel::class.java.isAssignableFrom(type)) {
                type as Class<out BaseViewModel>
            } else {
                null
            }
            is ParameterizedType -> {
                // A generic ViewModel argument such as SomeVm<String> is reduced to its raw class.
                val rawType = type.rawType
                if (rawType is Class<*> && BaseViewModel::class.java.isAssignableFrom(rawType)) {
                    rawType as Class<out BaseViewModel>
                } else {
                    null
                }
            }
            else -> null
        }
    }

    open fun getViewModelClass(): Class<VM>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so viewModel is already assigned during the parent's setup.
        initViewModel()
        super.onCreate(savedInstanceState)
        observeBaseViewModel()
    }

    open fun observeBaseViewModel() {
        viewModel.loading.observe(this) { loading ->
            getLifecycleScope().launch(Dispatchers.Main) {
                if (loading == true) {
                    showLoading(true, false)
                } else {
                    dismissLoading()
                }
            }
        }
        viewModel.errorMessage.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                showMessage(message)
                // Resetting to null keeps the text from showing again when the observer
                // re-attaches, since LiveData redelivers its last value.
                viewModel.clearErrorMessage()
            }
        }
        viewModel.message.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                showMessage(message)
                viewModel.clearMessage()
            }
        }
    }
}
