/*
 * A view model built from a MainRepository argument that creates a MutableLiveData<Any> during
 * initialization.
 */
package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.app.viewmodel.base.BaseViewModel
import network.data.repository.MainRepository

class MainViewModel(mainTRepository: MainRepository):BaseViewModel() {
    init {
        MutableLiveData<Any>()
    }
}
