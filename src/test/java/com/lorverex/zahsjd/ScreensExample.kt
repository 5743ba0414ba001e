/*
 * Walks the four tabs of MainActivity and, after each one is shown, draws the window's decor view
 * into an ARGB bitmap saved as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.lorverex.zahsjd

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.xd.calendar.seas.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Starts the app as its launcher does, opens each tab and saves a picture of it under target/screens/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensExample {
    @Test
    fun showEachTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The relative path resolves against the test run's working directory, and mkdirs does
        // nothing when the folder already exists.
        val screens = File("target/screens").apply { mkdirs() }
        for ((tab, name) in listOf(R.id.ll_one to "home", R.id.ll_two to "functional", R.id.ll_three to "wardrobe", R.id.ll_four to "almanac")) {
            activity.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val screen = activity.window.decorView
            // The bitmap takes the decor view's laid-out size, so each picture matches what is on
            // screen.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // Each run overwrites the previous picture of the same name.
            File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
