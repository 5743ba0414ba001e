/*
 * Lets the user pick existing image files from the device media store and returns their paths to
 * the caller. initData reads the caller's already-used count from the intent, loads every jpg,
 * png, jpeg or bmp entry into photoItems and hands that list to the adapter. Taps on a cell's
 * select icon flip its choose flag and keep selectedCount in step. The next-step button gathers
 * the chosen paths and finishes with result code 101 and a "photos" string list.
 */
package com.ralrazo.subtask

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrazo.subtask.model.FileItem
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.adapter.PhotoAdapter

import java.io.File
import java.util.ArrayList
import java.util.Locale

import com.common.util.ClickUtil
import com.common.util.StatusBarUtil
import app.ad.common.ViewContainerLoader

class PhotoPickerActivity : BaseActivity() {


    //已占用的选择个数，可选上限为 6 减去此值
    private var maxSelectCount = 0
    private var photoItems: MutableList<FileItem>  = mutableListOf()

    private val adapter: PhotoAdapter by lazy {   PhotoAdapter(this) }

    private var selectedPaths:  MutableList<String>  = mutableListOf()
    /** 内容类型 */
    private var contentType: Int? = 0
    /** 已选中的数量 */
    private var selectedCount = 0

    override fun initData(savedInstanceState: Bundle?) {

        val flContainer:FrameLayout = findCachedView(R.id.fl_container) as FrameLayout
        ViewContainerLoader.loadContainer(this, flContainer)



        (findCachedView(R.id.iv_back) as ImageView).setOnClickListener { view -> onBackClick(view) }

        intent?.run {
            // A missing extra counts as 0, so the cap below becomes 6.
            maxSelectCount = getIntExtra("isSelectorqNumber", 0)
            contentType = getIntExtra("contentType", 0)
            // Content type 4 overrides the caller's value, leaving room for 6 - 5 = 1 picture.
            if (contentType == 4) {
                maxSelectCount = 5
            }
        }


        val ly_top_title:RelativeLayout  = findCachedView(R.id.ly_top_title) as RelativeLayout
        StatusBarUtil.initTopBar(this,ly_top_title)



        loadImages()
        adapter.setOnChildClick { baseQuickAdapter, view, i ->
            onItemChildClick(baseQuickAdapter, view, i)
        }

        ClickUtil.setOnClick(findCachedView(R.id.tv_next_step) as TextView, object : ClickUtil.OnClickListener {
            override fun onClick() {
                // Confirming with nothing chosen only shows a toast and keeps the screen open.
                if (selectedCount > 0) {
                    confirmSelection()
                } else {
                    Toast.makeText(this@PhotoPickerActivity, "请选择图片", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    private fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (view.id == R.id.iv_select) {
            // Only an unchosen cell is blocked at the cap; a chosen one can still be unselected.
            // For example, with maxSelectCount 2 the cap is 4, so a fifth pick shows the toast.
            if (selectedCount == (6 - maxSelectCount) && !photoItems[i].choose) {
                Toast.makeText(this, "最多支持选择" + (6 - maxSelectCount) + "张", Toast.LENGTH_SHORT)
                    .show()
            } else {
                adapter.toggleChoose(i)
                // The count is adjusted from the flag as read after the toggle, so it moves in the
                // direction of the new state.
                if (photoItems[i].choose) {
                    selectedCount++
                } else {
                    selectedCount--
                }
            }
            (findCachedView(R.id.tv_selector_number) as TextView).text = "已选择图片" + selectedCount + "张"
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun confirmSelection() {
        collectSelectedPaths()
    }

    @SuppressLint("SuspiciousIndentation")
    fun setResultAndFinish() {
        val intent = Intent()
        // The cast holds because selectedPaths is only ever assigned from mutableListOf, which
        // yields an ArrayList on the JVM.
        intent.putStringArrayListExtra("photos", selectedPaths as ArrayList<String>)
        setResult(101, intent)
        finish()
    }

    fun loadAlbumImages(context: Context) {
        // 获取所有的图片
        photoItems.clear()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(
            imageUri,
            null,
            null,
            null,
            null
        )
        // A null or empty cursor returns early only below SDK 14. Otherwise control falls through,
        // the loop is skipped and the adapter still gets an empty list.
        if (cursor == null || cursor.getCount() <= 0) {
            try {
                if (Build.VERSION.SDK.toInt() < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor != null && cursor.moveToNext()) {
            // 获取图片的路径
            val path = cursor.getString(
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            )

            // 获取图片后缀，判定是否是图片类
            val suffix =
                path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(Locale.getDefault())
            if ((suffix == "jpg") || (suffix == "png") || (suffix == "jpeg") || (suffix == "bmp")) {
                // Media store rows whose file no longer exists on disk are left out.
                if (File(path).exists()) {
                    val fileItem = FileItem()
                    fileItem.path = path
                    photoItems.add(fileItem)
                }
            }
        }
        try {
            if (cursor != null) {
                cursor.close()
            }
        } catch (e: Exception) {
        }
        (findCachedView(R.id.rv_photo_album) as RecyclerView).adapter = adapter
        adapter.setPhotoList(photoItems)

    }

    @SuppressLint("CheckResult")
    fun loadImages() {
        loadAlbumImages(this)
    }

    @SuppressLint("SuspiciousIndentation")
    fun collectSelectedPaths() {
        // A fresh list on every call keeps repeated confirms from piling up duplicate paths.
        selectedPaths = mutableListOf<String>()
        for (i in 0 until photoItems.size) {
            if (photoItems[i].choose) {
                    // Chosen items with a null or empty path are skipped, so the result can hold
                    // fewer paths than selectedCount.
                    if (!photoItems[i].path.isNullOrEmpty()) {
                    selectedPaths.add(photoItems[i].path!!)
                }
            }
        }

        setResultAndFinish()
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Only found views are cached, so a missing id is looked up again on each call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_picker
    }
}
