package com.app.ui.camera

import android.Manifest
import android.os.Looper
import android.view.View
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

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    @Test
    fun takingAPictureSavesItAndOpensThePreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chooser = Robolectric.buildActivity(ChoosePictureActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        chooser.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.pic).performClick()
        val open = shadowOf(chooser).nextStartedActivity
        assertTrue(open.getBooleanExtra("isTake", false))

        val camera = Robolectric.buildActivity(CameraActivity::class.java, open).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        // The picture is written on the camera's thread, then handled on the main one.
        repeat(200) {
            if (!camera.isFinishing) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        }

        val preview = shadowOf(camera).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        val taken = preview.getStringArrayListExtra("imageUriList")!!.single()
        assertTrue(File(taken).length() > 0)
        assertTrue(taken.endsWith(".png"))
        assertTrue(chooser.isFinishing)
    }
}
