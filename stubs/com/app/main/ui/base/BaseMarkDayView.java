package com.app.main.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import lib.calendar.core.model.entity.MonthGroup;
import lib.calendar.core.view.BaseCalendarView;

/**
 * Stand-in for the calendar library's week view: one row of seven days, where the selected day gets
 * a background (drawMarkBackground, which returns whether a marked day's dots are still to be
 * drawn), marked days dots (drawDots) and every day its number and lunar text (drawDayText).
 */
public abstract class BaseMarkDayView extends BaseCalendarView {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mDayTextPaint = textPaint(0xFF333333, 16);
    protected Paint mCurrentMonthTextPaint = textPaint(0xFFCCCCCC, 16);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333, 16);
    protected Paint mSelectTextPaint = textPaint(0xFFFFFFFF, 16);
    protected Paint mCurrentDayTextPaint = textPaint(0xFFFFFFFF, 16);
    protected Paint mLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mCurrentLunarTextPaint = textPaint(0xFFDDDDDD, 10);
    protected Paint mSchemeLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mSelectedLunarTextPaint = textPaint(0xFF3F7CF6, 10);
    protected Paint mCurTextPaint = textPaint(0xFFFE5240, 10);
    protected Paint mRangePaint = fillPaint(0xFF3F7CF6);

    public BaseMarkDayView(Context context) {
        super(context);
    }

    public abstract void drawDayText(Canvas canvas, MonthGroup day, int x, boolean hasScheme, boolean isSelected);

    public abstract void drawDots(Canvas canvas, MonthGroup day, int x);

    public abstract void updateTextSizes();

    public abstract boolean drawMarkBackground(Canvas canvas, MonthGroup day, int x, boolean hasScheme);

    protected boolean hasMark(MonthGroup day) {
        return host.hasScheme(day);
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
        if ((!selected || drawMarkBackground(canvas, day, x, hasScheme)) && hasScheme) {
            drawDots(canvas, day, x);
        }
        drawDayText(canvas, day, x, hasScheme, selected);
    }
}
