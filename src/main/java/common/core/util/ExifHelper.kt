/*
 * Reads a photo's EXIF orientation and rotates a bitmap by a given angle.
 */
package common.core.util

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

/** A photo's EXIF rotation, and turning its pixels upright. */
object ExifHelper {
    /** The degrees (0, 90, 180 or 270) the photo at [path] must turn clockwise to stand upright. */
    fun getRotation(path: String): Int = ExifInterface(path).rotationDegrees

    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // At 90 or 270 degrees the width and height swap, so 4000×3000 becomes 3000×4000;
        // filtering smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
