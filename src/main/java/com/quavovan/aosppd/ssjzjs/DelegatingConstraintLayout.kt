package com.quavovan.aosppd.ssjzjs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.LinkedHashMap
import common.widget.base.delegate.MonthGroup
import u4e46u3051u4e46u4e46u3b6u4e46u3b6u3091.u3b6u4e46u3b6u3091u3051u3091.SquareSize

/**
 * Square-measuring layout whose measuring and round background are set by the MonthGroup
 * delegate created in init.
 */
class DelegatingConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    val delegate: MonthGroup
    init {
        this.delegate = MonthGroup(this, context, attrs)
        LinkedHashMap<Any, Any>()
    }
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // After every layout pass the delegate either gets a corner radius of half the current height
        // (e.g. 800 px gives 400) or redraws its background with the radius it has.
        if (this.delegate.isRadiusHalfHeight()) {
            this.delegate.setCornerRadius(this.height / 2)
        } else {
            this.delegate.applyBackground()
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width and height are zero before the first layout, so the first pass always uses the
        // parent's specs.
        if (this.delegate.isSquare() && this.width > 0 && this.height > 0) {
            // Measure as a square whose side is derived from the current width and height
            val fittedSize = SquareSize.side(this.width, this.height)
            val measureSpec = View.MeasureSpec.makeMeasureSpec(fittedSize, View.MeasureSpec.EXACTLY)
            // Width and height get the same EXACTLY spec, so both sides come out equal.
            super.onMeasure(measureSpec, measureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
