/*
 * Covers the wardrobe's picture flow across WardrobeFragment, ChoosePictureActivity,
 * PreviewActivity and ImageAdapter. Pictures are small files in the cache directory, and a fake
 * MediaStore provider returns their paths to the chooser's query. Taps go through real touch
 * events a clock second apart and are followed by draining the main looper. The tests follow one
 * path: a wardrobe tab, add, the chooser's picks, preview, then save back into that tab. Other
 * tests rebuild the chooser by cycling its lifecycle, remove a preview row under a stale view, and
 * check the storage-permission tip shown before the chooser opens.
 */
package com.lorverex.zahsjd.camera

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.camera.CameraActivity
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WardrobeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A touch on [view], as a finger gives it (a disabled view ignores it). */
    private fun tap(view: View) {
        // Moving the emulated clock a second before each tap spaces every tap a full second from
        // the one before.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        val t = SystemClock.uptimeMillis()
        // Down and up at (1, 1) land inside the view and share one timestamp, so the view sees a
        // complete touch.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Three bytes are written so the file exists and is non-empty, and parent folders are made for
     * names with a subfolder.
     */
    private fun picture(name: String) = File(app.cacheDir, name).apply { parentFile!!.mkdirs(); writeText("img") }.path

    /** The media store's pictures, as the chooser's query reads them. */
    private fun mediaStore(vararg paths: String) = ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
        object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })

    /**
     * Only holders already laid out are found, so the !! fails if the grid has not laid out that
     * position.
     */
    private fun RecyclerView.tile(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun wardrobe(): Pair<ActivityController<FragmentActivity>, WardrobeFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = WardrobeFragment()
        // commitNow attaches the fragment before returning, so requireView works at once.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment
    }

    /**
     * The tab is tapped on the icon's parent container, not on the icon itself.
     */
    private fun WardrobeFragment.tab(id: Int) = tap(requireView().findViewById<View>(id).parent as View)

    /**
     * Lists the imagePath of each adapter item in adapter order.
     */
    private fun WardrobeFragment.shown() = (0 until getAdapter()!!.itemCount).map { getAdapter()!!.getItem(it).imagePath }

    @Test
    fun picturesPickedFromTheTabAreSavedUnderItsCategoryOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val a = picture("my.photos/a.jpg")
        val b = picture("my.photos/b.PNG")
        // notes.txt is left out, while b.PNG with its upper-case extension is kept.
        mediaStore(a, b, picture("my.photos/notes.txt"))
        val (host, wardrobe) = wardrobe()
        wardrobe.tab(R.id.iv_wardrobe_xiazhuang)
        tap(wardrobe.requireView().findViewById(R.id.iv_wardrobe_add))
        val opened = shadowOf(host.get()).nextStartedActivity
        assertEquals(ChoosePictureActivity::class.java.name, opened.component!!.className)

        val chooser = Robolectric.buildActivity(ChoosePictureActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = chooser.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        val complete = chooser.findViewById<TextView>(R.id.choose_picture_complete)
        // The camera tile, then the pictures newest (last row) first; the text file is left out.
        assertEquals(3, grid.adapter!!.itemCount)
        // Complete is refused with nothing picked, and again once the only pick is taken back.
        tap(complete)
        tap(grid.tile(1).findViewById(R.id.ib_light))
        tap(grid.tile(1).findViewById(R.id.ib_light))
        tap(complete)
        // Running 1.3 s of posted work would start any delayed activity, so the null below means
        // none was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        assertNull(shadowOf(chooser).nextStartedActivity)

        // Tile 2 is a.jpg and tile 1 is b.jpg. Picking a then b is the order the wardrobe lists
        // them in after saving.
        tap(grid.tile(2).findViewById(R.id.ib_light))
        tap(grid.tile(1).findViewById(R.id.ib_light))
        assertEquals("2", chooser.findViewById<TextView>(R.id.choose_picture_selected_quantity).text)
        // The strip shows both picks.
        assertEquals(2, chooser.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).childCount)
        tap(complete)
        // The preview is started only after this delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        val shown = shadowOf(chooser).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, shown.component!!.className)
        assertTrue(chooser.isFinishing)

        val preview = Robolectric.buildActivity(PreviewActivity::class.java, shown).setup().get()
        assertEquals(2, preview.findViewById<RecyclerView>(R.id.rv_preview).adapter!!.itemCount)
        assertEquals("保存到下装", preview.findViewById<TextView>(R.id.tv_preview_save).text)
        tap(preview.findViewById(R.id.tv_preview_save))
        assertTrue(preview.isFinishing)
        // Pausing and resuming the host makes the fragment reload its items, which now include the
        // saved pair.
        host.pause().resume()
        assertEquals(listOf(a, b), wardrobe.shown())

        wardrobe.tab(R.id.iv_wardrobe_shangyi)
        // The other tab stays empty, so the pictures went to the category chosen before adding.
        assertEquals(emptyList<String>(), wardrobe.shown())
        wardrobe.tab(R.id.iv_wardrobe_xiazhuang)
        val items = wardrobe.requireView().findViewById<RecyclerView>(R.id.rv_wardrobe)
        // Idling lays out the refreshed list so its tile 0 can be found.
        shadowOf(Looper.getMainLooper()).idle()
        // The badge takes a picture out of the wardrobe.
        tap(items.tile(0).findViewById(R.id.iv_wardrobe_item_check))
        // a.jpg is at tile 0, so removing it leaves only b.
        assertEquals(listOf(b), wardrobe.shown())
    }

    @Test
    fun picksStayPickedWhenTheChooserComesBack() {
        // Camera permission lets the camera tile open CameraActivity in this test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = picture("a.jpg")
        // With newest first, tile 1 is b.jpg and tile 2 is a.jpg.
        mediaStore(a, picture("b.jpg"))
        val chooser = Robolectric.buildActivity(ChoosePictureActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = chooser.get().findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        val quantity = chooser.get().findViewById<TextView>(R.id.choose_picture_selected_quantity)
        tap(grid.tile(1).findViewById(R.id.ib_light))
        tap(grid.tile(2).findViewById(R.id.ib_light))
        // The camera opens and is closed again: the reloaded grid still shows both picks, so a tap takes one back.
        tap(grid.tile(0).findViewById(R.id.pic))
        assertEquals(CameraActivity::class.java.name, shadowOf(chooser.get()).nextStartedActivity.component!!.className)
        // Stopping and restarting the chooser is how it comes back from the camera and reloads its
        // grid.
        chooser.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping b again takes it back, so the count drops from 2 to 1 and only a stays picked.
        tap(grid.tile(1).findViewById(R.id.ib_light))
        assertEquals("1", quantity.text)

        // A pick gone from storage leaves the grid on the next return, and can still be taken out of the strip.
        File(a).delete()
        chooser.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val strip = chooser.get().findViewById<RecyclerView>(R.id.choose_picture_recycler_checked)
        tap(strip.tile(0).findViewById(R.id.iv_delete))
        assertEquals("0", quantity.text)
    }

    @Test
    fun aPreviewRowTappedAsItGoesReportsNothing() {
        val paths = arrayListOf(picture("a.jpg"), picture("b.jpg"))
        // The preview is built straight from an intent carrying the two paths, with no chooser
        // before it.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, Intent(app, PreviewActivity::class.java).putStringArrayListExtra("imageUriList", paths)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = preview.findViewById<RecyclerView>(R.id.rv_preview)
        val adapter = grid.adapter as ImageAdapter
        val reported = mutableListOf<Any?>()
        adapter.clickListener = { _, bean -> reported.add(bean.imageUrl()) }
        // The row view is captured while it still belongs to the first item.
        val row = grid.tile(0).findViewById<View>(R.id.view)
        // The first row is tapped once removed, before the grid is laid out again.
        adapter.removeAt(0)
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After relayout, tile 0 is b.jpg, so the only report is paths[1]. The tap on the stale
        // row added nothing.
        tap(grid.tile(0).findViewById(R.id.view))
        assertEquals(listOf(paths[1]), reported)
    }

    @Test
    fun addingAsksToReadPicturesFirst() {
        // No storage permission is granted in this test, so adding shows the tip instead of
        // opening the chooser.
        val (host, wardrobe) = wardrobe()
        tap(wardrobe.requireView().findViewById(R.id.iv_wardrobe_add))
        // A tip says why storage is needed; its confirm opens the system's permission screen, not the chooser.
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限", tip.findViewById<TextView>(R.id.tv_content).text.toString())
        tip.findViewById<View>(R.id.bt_quit).performClick()
        // The permission request shows up as a started activity with the system's
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host.get()).nextStartedActivity.action)
        val asked = shadowOf(host.get()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())

        // Feeding a grant straight into the host's callback lets the fragment go on and open the
        // chooser.
        host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(ChoosePictureActivity::class.java.name, shadowOf(host.get()).nextStartedActivity.component!!.className)
        assertFalse(host.get().isFinishing)
    }
}
