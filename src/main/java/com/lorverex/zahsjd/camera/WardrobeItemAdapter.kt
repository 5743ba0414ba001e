/*
 * Binds wardrobe image items into a RecyclerView grid with three layouts picked by view type.
 * Image rows load the picture with Glide and show a status icon on a second view. Add rows are
 * collapsed to zero height. Placeholder rows are inflated but get no binding. Taps on the picture
 * and on the icon go to the adapter's child-click listener, so the host decides what a tap does.
 */
package com.lorverex.zahsjd.camera

import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.calendar.seas.R
import common.util.view.ImageUtil

class WardrobeItemAdapter(data: MutableList<ImageItem>) :
    BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder>(data) {

    init {
        addItemType(TYPE_IMAGE, R.layout.item_wardrobe_image)
        addItemType(TYPE_ADD, R.layout.item_wardrobe_add)
        addItemType(TYPE_PLACEHOLDER, R.layout.item_wardrobe_placeholder)
        addChildClickViewIds(R.id.iv_wardrobe_item)
        addChildClickViewIds(R.id.iv_wardrobe_item_check)
    }

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        when (holder.itemViewType) {
            TYPE_IMAGE -> {
                val image = holder.getView<ImageView>(R.id.iv_wardrobe_item)
                val action = holder.getView<ImageView>(R.id.iv_wardrobe_item_check)
                Glide.with(context)
                    .load(item.imagePath)
                    .apply(
                        RequestOptions().centerCrop()
                            .placeholder(R.drawable.ic_image_default)
                            .error(R.drawable.ic_image_default)
                    )
                    .into(image)

                // Both branches set an icon, so a recycled holder never keeps the icon from a
                // previous item: checked items get the coloured icon and all others the close
                // icon.
                if (item.isChecked) {
                    ImageUtil.setImage(action, R.drawable.ic_coloured_shop)
                } else {
                    ImageUtil.setImage(action, R.drawable.ic_close)
                }
            }

            TYPE_ADD -> {
                // Collapse the add button to zero height.
                val view = holder.getView<FrameLayout>(R.id.cl_wardrobe_add)
                // Writing the params back through the view is what requests a new layout; changing
                // the height on the object alone would not.
                val layoutParams = view.layoutParams
                layoutParams.height = 0
                view.layoutParams = layoutParams
            }
        }
    }

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_ADD = 2
        const val TYPE_PLACEHOLDER = 4
    }
}
