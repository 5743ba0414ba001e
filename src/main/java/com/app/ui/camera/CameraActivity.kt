/*
 * Runs a CameraX capture screen: once the preview view is laid out, it records that view's display
 * id and starts the camera, binding preview, still-capture and analysis use cases to the activity
 * lifecycle. Display and device-orientation listeners keep the capture rotation current. The flash
 * and camera-switch buttons change shared fields that the next bind or capture reads. A shutter
 * tap writes a timestamped PNG into an app folder and shows it. The file may then be rotated and
 * mirrored, depending on device maker, API level and the active camera, before a preview screen
 * opens with the collected paths and this screen closes.
 */
package com.app.ui.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.lorverex.zahsjd.camera.ChoosePictureActivity
import com.lorverex.zahsjd.camera.PreviewActivity
import com.xd.calendar.seas.R
import common.core.util.AppManager
import com.common.util.ClickUtil
import common.core.util.ExifHelper
import app.common.util.SettingsStore
import common.core.util.PathUtil
import app.ad.common.ViewContainerLoader

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * 图集相机
 */
class CameraActivity : BaseActivity() {
    /**
     * Replaced on each bind and read by capture, flash toggling and both rotation listeners. It
     * stays null until the first bind succeeds, so takePicture throws if it runs earlier.
     */
    private var imageCapture: ImageCapture? = null

    /**
     * Single background thread, created in initView and shut down in onDestroy. It runs the
     * analyzer and receives capture callbacks, which is why onImageSaved switches to the UI
     * thread.
     */
    private lateinit var cameraExecutor: ExecutorService

    private var cameraProvider: ProcessCameraProvider? = null

    private var preview: Preview? = null

    /**
     * Starts on the front camera. toggleCamera flips it and rebinding reads it, and both the
     * capture mirror flag and the post-save flipping branch on it.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    /**
     * Holds -1 until the preview view's posted block runs; the display listener ignores changes
     * for any other id.
     */
    private var displayId: Int = -1

    private var savedImageUri: Uri? = null

    /**
     * Every saved path is appended here and the whole list goes to the preview screen; because the
     * activity finishes after one save, the list normally holds one entry.
     */
    private val imagePaths: ArrayList<String> = ArrayList()

    /**
     * Each assignment swaps the flash icon at once, so it must only happen after the layout is
     * set. The camera learns the value only when ImageCapture is built or when onFlashClick pushes
     * it.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.camera_flash_on else R.mipmap.camera_flash_off)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comic_camera_layout
    }

    override fun initData() {

    }

    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Maps device tilt to the capture target rotation, so saved photos stay upright even when the
     * activity's display does not rotate. For example, 100 degrees falls in 45 until 135 and gives
     * ROTATION_270, while 350 or 10 give ROTATION_0.
     */
    private val orientationListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Reported when the device lies flat; returning keeps the previous rotation
                // instead of snapping to 0.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return

                val rotation = when (orientation) {
                    in 45 until 135 -> Surface.ROTATION_270
                    in 135 until 225 -> Surface.ROTATION_180
                    in 225 until 315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }

                imageCapture?.targetRotation = rotation
            }
        }
    }

    /**
     * Resolved on first use in takePicture as the storage root, then "/", then the app_name
     * string.
     */
    private val outputDirectory by lazy {
        PathUtil.getStorageDir().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
    }

    /** Listener for display rotation changes */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Called for every display, hence the id check. The orientation listener also writes
        // targetRotation, so whichever fires last wins.
        override fun onDisplayChanged(displayId: Int) {
            val view = findViewById<PreviewView>(R.id.previewView) ?: return
            if (displayId == this@CameraActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        }
    }

    /**
     * Runs on the main executor after the provider future completes, so get() does not block. It
     * rebuilds all three use cases with the current flash mode and selector, unbinds everything,
     * then binds afresh; the first start and every camera switch both go through here.
     */
    private fun bindCameraUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            // On failure a toast is shown and the method returns, leaving any earlier use cases
            // untouched.
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT)
                .show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT)
                .show()
            return
        }

        // Build and bind the camera use cases
        val metrics = DisplayMetrics().also {
            findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it)
        }
        pickAspectRatio(metrics.widthPixels, metrics.heightPixels)
        // Read from the preview's display so that all three use cases start with the same
        // rotation.
        val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation

        val cameraProvider =
            cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()
        val imageAnalyzer = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setTargetRotation(rotation)
            .build().also {
                // Runs on cameraExecutor and only reads each frame's rotation degrees.
                it.setAnalyzer(cameraExecutor) { image: ImageProxy ->
                    image.imageInfo.rotationDegrees
                }
            }

        // Unbinding first lets a camera switch rebind without clashing with use cases still
        // attached to the previous camera.
        cameraProvider.unbindAll()

        try {
            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalyzer)
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
        } catch (exc: Exception) {
            // A bind failure is only logged, which leaves the preview without a surface.
            Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
        }
    }

    /**
     *  [androidx.camera.core.ImageAnalysis],
     *  [androidx.camera.core.Preview] requires enum value of
     *  [androidx.camera.core.AspectRatio]. Currently it has values of 4:3 & 16:9.
     *
     *  Detecting the most suitable ratio for dimensions provided in @params by counting absolute
     *  of preview ratio to one of the provided values.
     *
     *  @param width - preview width
     *  @param height - preview height
     *  @return suitable aspect ratio
     */
    private fun pickAspectRatio(width: Int, height: Int): Int {
        // Independent of orientation. For example, 1080x2340 gives 2340/1080 ≈ 2.17, which is
        // nearer 16:9 (1.78) than 4:3 (1.33), so the result is RATIO_16_9. A tie goes to 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    /**
     * Undoes the registrations made in initView and onStart; the orientation listener is enabled
     * on every start but only disabled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener.disable()
    }

    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    override fun initView(savedInstanceState: Bundle?) {
        SettingsStore.put("isFirst", true)
        SettingsStore.put("isFirst3", true)
        intent.getBooleanExtra("isTake",false)
        // The counter grows only while it is below 10, so it stops at 10; the cast expects the
        // stored value to be an Int.
        val count = SettingsStore.getInstance().get("comera_dialog_count", 0) as Int
        if (count < 10) {
            SettingsStore.getInstance().put("comera_dialog_count", count + 1)
        }
        //相机执行的线程
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)


        flashMode = ImageCapture.FLASH_MODE_OFF

        // Posting waits until the view is attached, so its display is available. displayId must be
        // set before startCamera so the display listener can match it.
        findViewById<PreviewView>(R.id.previewView).post {
            findViewById<PreviewView>(R.id.previewView).display.displayId
            displayId = findViewById<PreviewView>(R.id.previewView).display.displayId
            startCamera()
        }

        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            onFlashClick()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick()
        }

        // The switch and shutter taps go through ClickUtil.setOnClick, and their actions are
        // handed to ViewContainerLoader.runAfterAd with this activity rather than run directly.
        ClickUtil.setOnClick(findViewById<ImageView>(R.id.tv_switch_camera), object : ClickUtil.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runAfterAd(this@CameraActivity) {
                    toggleCamera()
                }
            }
        })

        ClickUtil.setOnClick(findViewById<ImageView>(R.id.iv_take_picture), object : ClickUtil.OnClickListener {
            @SuppressLint("CheckResult")
            override fun onClick() {
                ViewContainerLoader.runAfterAd(this@CameraActivity) {
                    takePicture()
                }
            }
        })
    }

    //启动相机预览功能的方法
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main thread once the provider is ready, where binding and view
        // access are allowed.
        cameraProviderFuture.addListener({

            bindCameraUseCases(cameraProviderFuture)

        }, ContextCompat.getMainExecutor(this))
    }

    //根据当前相机切换相机
    private fun toggleCamera() {
        // Any selector other than the back default counts as front, so repeated taps alternate
        // between the two cameras.
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        }
        //重新启动相机
        startCamera()
    }

    private fun onCloseClick() {
        finish()
    }

    private fun onFlashClick() {
        ViewContainerLoader.runAfterAd(this) {
            // The assignment updates the icon through the observer. It is then pushed to the live
            // ImageCapture so it takes effect without rebinding; before the first bind, it is
            // picked up at build time.
            if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                flashMode = ImageCapture.FLASH_MODE_ON
            } else {
                flashMode = ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.flashMode = flashMode
        }
    }

    // 部分机型拍出的照片需要镜像翻转，处理后打开预览页
    private fun handleSavedImageFile(uri: Uri?) {
        val path = PathUtil.getPathFromUri(this, uri)
        if (Build.MANUFACTURER.uppercase().equals("OPPO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 不做处理
        } else if (Build.MANUFACTURER.uppercase().equals("VIVO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 不做处理
        } else if (Build.MANUFACTURER.uppercase().equals("XIAOMI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var bitmap = BitmapFactory.decodeFile(path);
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                // The EXIF rotation is applied first so that the mirror flips the already upright
                // image left to right.
                val rotation = ExifHelper.getRotation(path)
                if (rotation != 0) {
                    bitmap = ExifHelper.rotate(bitmap, rotation)
                }
                val matrix = Matrix(); //镜像翻转
                // Scaling x by -1 flips the image across its vertical axis; createBitmap with
                // filtering applies this and keeps the same width and height.
                matrix.postScale(-1f, 1f);
                val mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                val file = File(path)
                if (!file.exists()) {
                    val parentFile = file.parentFile
                    parentFile.mkdirs()
                }
                var out: FileOutputStream? = null
                // Write errors are swallowed, so the preview still opens with whatever is on disk
                // at that path.
                try {
                    out = FileOutputStream(file)
                    if (mirrored.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush()
                        out.close()
                    }
                } catch (e: Exception) {
                    // 写入失败时忽略
                }
            }
        } else {
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                val bitmap = ExifHelper.rotate(BitmapFactory.decodeFile(path), ExifHelper.getRotation(path))
                val matrix = Matrix(); //镜像翻转
                matrix.postScale(-1f, 1f);
                val mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                val file = File(path)
                if (!file.exists()) {
                    val parentFile = file.parentFile
                    parentFile.mkdirs()
                }
                var out: FileOutputStream? = null
                try {
                    out = FileOutputStream(file)
                    if (mirrored.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush()
                        out.close()
                    }
                } catch (e: Exception) {
                    // 写入失败时忽略
                }
            }
        }
        imagePaths.add(path)
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://${path}")))
        val intent = Intent(this, PreviewActivity::class.java)
        intent.putStringArrayListExtra("imageUriList", imagePaths)
        startActivity(intent)
        AppManager.getInstance().finishActivity(ChoosePictureActivity::class.java)
        finish()
    }

    /**
     * Throws if the shutter fires before any bind has succeeded. The capture is saved on
     * cameraExecutor, and the callbacks below drive the rest of the flow.
     */
    private fun takePicture() {
        //拍照实现类
        val imageCapture = imageCapture
            ?: throw IllegalStateException("Camera initialization failed.")
        //设置metadata
        val metadata = ImageCapture.Metadata().apply {
            // Use setReversedHorizontal on metadata in order to keep the mirror setting
            // in the photo at the end
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                // The "camera_mirror" setting has a different default per camera. If it is unset
                // on the back camera, it reads true and the flag is false. If it is unset on the
                // front camera, it reads false and the photo is saved reversed.
                isReversedHorizontal =
                    !SettingsStore.getInstance().getBoolean("camera_mirror", true)
            } else {
                isReversedHorizontal =
                    !SettingsStore.getInstance().getBoolean("camera_mirror", false)
            }
        }
        //获取该保存图片的文件夹
        val outputDirectory = File(outputDirectory)
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs()
        }
        //获取该保存文件文件
        val photoFile = File(outputDirectory, "${System.currentTimeMillis()}" + ".png")
        //建设输出文件选项和元数据
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata).build()
        // Setup image capture listener which is triggered after photo has
        // been taken
        imageCapture.takePicture(
            outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                //拍照过程失败回调
                override fun onError(exception: ImageCaptureException) {
                    // Failure is only logged; the live preview stays on screen.
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                    exception.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // savedUri can be null when saving to a File, so the file's own Uri is used
                    // instead.
                    savedImageUri = output.savedUri ?: Uri.fromFile(photoFile)
                    // Display the new image
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility= View.GONE
                        Glide.with(this@CameraActivity).load(savedImageUri)
                            .into(findViewById<ImageView>(R.id.iv_take_image_show))
                        handleSavedImageFile(savedImageUri)
                    }
                }
            })
    }

}
