/*
 * Adds two hooks after the base activity's onCreate. The view model is lazy, so whichever hook
 * first touches it creates it, even one of the base's layout hooks.
 */
package com.app.module.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.lorverex.zahsjd.gfhaj.BaseActivity

/**
 * An activity with a view model, made by createViewModel() when first used. After the base's
 * hooks have run, observeViewModel() and then setupData() run.
 */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {
    val viewModel: VM by lazy { createViewModel() }

    abstract fun createViewModel(): VM

    abstract fun observeViewModel()

    abstract fun setupData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
        setupData()
    }
}
