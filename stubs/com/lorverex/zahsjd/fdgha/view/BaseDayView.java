package com.lorverex.zahsjd.fdgha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import lib.calendar.core.model.entity.MonthGroup;
import lib.calendar.core.view.BaseCalendarView;

/**
 * Stand-in for the calendar library's month view: a month of days in rows, where the selected day
 * gets a highlight (drawHighlight, which returns whether a marked day's marker is still to be
 * drawn), marked days a marker (drawMarker) and every day its number and label (drawContent).
 */
public abstract class BaseDayView extends BaseCalendarView {
    protected int cellWidth;
    protected int cellHeight;
    protected float baseLineOffset;
    protected Paint textPaint = textPaint(0xFF333333, 16);
    protected Paint mutedTextPaint = textPaint(0xFFCCCCCC, 16);
    protected Paint currentMonthPaint = textPaint(0xFF333333, 16);
    protected Paint selectedTextPaint = textPaint(0xFFFFFFFF, 16);
    protected Paint todayNumberPaint = textPaint(0xFFFFFFFF, 16);
    protected Paint grayPaint = textPaint(0xFF999999, 10);
    protected Paint dimTextPaint = textPaint(0xFFDDDDDD, 10);
    protected Paint subGrayPaint = textPaint(0xFF999999, 10);
    protected Paint selectedLabelPaint = textPaint(0xFF3F7CF6, 10);
    protected Paint todayLabelPaint = textPaint(0xFFFE5240, 10);
    protected Paint highlightPaint = fillPaint(0xFF3F7CF6);

    public BaseDayView(Context context) {
        super(context);
    }

    public abstract void drawContent(Canvas canvas, MonthGroup day, int x, int y, boolean hasScheme, boolean isSelected);

    public abstract void updateTextSizes();

    public abstract void drawMarker(Canvas canvas, MonthGroup day, int x, int y);

    public abstract boolean drawHighlight(Canvas canvas, MonthGroup day, int x, int y, boolean hasScheme);

    protected boolean hasMarker(MonthGroup day) {
        return host.hasScheme(day);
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
        if ((!selected || drawHighlight(canvas, day, x, y, hasScheme)) && hasScheme) {
            drawMarker(canvas, day, x, y);
        }
        drawContent(canvas, day, x, y, hasScheme, selected);
    }
}
