/*
 * A view model that takes a DialogUtil argument and adds no members to BaseViewModel.
 */
package com.app.viewmodel

import com.app.viewmodel.base.BaseViewModel
import network.data.repository.DialogUtil

class SplashViewModel(splashTRepository: DialogUtil):BaseViewModel() {
}
