/*
 * Shows the device's images from MediaStore in a four-column grid, led by one extra item, and lets
 * the user pick several of them. The picked paths are kept in selectedPaths, which drives the
 * check marks in the grid, the horizontal strip of picked images, the count label and whether the
 * complete button is enabled. reloadImages rebuilds mediaItems from MediaStore when the view is
 * set up and again on every restart, restoring check marks from selectedPaths. Completing hands
 * the paths to PreviewActivity, and deleting from the strip clears the matching grid item.
 */
package com.lorverex.zahsjd.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.camera.CameraActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.xd.calendar.seas.R
import common.extensions.core.PERMISSIONS
import common.extensions.core.requestPermission
import app.ad.common.ViewContainerLoader
import app.common.util.SettingsStore
import com.common.util.ClickUtil
import app.common.util.ToastHelper
import kotlinx.android.synthetic.main.choose_picture_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class ChoosePictureActivity : BaseActivity() {
    private var photoAdapter: PhotoAdapter? = null
    private val checkedAdapter = SelectedAdapter()

    /**
     * Handles taps on child views of a grid item, with position indexing the adapter's data.
     * ib_light toggles that item and updates every view that depends on selectedPaths. pic asks
     * for permissions and then opens the camera.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as ImageItem
        when (view.id) {
            R.id.ib_light -> {
                item.isChecked = !item.isChecked
                if (item.isChecked) {
                    // A path can be added only when the item goes from unchecked to checked, so it
                    // appears at most once.
                    selectedPaths.add(item.getPath())
                } else {
                    selectedPaths.remove(item.getPath())
                }
                photoAdapter?.notifyItemChanged(position)
                // The strip shows a copy of the selection.
                checkedAdapter.setList(selectedPaths)
                if (selectedPaths.isNotEmpty()) {
                    // Scrolls the strip to the image that was added or is now last.
                    choose_picture_recycler_checked.smoothScrollToPosition(selectedPaths.size - 1)
                    choose_picture_complete.isEnabled = true
                } else {
                    choose_picture_complete.isEnabled = false
                }

                choose_picture_selected_quantity.text = selectedPaths.size.toString()
            }
            R.id.pic -> requestCameraPermission()
            else -> {
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Rebuilds the grid on return, so images saved in the meantime show up while existing
        // picks stay checked.
        reloadImages()
    }

    private fun openCamera() {
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("isTake", true)
        startActivity(intent)
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        requestPermission(this, PERMISSIONS, 1) { openCamera() }
    }

    @SuppressLint("CheckResult")
    private fun reloadImages() {
        loadImages(this)
        // mediaItems is also the list that PhotoAdapter was created with in initAdapter.
        photoAdapter?.setList(mediaItems)
    }

    private val mediaItems: MutableList<ImageItem> = mutableListOf()
    /**
     * Paths in the order they were picked. The strip, the count label and the extra sent to
     * PreviewActivity all read this list.
     */
    private val selectedPaths = arrayListOf<String>()
    override fun initAdapter() {
        photoAdapter = PhotoAdapter(this.mediaItems)
        // view type 2 takes the whole row of the 4-column grid
        photoAdapter?.setGridSpanSizeLookup { _, viewType, _ ->
            when (viewType) {
                1 -> 1
                2 -> 4
                else -> 1
            }
        }
        photoAdapter?.setOnItemChildClickListener { a, v, p -> onItemChildClick(a, v, p) }
        choose_picture_recycler_list.adapter = photoAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.choose_picture_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        SettingsStore.put("isFirst", true)
        SettingsStore.put("isFirst3", true)
        ViewContainerLoader.show(this@ChoosePictureActivity, findViewById(R.id.choose_picture_rl))
        ViewContainerLoader.init(this@ChoosePictureActivity)
        ViewContainerLoader.loadContainer(this, findViewById(R.id.fl_a_container))
        intent.getStringExtra("again")
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        choose_picture_recycler_list.layoutManager = layoutManager
        // With no item animator, notifyItemChanged redraws a cell without a change animation.
        choose_picture_recycler_list.itemAnimator = null

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        choose_picture_recycler_checked.layoutManager = linearLayoutManager
        choose_picture_recycler_checked.itemAnimator = null
        choose_picture_recycler_checked.adapter = checkedAdapter
        reloadImages()
        ClickUtil.setOnClick(choose_picture_close, object : ClickUtil.OnClickListener {
            override fun onClick() {
                finish()
            }
        })

        ClickUtil.setOnClick(choose_picture_complete, object : ClickUtil.OnClickListener {
            override fun onClick() {
                // Up to 50 images may be sent; a 51st brings up the toast instead.
                if (selectedPaths.size > 50) {
                    ToastHelper.show("图片不能超过50张")
                } else
                    ViewContainerLoader.runAfterAd(this@ChoosePictureActivity) {
                        showLoading(R.string.loading)
                        GlobalScope.launch(Dispatchers.Main) {
                            // The loading indicator stays up for a fixed 1200 ms before the
                            // preview opens and this activity finishes.
                            delay(1200L)
                            hideLoading()
                            //图集预览页面
                            val previewIntent = Intent(this@ChoosePictureActivity, PreviewActivity::class.java)
                            // The extra is filled from selectedPaths in pick order.
                            previewIntent.putStringArrayListExtra("imageUriList", selectedPaths)
                            startActivity(previewIntent)
                            finish()
                        }
                    }
            }
        })

        checkedAdapter.setOnDeleteListener(object : SelectedAdapter.OnDeleteListener {
            override fun delete(position: Int) {
                ViewContainerLoader.runAfterAd(this@ChoosePictureActivity) {
                    // The strip's position indexes selectedPaths because the strip is filled from
                    // that list in the same order.
                    val toDeletePath = selectedPaths[position]
                    // The item can be missing if the image was not kept by the last reload, so the
                    // uncheck is done through a safe call.
                    val item = mediaItems.lastOrNull { it.getPath() == toDeletePath }
                    item?.isChecked = false
                    // The item's grid position is not known here, so the whole grid is redrawn.
                    photoAdapter!!.notifyDataSetChanged()
                    // The removal comes after the path lookup because the lookup reads
                    // selectedPaths at this position.
                    selectedPaths.removeAt(position)
                    checkedAdapter.setList(selectedPaths)
                    choose_picture_selected_quantity.text = selectedPaths.size.toString()
                    choose_picture_complete.isEnabled = selectedPaths.isNotEmpty()
                }
            }
        })
    }

    @SuppressLint("Recycle")
    private fun loadImages(context: Context): List<String>? {
        // The list is cleared and the extra item is added before the query. On an empty or failed
        // query, the grid shows only that item, and null is returned.
        mediaItems.clear()
        //拍照在第一个
        mediaItems.add(ImageItem(4))
        val imagePaths = ArrayList<String>()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        val mCursor =
            mContentResolver.query(mImageUri, null, null, null, null)
        //如果查询不到任何照片 直接返回
        if (mCursor == null || mCursor.count <= 0) {
            mCursor?.close()
            return null
        }
        while (mCursor.moveToNext()) {
            //获取图片路径
            val path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The suffix starts after the last dot in the path. Only jpeg, jpg, bmp and png
            // files that still exist on disk are kept.
            val suffix = path.substring(path.lastIndexOf(".") + 1, path.length).toLowerCase()
            when (suffix) {
                "jpeg", "jpg", "bmp", "png" -> {
                    val file = File(path)
                    if (file.exists()) {
                        imagePaths.add(path)
                    }
                }
            }

        }
        mCursor.close()
        // Items are added in the reverse of the cursor's row order, after the extra item at index
        // 0.
        for (data in imagePaths.reversed()) {
            val item = ImageItem(data, 1)
            // Check marks are restored from selectedPaths, so a reload does not drop a pick whose
            // file still passes the filters.
            item.isChecked = data in selectedPaths
            mediaItems.add(item)
        }

        // The list returned here is not used by reloadImages, which reads mediaItems directly.
        return imagePaths
    }
}
