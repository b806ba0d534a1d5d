package com.lorrolio.uphoto.utils

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/**
 * Keeps a form's submit view enabled only while every input of the form holds some text
 * (blanks do not count). The screens name the same steps differently, so each step has the names
 * they use.
 */
class FormValidator private constructor() : TextWatcher {

    private val inputs = mutableListOf<TextView>()
    private var submitView: View? = null

    fun add(input: TextView): FormValidator = apply { inputs.add(input) }
    fun addField(input: TextView) = add(input)
    fun addInput(input: TextView) = add(input)
    fun bind(input: TextView) = add(input)
    fun addView(input: TextView) = add(input)

    fun setSubmitView(view: View): FormValidator = apply { submitView = view }
    fun setSubmitButton(view: View) = setSubmitView(view)
    fun bindSubmit(view: View) = setSubmitView(view)
    fun bindButton(view: View) = setSubmitView(view)
    fun enableOn(view: View) = setSubmitView(view)
    fun setMain(view: View) = setSubmitView(view)

    /** Starts watching the inputs and sets the submit view's state for the current text. */
    fun validate() {
        inputs.forEach { it.addTextChangedListener(this) }
        refresh()
    }
    fun build() = validate()
    fun start() = validate()
    fun bind() = validate()

    private fun refresh() {
        submitView?.isEnabled = inputs.all { it.text.toString().trim().isNotEmpty() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        refresh()
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): FormValidator = FormValidator()

        @JvmStatic
        fun create(activity: Activity): FormValidator = FormValidator()
    }
}
