/*
 * Fragment counterpart of the activity base: it resolves the ViewModel class from an override or
 * from the generic superclass chain, obtains it from a fragment-scoped ViewModelProvider, and
 * routes its loading and message LiveData to the fragment's UI. Everything is tied to the view
 * lifecycle, so viewModel is set only from onViewCreated on, and the coroutine helpers need a live
 * view.
 */
package com.lorrolio.uphoto.ui.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseVmFragment<VM : BaseViewModel, VB : ViewBinding> : BaseFragment<VB>() {

    /**
     * Override to name the ViewModel class directly and skip the reflective lookup.
     */
    open fun getViewModelClass(): Class<VM>? = null

    lateinit var viewModel: VM

    @Suppress("UNCHECKED_CAST")
    private fun initViewModel() {
        val vmClass = getViewModelClass() ?: findViewModelClass()
        // Scoped to the fragment rather than its view, so each new view after onDestroyView gets
        // the same ViewModel instance back.
        viewModel = ViewModelProvider(this)[vmClass as Class<VM>]
    }

    fun getLifecycleScope(): LifecycleCoroutineScope {
        // viewLifecycleOwner exists only while the fragment has a view, so launchIo and launchMain
        // work only between onCreateView and onDestroyView, and their jobs are cancelled when the
        // view is destroyed.
        return viewLifecycleOwner.lifecycleScope
    }

    fun launchIo(block: suspend CoroutineScope.() -> Unit) =
        getLifecycleScope().launch(Dispatchers.IO) { block() }

    fun launchMain(block: suspend CoroutineScope.() -> Unit) =
        getLifecycleScope().launch { block() }

    // Walks up the class hierarchy and returns the first type argument that is a BaseViewModel.
    @Suppress("UNCHECKED_CAST")
    private fun findViewModelClass(): Class<VM> {
        var currentClass: Class<*> = javaClass
        while (true) {
            val superType = currentClass.genericSuperclass
            // For HomeFragment : BaseVmFragment<HomeVm, HomeBinding>, the first argument passes
            // the BaseViewModel check and is returned.
            if (superType is ParameterizedType) {
                for (type in superType.actualTypeArguments) {
                    val vmClass = toViewModelClass(type)
                    if (vmClass != null) {
                        return vmClass as Class<VM>
                    }
                }
            }
            // A null superclass means the chain ended without a match.
            currentClass = currentClass.superclass
                ?: throw IllegalStateException("No ViewModel generic type found for ${javaClass.simpleName}")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun toViewModelClass(type: Type): Class<out BaseViewModel>? {
        return when (type) {
            is Class<*> -> if (BaseViewModel::class.java.isAssignableFrom(type)) {
                type as Class<out BaseViewModel>
            } else {
                null
            }
            is ParameterizedType -> {
                // A generic ViewModel argument is matched by its raw class.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated on every view creation; observers attach to
        // viewLifecycleOwner, so those of a destroyed view are removed rather than duplicated.
        initViewModel()
        observeBaseViewModel()
    }

    open fun observeBaseViewModel() {
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            getLifecycleScope().launch(Dispatchers.Main) {
                if (loading == true) {
                    showLoading(true, false)
                } else {
                    hideLoading()
                }
            }
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrEmpty()) {
                // Error messages are also logged before being shown and cleared.
                KLog.warn(message)
                showMessage(message)
                viewModel.clearErrorMessage()
            }
        }
        viewModel.message.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrEmpty()) {
                showMessage(message)
                viewModel.clearMessage()
            }
        }
    }
}
