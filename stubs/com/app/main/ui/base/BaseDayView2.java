package com.app.main.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import lib.calendar.core.model.entity.MonthGroup;
import lib.calendar.core.view.BaseCalendarView;

/**
 * Stand-in for the calendar library's range week view: one row of seven days, where the days of
 * the selected range get a background (drawRangeBackground, told whether the day before and the day
 * after are in the range too), marked days a ring (drawCircleBackground) and every day its number
 * and lunar text (drawDayContent).
 */
public abstract class BaseDayView2 extends BaseCalendarView {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mDayTextPaint = textPaint(0xFF333333, 16);
    protected Paint mCurrentMonthTextPaint = textPaint(0xFFCCCCCC, 16);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333, 16);
    protected Paint mSelectTextPaint = textPaint(0xFFFFFFFF, 16);
    protected Paint mCurrentDayTextPaint = textPaint(0xFFFE5240, 16);
    protected Paint mLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mSchemeLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mSelectedLunarTextPaint = textPaint(0xFFFFFFFF, 10);
    protected Paint mCurTextPaint = textPaint(0xFFFE5240, 10);
    protected Paint mRangePaint = fillPaint(0xFF768DFF);
    protected Paint mCircleRingPaint = fillPaint(0xFF3F7CF6);

    public BaseDayView2(Context context) {
        super(context);
        mCircleRingPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public abstract void drawCircleBackground(Canvas canvas, MonthGroup day, int x, boolean hasScheme);

    public abstract void drawDayContent(Canvas canvas, MonthGroup day, int x, boolean hasScheme, boolean isSelected);

    public abstract void updateTextSizes();

    /** Returns whether a marked day's ring is still to be drawn over the range background. */
    public abstract boolean drawRangeBackground(Canvas canvas, MonthGroup day, int x, boolean hasScheme,
                                                boolean isPrevSelected, boolean isNextSelected);

    /** Whether the day lies within the dates the calendar covers. */
    protected boolean isRangeStart(MonthGroup day) {
        return host.isInRange(day);
    }

    /** Whether taps on the day are refused. */
    protected boolean isRangeEnd(MonthGroup day) {
        return host.isDisabled(day);
    }

    @Override
    protected void onCellSize(int cellWidth, int cellHeight) {
        mItemWidth = cellWidth;
        mItemHeight = cellHeight;
        mTextBaseLine = baseline(mDayTextPaint, cellHeight);
        updateTextSizes();
    }

    @Override
    protected void drawDay(Canvas canvas, MonthGroup day, int x, int y) {
        boolean hasScheme = host.hasScheme(day);
        boolean selected = host.isSelected(day);
        if (selected) {
            boolean before = host.isSelected(day.plusDays(-1));
            boolean after = host.isSelected(day.plusDays(1));
            if (drawRangeBackground(canvas, day, x, hasScheme, before, after) && hasScheme) {
                drawCircleBackground(canvas, day, x, true);
            }
        } else if (hasScheme) {
            drawCircleBackground(canvas, day, x, false);
        }
        drawDayContent(canvas, day, x, hasScheme, selected);
    }
}
