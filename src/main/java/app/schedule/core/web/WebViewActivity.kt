/*
 * Shows a page in an in-app WebView. start() puts the url and the title into the intent as extras,
 * and initView reads them back under the same keys, fills the title bar and loads the page. The
 * back arrow in the title bar finishes the activity.
 */
package app.schedule.core.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.common.util.StatusBarUtil
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.xd.calendar.seas.R

/** A web page under a title bar. */
class WebViewActivity : BaseActivity() {
    companion object {
        /** Opens the page at [url] with [title] in the title bar. */
        fun start(context: Context, url: String, title: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title))
        }
    }

    override fun getLayoutId() = R.layout.activity_web_view

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTopBar(this, findViewById(R.id.rl_top))
        StatusBarUtil.setStatus(this, true)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        // Scripts in the loaded page are allowed to run.
        webView.settings.javaScriptEnabled = true
        // Links open in this view rather than in a browser.
        webView.webViewClient = WebViewClient()
        // If the url extra is missing, the empty string is passed rather than null.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
