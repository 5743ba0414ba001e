package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

import java.util.Locale;

/**
 * Stand-in for Android-PickerView's WheelView: a vertical wheel of an adapter's items. Dragging
 * scrolls it, a fling carries it on, and on release it settles on the item nearest the centre,
 * which becomes the current item. A cyclic wheel wraps around at both ends.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private int currentItem;
    private int visibleCount = 7;
    private float lineSpacing = 1.8f;
    private int gravity = Gravity.CENTER;
    private boolean cyclic = true;
    private float dragOffset;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(0xFF2A2A2A);
        outPaint.setColor(0xFFA8A8A8);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(2f);
        setTextSize(18f);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Text size in density-independent pixels. */
    public void setTextSize(float size) {
        float px = getResources().getDisplayMetrics().density * size;
        centerPaint.setTextSize(px);
        outPaint.setTextSize(px);
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setDividerWidth(int width) {
        dividerPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** An even count is raised to the next odd one, so one item sits in the middle. */
    public void setItemsVisibleCount(int count) {
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    /** The height of an item as a multiple of its text size. */
    public void setLineSpacingMultiplier(float lineSpacing) {
        // Takes any multiplier here; the library's wheel ignores 0 and holds the rest between 1.0
        // and 4.0.
        this.lineSpacing = lineSpacing;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacing;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The adapter index of wheel position [position], or -1 past the ends of a wheel that does not wrap. */
    private int indexAt(int position) {
        int count = count();
        if (count == 0) return -1;
        if (cyclic) return ((position % count) + count) % count;
        return position >= 0 && position < count ? position : -1;
    }

    private String textOf(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof Integer) return String.format(Locale.getDefault(), "%02d", (Integer) item);
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        if (count() == 0) return;
        int half = visibleCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(currentItem + i);
            if (index < 0) continue;
            float y = centerY + i * itemHeight + dragOffset;
            // Items are drawn flat, each in one colour; the library's wheel bends them as on a
            // drum and colours only the part of a text inside the centre band.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outPaint;
            String text = textOf(index);
            float width = paint.measureText(text);
            float x;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = getPaddingLeft();
                    break;
                case Gravity.RIGHT:
                    x = getWidth() - getPaddingRight() - width;
                    break;
                default:
                    x = (getWidth() - width) / 2f;
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) settleAnimator.cancel();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // A tap without a drag keeps the current item here, where the library's wheel
                // turns to the item tapped.
                settle(dragOffset + velocityTracker.getYVelocity() * 0.15f);
                velocityTracker.recycle();
                velocityTracker = null;
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Moves the current item by the whole items that [travel] covers, then eases the rest away. */
    private void settle(float travel) {
        float itemHeight = itemHeight();
        int target = currentItem - Math.round(travel / itemHeight);
        if (!cyclic) target = Math.max(0, Math.min(count() - 1, target));
        dragOffset += (target - currentItem) * itemHeight;
        currentItem = indexAt(target);
        settleAnimator = ValueAnimator.ofFloat(dragOffset, 0f);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(animation -> {
            dragOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.start();
    }
}
