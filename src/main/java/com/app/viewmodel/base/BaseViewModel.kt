package com.app.viewmodel.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The base of the app's view models. */
open class BaseViewModel : ViewModel() {
    /** Runs [block] in this model's scope, on the main thread. */
    fun launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(block = block)

    /** Runs [block] at once, so the live data it swaps in is there when the call returns. */
    fun execute(block: () -> Unit) = block()
}
