/*
 * Resolves the public pictures folder and turns a photo Uri into a file path.
 */
package common.core.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/** Where the app's photos go, and the file path behind a photo's Uri. */
object PathUtil {
    /** The shared pictures folder. */
    fun getStorageDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    /** The path of a file Uri, or of a media Uri's file; "" when there is none. */
    fun getPathFromUri(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        // A file Uri carries its path directly, so no query is needed.
        if (uri.scheme == "file") return uri.path ?: ""
        // Other Uris ask the content resolver for the DATA column. A null cursor or no row gives
        // "", and use closes the cursor.
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }
}
