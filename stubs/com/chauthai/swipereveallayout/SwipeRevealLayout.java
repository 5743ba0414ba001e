package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeRevealLayout library: a row whose last child (the main view) slides left
 * under a finger to reveal the first child (e.g. a delete button) lying behind it at the end.
 * Past half the revealed width it stays open, else it closes; the listener hears both.
 */
public class SwipeRevealLayout extends FrameLayout {
    private final int touchSlop;
    private boolean lockDrag;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float startOffset;
    private SwipeListener swipeListener;
    /** Told by ViewBinderHelper, which closes the other rows when this one opens. */
    Runnable onOpen;

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void close(boolean animation) {
        // Snaps shut whatever animation says, where the library's layout slides shut when it is
        // true.
        settle(false);
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void slideTo(float offset) {
        float x = Math.max(-revealWidth(), Math.min(0f, offset));
        mainView().setTranslationX(x);
        if (swipeListener != null && revealWidth() > 0) swipeListener.onSlide(this, -x / revealWidth());
    }

    private void settle(boolean open) {
        if (getChildCount() == 0) return;
        boolean changed = open != opened;
        opened = open;
        if (open && onOpen != null) onOpen.run();
        mainView().setTranslationX(open ? -revealWidth() : 0f);
        if (changed && swipeListener != null) {
            if (open) swipeListener.onOpened(this);
            else swipeListener.onClosed(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (lockDrag || getChildCount() < 2) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startOffset = mainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = Math.abs(event.getX() - downX) > touchSlop;
                if (dragging && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag || getChildCount() < 2) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startOffset = mainView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                slideTo(startOffset + event.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only where the row was let go decides here; the library's layout also opens or
                // closes on a fast enough fling.
                settle(-mainView().getTranslationX() > revealWidth() / 2f);
                return true;
            default:
                return true;
        }
    }
}
