/*
 * Draws one calendar cell of a day picker on a Canvas: a stroked ring behind the day, a tinted
 * band and solid dot for range selection, and the day number with a smaller label beneath it.
 * dotRadius stays 0 until updateTextSizes runs, and that method also turns strokePaint into an
 * outline, so the ring, band and dot depend on it. The paints are fields shared by every cell, so
 * drawDayLabel re-sets the colours it relies on at each call. It then picks a paint from the day's
 * selection, note, event, holiday, today and range flags.
 */
package com.lorverex.zahsjd.fdgha.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.ralrazo.subtask.R;
import com.lorverex.zahsjd.fdgha.view.BaseDaySelectView;

import lib.calendar.core.model.entity.MonthGroup;

public class CalendarDaySelectView extends BaseDaySelectView {
    public Paint fillPaint ;
    public Paint titleTextPaint = new Paint();
    public Paint subTextPaint = new Paint();
    /**
     * Radius in pixels of the ring and the range dot, and half the height of the range band; 0
     * until updateTextSizes sets it to 12 dip.
     */
    public int dotRadius;

    public CalendarDaySelectView(Context context) {
        super(context);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF333333);

        titleTextPaint.setColor(0xFF333333);
        titleTextPaint.setAntiAlias(true);
        titleTextPaint.setTextAlign(Paint.Align.CENTER);

        subTextPaint.setAntiAlias(true);
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        subTextPaint.setColor(context.getResources().getColor(R.color.text_task_uncomplete));
    }

    /**
     * Rounds a dip length to whole pixels by adding 0.5 before truncating: at density 1.5, 12 dip
     * is 18 + 0.5 = 18.5, which truncates to 18.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    @Override
    public void drawBackground(Canvas canvas, MonthGroup calendarDay, int x, int y, boolean isInRange) {
        // The ring is an outline rather than a disc because updateTextSizes switched strokePaint
        // to STROKE.
        canvas.drawCircle(x + cellWidth / 2, y + cellHeight/2, dotRadius, strokePaint);
    }

    @Override
    public void updateTextSizes() {
        // Both label paints follow grayPaint's size, so a label under a day number has the same
        // size whichever paint drawDayLabel picks.
        titleTextPaint.setTextSize(grayPaint.getTextSize());
        subTextPaint.setTextSize(grayPaint.getTextSize());
        dotRadius = dipToPx(getContext(), 12);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawDayLabel(Canvas canvas, MonthGroup calendarDay, int x, int y, boolean haveScheme, boolean isSelected,
                                boolean isRangeStart, boolean isPointRangeEnd) {
        int cx = x + cellWidth / 2;
        int itemHeight = this.cellHeight;
        int halfHeight = itemHeight / 2;
        // The day number sits a sixth of the cell above y and the label a tenth below: with
        // cellHeight 60, the number baseline is y - 10 + baseLineOffset and the label's is y + 6 +
        // baseLineOffset, 16 px lower.
        int top = -itemHeight / 6;
        float baselineY = top + y;
        boolean isInRange = isInRange(calendarDay);
        boolean isDisabled = isDisabled(calendarDay);
        if (calendarDay.isSelected() && calendarDay.isCurrentMonth()) {
            textPaint.setColor(0xFF333333);
        } else {
            textPaint.setColor(0xFF333333);
        }
        // Shared paints are recoloured on every call so that colours set while drawing one cell do
        // not carry into the next.
        titleTextPaint.setColor(0xFF999999);
        subGrayPaint.setColor(0xFF999999);
        grayPaint.setColor(0xFF999999);
        if (isSelected) {
            // subTextPaint is grey for a selected day and red in the other two branches, so event
            // and holiday labels lose their accent only when selected.
            subTextPaint.setColor(0xFF999999);
            selectedTextPaint.setColor(Color.WHITE);
            String text = String.valueOf(calendarDay.getDay());
            canvas.drawText(text, cx, baselineY + baseLineOffset, selectedTextPaint);
            // A note takes titleTextPaint ahead of an event or holiday, and a day with none of the
            // three falls back to subGrayPaint.
            canvas.drawText(calendarDay.getLabel(), cx, y + baseLineOffset + this.cellHeight / 10, !TextUtils.isEmpty(calendarDay.getNote()) ? titleTextPaint : (!TextUtils.isEmpty(calendarDay.getEvent())||!TextUtils.isEmpty(calendarDay.getHoliday())) ? subTextPaint : subGrayPaint);
        } else if (haveScheme){
            subTextPaint.setColor(0xFFFE5240);
            String text = String.valueOf(calendarDay.getDay());
            // The number uses todayNumberPaint for today, currentMonthPaint only for a day of this
            // month that is in range and not disabled, and mutedTextPaint otherwise.
            canvas.drawText(text, cx, baselineY + baseLineOffset,  calendarDay.isToday() ? todayNumberPaint : calendarDay.isCurrentMonth() && isInRange && !isDisabled ? currentMonthPaint : mutedTextPaint);
            canvas.drawText(calendarDay.getLabel(), cx, y + baseLineOffset + this.cellHeight / 10, !TextUtils.isEmpty(calendarDay.getNote()) ? titleTextPaint : (!TextUtils.isEmpty(calendarDay.getEvent())|| !TextUtils.isEmpty(calendarDay.getHoliday())) ? subTextPaint : subGrayPaint);
        } else {
            subTextPaint.setColor(0xFFFE5240);
            String text = String.valueOf(calendarDay.getDay());
            canvas.drawText(text, cx, baselineY + baseLineOffset,  calendarDay.isToday() ? todayNumberPaint : calendarDay.isCurrentMonth() && isInRange && !isDisabled ? textPaint : mutedTextPaint);
            // Here today takes todayLabelPaint before any note is checked, and holiday and event
            // share subTextPaint. An unmarked day gets grayPaint in this month and dimTextPaint
            // outside it.
            canvas.drawText(calendarDay.getLabel(), cx, y + baseLineOffset + this.cellHeight / 10, calendarDay.isToday() ? todayLabelPaint : !TextUtils.isEmpty(calendarDay.getNote()) ? titleTextPaint : !TextUtils.isEmpty(calendarDay.getHoliday())?subTextPaint: !TextUtils.isEmpty(calendarDay.getEvent()) ? subTextPaint : calendarDay.isCurrentMonth() ? grayPaint : dimTextPaint);
        }

    }

    @Override
    public boolean drawRangeBackground(Canvas canvas, MonthGroup calendarDay, int x, int y, boolean haveScheme, boolean isSelected,
                                          boolean isRangeEnd) {
        int cx = x + cellWidth / 2;
        int itemHeight = this.cellHeight;
        int top = -itemHeight / 6;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float circlePoint = (metrics.bottom - metrics.top) / 2;
        // circlePoint is the centre of the band and dot: the number baseline minus a quarter of
        // the font's top-to-bottom height. For example, y 100, cellHeight 60, baseLineOffset 30
        // and a 40 px font give 100 - 10 + 30 - 10 = 110.
        circlePoint = y + top + baseLineOffset - circlePoint / 2;
        // Band across the cell for days inside a range, circle on its end points
        if (isSelected) {
            // Selected with isRangeEnd draws a translucent band over the full cell width and no
            // dot.
            if (isRangeEnd) {
                highlightPaint.setColor(0x20FE5240);
                canvas.drawRect(x, (int) circlePoint -dotRadius, x + cellWidth, (int) circlePoint +dotRadius, highlightPaint);
            } else {
                highlightPaint.setColor(0x20FE5240);
                // The band runs from the left edge only to the centre, and the opaque dot is drawn
                // after it so it covers the band's end.
                canvas.drawRect(x, (int) circlePoint -dotRadius, cx, (int) circlePoint+dotRadius, highlightPaint);
                highlightPaint.setColor(0xFFFE5240);
                canvas.drawCircle(cx, (int) circlePoint , dotRadius, highlightPaint);
            }
        } else  {
            if (isRangeEnd) {
                highlightPaint.setColor(0x20FE5240);
                // Here the band covers the right half, from the centre to the right edge, and the
                // dot is drawn over it next.
                canvas.drawRect(cx, (int) circlePoint -dotRadius, x + cellWidth, (int) circlePoint+dotRadius, highlightPaint);

            }
            highlightPaint.setColor(0xFFFE5240);
            canvas.drawCircle(cx, (int) circlePoint , dotRadius, highlightPaint);
        }
        return false;
    }
}
