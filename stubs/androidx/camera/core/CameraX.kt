// Stand-in for CameraX's core (androidx.camera.core), a device that can't be had here: it opens no
// camera. Use cases are plain settings, and taking a picture writes a plain image file where the
// caller asks, so the code around the camera runs. Called members only.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

class CameraSelector private constructor() {
    companion object {
        val DEFAULT_FRONT_CAMERA = CameraSelector()
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

abstract class UseCase

class Preview private constructor() : UseCase() {
    fun setSurfaceProvider(provider: SurfaceProvider?) = Unit

    interface SurfaceProvider

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = this
        fun build() = Preview()
    }
}

class ImageCaptureException(message: String) : Exception(message)

class ImageCapture private constructor(var flashMode: Int, var targetRotation: Int) : UseCase() {
    /** Writes a picture (a plain grey frame) to the asked file, then reports it on [executor]. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) =
        executor.execute {
            try {
                options.file.parentFile?.mkdirs()
                val frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
                // Writes PNG bytes whatever the file is named, where CameraX saves a JPEG, and
                // leaves isReversedHorizontal unused, where CameraX mirrors the saved image.
                FileOutputStream(options.file).use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException(e.toString()))
            }
        }

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var rotation = 0
        fun setCaptureMode(mode: Int) = this
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = this
        fun build() = ImageCapture(flashMode, rotation)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy {
    val imageInfo: ImageInfo
}

/** Frames would reach the analyzer; with no camera none arrive. */
class ImageAnalysis private constructor() : UseCase() {
    fun setAnalyzer(executor: Executor, analyzer: Analyzer) = Unit

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        fun setTargetResolution(size: Size) = this
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis()
    }
}
