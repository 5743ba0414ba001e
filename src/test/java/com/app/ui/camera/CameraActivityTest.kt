/*
 * Takes a picture through the whole chain: the chooser's camera tile, CameraActivity, and the
 * preview it opens. The test stands in for the hardware after the shutter tap. It waits until the
 * camera thread has written a file under the public Pictures directory, overwrites it with a
 * 640×480 JPEG tagged as turned by 90°, and then pumps the main looper until the camera finishes.
 * The preview intent must then point to one non-empty PNG whose pixels stand upright.
 */
package com.app.ui.camera

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.lorverex.zahsjd.camera.ChoosePictureActivity
import com.lorverex.zahsjd.camera.PreviewActivity
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    @Test
    fun takingAPictureSavesItAndOpensThePreview() {
        // Granting both permissions up front keeps any permission prompt from coming between the
        // taps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chooser = Robolectric.buildActivity(ChoosePictureActivity::class.java).setup().get()
        // Idling lets the chooser fill and lay out its grid, so the view holder at position 0
        // exists.
        shadowOf(Looper.getMainLooper()).idle()
        // Position 0 is the camera tile, and its click is expected to mark the intent with isTake
        // = true.
        chooser.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.pic).performClick()
        val open = shadowOf(chooser).nextStartedActivity
        assertTrue(open.getBooleanExtra("isTake", false))

        val camera = Robolectric.buildActivity(CameraActivity::class.java, open).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        // The picture is written on the camera's thread, then handled on the main one. As most
        // devices do, it is a JPEG lying on its side, with the turn that stands it up as metadata.
        val looper = shadowOf(Looper.getMainLooper())
        // The loop sleeps only while the main looper has nothing queued, so it stops waiting once
        // the camera thread posts its result, or after about two seconds.
        repeat(200) { if (looper.isIdle) Thread.sleep(10) }
        // single fails unless exactly one file was written.
        val written = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).walk().single { it.isFile }
        FileOutputStream(written).use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(written).run { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        // Pumping continues until the camera finishes, for at most about two seconds.
        repeat(200) {
            if (!camera.isFinishing) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        }

        val preview = shadowOf(camera).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        val taken = preview.getStringArrayListExtra("imageUriList")!!.single()
        assertTrue(File(taken).length() > 0)
        // The input was a JPEG, yet the saved copy must be a .png.
        assertTrue(taken.endsWith(".png"))
        // The front camera's photo is saved upright.
        BitmapFactory.decodeFile(taken).run { assertEquals(480 to 640, width to height) }
        // Taking the picture also closes the chooser that started the camera.
        assertTrue(chooser.isFinishing)
    }
}
