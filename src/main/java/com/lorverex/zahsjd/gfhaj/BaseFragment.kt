/*
 * Gives the app's fragments a common setup. onCreateView inflates getLayoutId() without attaching
 * it, and onViewCreated runs the setup hooks. The shown flag makes the first-show hooks run once
 * per instance, either from onResume or from being unhidden while resumed. onDestroyView clears
 * both view caches.
 */
package com.lorverex.zahsjd.gfhaj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The app's fragments: the view is getLayoutId() (by default viewId()); once it exists the hooks
 * run in order initViews(), setupViews(), initData(), initAd(). The first time the fragment shows
 * (resumed and not hidden) onLazyLoad() and onFirstShow() run.
 */
open class BaseFragment : Fragment() {
    private var shown = false

    open fun getLayoutId(): Int = viewId()

    /**
     * A subclass must override this or getLayoutId, because 0 is not a layout that can be
     * inflated.
     */
    open fun viewId(): Int = 0

    open fun initViews() {}

    open fun setupViews() {}

    open fun initData() {}

    open fun initAd() {}

    open fun onLazyLoad() {}

    open fun onFirstShow() {}

    /** Loads the fragment's data again. */
    open fun reloadData() {}

    open fun clearFindViewByIdCache() {}

    open fun clearViewCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupViews()
        initData()
        initAd()
    }

    override fun onResume() {
        super.onResume()
        showFirstTime()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) showFirstTime()
    }

    private fun showFirstTime() {
        // shown is never reset, even when the view is destroyed and recreated, so the lazy hooks
        // run once per fragment instance.
        if (shown || isHidden) return
        shown = true
        onLazyLoad()
        onFirstShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
        clearViewCache()
    }
}
