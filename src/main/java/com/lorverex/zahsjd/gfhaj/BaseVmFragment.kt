/*
 * Creates the view model at the start of onViewCreated so the base hooks can use it, and reading
 * it any earlier throws because it is lateinit. findCachedViewById looks only in the current view
 * and returns null when there is none.
 */
package com.lorverex.zahsjd.gfhaj

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel

/** A BaseFragment with a view model, made before the hooks run; initFrameAd() and initListener() follow them. */
abstract class BaseVmFragment<VM : ViewModel> : BaseFragment() {
    lateinit var viewModel: VM

    abstract fun createViewModel(): VM

    open fun initFrameAd() {}

    open fun initListener() {}

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = createViewModel()
        super.onViewCreated(view, savedInstanceState)
        initFrameAd()
        initListener()
    }
}
