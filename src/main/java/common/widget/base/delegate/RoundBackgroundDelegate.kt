/*
 * Reads a layout's background settings from its XML attributes once, at construction, and builds a
 * GradientDrawable from them when asked. isSquare and isRadiusHalfHeight only report flags for the
 * owning view to act on, and setCornerRadius redraws with a new radius. Nothing is drawn until
 * applyBackground or setCornerRadius runs.
 */
package common.widget.base.delegate

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.xd.calendar.seas.R

/**
 * Draws a round layout's background (fill, stroke, corner radius) from its XML attributes, and tells
 * the layout whether to measure square and whether its corners are half its height.
 */
class MonthGroup(private val view: View, context: Context, attrs: AttributeSet?) {
    private val backgroundColor: Int
    private val strokeColor: Int
    private val strokeWidth: Int
    /**
     * This is a var, unlike the other fields, because setCornerRadius replaces it.
     */
    private var cornerRadius: Int
    private val radiusHalfHeight: Boolean
    private val widthHeightEqual: Boolean

    init {
        // Unset attributes fall back to 0 or false; colour 0 is transparent.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DelegatingConstraintLayout)
        backgroundColor = attributes.getColor(R.styleable.DelegatingConstraintLayout_rv_backgroundColor, 0)
        strokeColor = attributes.getColor(R.styleable.DelegatingConstraintLayout_rv_strokeColor, 0)
        strokeWidth = attributes.getDimensionPixelSize(R.styleable.DelegatingConstraintLayout_rv_strokeWidth, 0)
        cornerRadius = attributes.getDimensionPixelSize(R.styleable.DelegatingConstraintLayout_rv_cornerRadius, 0)
        radiusHalfHeight = attributes.getBoolean(R.styleable.DelegatingConstraintLayout_rv_isRadiusHalfHeight, false)
        widthHeightEqual = attributes.getBoolean(R.styleable.DelegatingConstraintLayout_rv_isWidthHeightEqual, false)
        // The typed array is recycled after the last read and is not used again.
        attributes.recycle()
    }

    /** Whether the layout measures itself square. */
    fun isSquare() = widthHeightEqual

    /** Whether the corner radius is half the layout's height. */
    fun isRadiusHalfHeight() = radiusHalfHeight

    /** Rounds the corners by [radius] pixels and redraws the background. */
    fun setCornerRadius(radius: Int) {
        cornerRadius = radius
        applyBackground()
    }

    /** Sets the background drawn from the attributes as the layout's background. */
    fun applyBackground() {
        // Each call builds a new drawable and replaces the view's background.
        view.background = GradientDrawable().apply {
            setColor(backgroundColor)
            setStroke(strokeWidth, strokeColor)
            // this@MonthGroup is needed because inside apply, cornerRadius alone names the
            // drawable's property.
            cornerRadius = this@MonthGroup.cornerRadius.toFloat()
        }
    }
}
