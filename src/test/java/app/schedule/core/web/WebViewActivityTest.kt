package app.schedule.core.web

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @Test
    fun startShowsTheTitleAndLoadsTheAddress() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.start(caller, "https://example.org/record", "备案")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals("备案", page.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("https://example.org/record", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
