package com.lorverex.zahsjd.fdgha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import lib.calendar.core.model.entity.MonthGroup;
import lib.calendar.core.view.BaseCalendarView;

/**
 * Stand-in for the calendar library's range month view: a month of days in rows, where the days of
 * the selected range get a background (drawRangeBackground, told whether the day before and the day
 * after are in the range too), marked days an outline (drawBackground), and every day its number
 * and label (drawDayLabel).
 */
public abstract class BaseDaySelectView extends BaseCalendarView {
    protected int cellWidth;
    protected int cellHeight;
    protected float baseLineOffset;
    protected Paint textPaint = textPaint(0xFF333333, 16);
    protected Paint mutedTextPaint = textPaint(0xFFCCCCCC, 16);
    protected Paint currentMonthPaint = textPaint(0xFF333333, 16);
    protected Paint selectedTextPaint = textPaint(0xFFFFFFFF, 16);
    protected Paint todayNumberPaint = textPaint(0xFFFE5240, 16);
    protected Paint grayPaint = textPaint(0xFF999999, 10);
    protected Paint dimTextPaint = textPaint(0xFFDDDDDD, 10);
    protected Paint subGrayPaint = textPaint(0xFF999999, 10);
    protected Paint todayLabelPaint = textPaint(0xFFFE5240, 10);
    protected Paint highlightPaint = fillPaint(0xFFFE5240);
    protected Paint strokePaint = fillPaint(0xFF3F7CF6);

    public BaseDaySelectView(Context context) {
        super(context);
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public abstract void drawBackground(Canvas canvas, MonthGroup day, int x, int y, boolean isInRange);

    public abstract void updateTextSizes();

    public abstract void drawDayLabel(Canvas canvas, MonthGroup day, int x, int y, boolean hasScheme, boolean isSelected,
                                      boolean isRangeStart, boolean isRangeEnd);

    /** Returns whether a marked day's outline is still to be drawn over the range background. */
    public abstract boolean drawRangeBackground(Canvas canvas, MonthGroup day, int x, int y, boolean hasScheme,
                                                boolean isPrevSelected, boolean isNextSelected);

    protected boolean isInRange(MonthGroup day) {
        return host.isInRange(day);
    }

    protected boolean isDisabled(MonthGroup day) {
        return host.isDisabled(day);
    }

    @Override
    protected void onCellSize(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        baseLineOffset = baseline(textPaint, cellHeight);
        updateTextSizes();
    }

    @Override
    protected void drawDay(Canvas canvas, MonthGroup day, int x, int y) {
        boolean hasScheme = host.hasScheme(day);
        boolean selected = host.isSelected(day);
        boolean before = selected && host.isSelected(day.plusDays(-1));
        boolean after = selected && host.isSelected(day.plusDays(1));
        if (selected) {
            if (drawRangeBackground(canvas, day, x, y, hasScheme, before, after) && hasScheme) {
                drawBackground(canvas, day, x, y, true);
            }
        } else if (hasScheme) {
            drawBackground(canvas, day, x, y, false);
        }
        drawDayLabel(canvas, day, x, y, hasScheme, selected && !(before && after), selected && !before, selected && !after);
    }
}
