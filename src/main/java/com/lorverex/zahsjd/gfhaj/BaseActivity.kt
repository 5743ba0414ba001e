/*
 * Gives the app's activities a common setup. onCreate inflates the subclass's layout and runs the
 * setup hooks, which are all empty by default, so a subclass overrides only the ones it needs. The
 * base also owns at most one loading dialog. onDestroy dismisses that dialog, then calls
 * onDestroyView, then calls the platform's onDestroy.
 */
package com.lorverex.zahsjd.gfhaj

import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

/**
 * The app's activities: onCreate sets getLayoutId() as the content, then calls the hooks in order:
 * initView(Bundle?), initView(), initAdapter(), initData(Bundle?), initData(), loadSettings(),
 * initContainer().
 */
abstract class BaseActivity : AppCompatActivity() {
    private var loadingDialog: ProgressDialog? = null

    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initView() {}

    open fun initAdapter() {}

    open fun initData(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun loadSettings() {}

    open fun initContainer() {}

    /** Called as the activity is destroyed. */
    open fun onDestroyView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initView()
        initAdapter()
        initData(savedInstanceState)
        initData()
        loadSettings()
        initContainer()
    }

    override fun onDestroy() {
        hideLoading()
        onDestroyView()
        super.onDestroy()
    }

    /** Shows a modal wait indicator with [text] until hideLoading(). */
    fun showLoading(@StringRes text: Int) {
        // Any dialog already showing is dismissed first, so a second call replaces it instead of
        // leaving the first one on screen.
        hideLoading()
        loadingDialog = ProgressDialog(this).apply {
            setMessage(getString(text))
            // The dialog is not cancelable, so it stays until hideLoading runs or the activity is
            // destroyed.
            setCancelable(false)
            show()
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
