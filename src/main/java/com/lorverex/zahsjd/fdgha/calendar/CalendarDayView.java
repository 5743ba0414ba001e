/*
 * Draws one calendar cell of a month view on a Canvas: a highlight disc, a soft disc behind today,
 * the day number with a label under it, and a small marker dot near the cell's bottom. The number
 * sits a sixth of the cell above y and the label a tenth below, and both discs centre on the
 * number using the same formula. dotRadius stays 0 until updateTextSizes runs. All paints are
 * fields shared across cells, so drawContent re-sets their colours on each call and reads a stored
 * night-mode flag to choose dark or white main text.
 */
package com.lorverex.zahsjd.fdgha.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.ralrazo.subtask.R;
import com.lorverex.zahsjd.fdgha.view.BaseDayView;

import app.common.util.SettingsStore;
import lib.calendar.core.model.entity.MonthGroup;

public class CalendarDayView extends BaseDayView {
    public Paint whiteTextPaint = new Paint();
    public Paint primaryTextPaint = new Paint();
    public Paint markerPaint = new Paint();
    public Paint shadowPaint = new Paint();
    public Paint accentTextPaint = new Paint();
    public Paint baseTextPaint = new Paint();
    public float labelSize;
    /**
     * Set at construction from 2 dip; together with markerOffset (3 dip) it places the marker dot
     * three offsets above the cell bottom.
     */
    public float markerRadius;
    /**
     * Radius in pixels of the highlight and today discs; set to 12 dip in updateTextSizes.
     */
    public int dotRadius;
    public int markerOffset;

    public CalendarDayView(Context context) {
        super(context);
        whiteTextPaint.setTextSize(dipToPx(context, 8));
        whiteTextPaint.setColor(Color.WHITE);
        whiteTextPaint.setAntiAlias(true);
        whiteTextPaint.setFakeBoldText(true);

        primaryTextPaint.setColor(0xFF333333);
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setTextAlign(Paint.Align.CENTER);

        baseTextPaint.setAntiAlias(true);
        baseTextPaint.setStyle(Paint.Style.FILL);
        baseTextPaint.setTextAlign(Paint.Align.CENTER);
        baseTextPaint.setFakeBoldText(true);
        baseTextPaint.setColor(Color.WHITE);

        accentTextPaint.setAntiAlias(true);
        accentTextPaint.setTextAlign(Paint.Align.CENTER);
        accentTextPaint.setColor(context.getResources().getColor(R.color.date_holiday_text));

        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Half-transparent red, used for the disc behind today's number when today is not
        // selected.
        shadowPaint.setColor(0x80FE5240);

        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setTextAlign(Paint.Align.CENTER);
        markerPaint.setColor(Color.RED);

        labelSize = dipToPx(getContext(), 7);
        markerOffset = dipToPx(getContext(), 3);
        markerRadius = dipToPx(context, 2);

        Paint.FontMetrics metrics = baseTextPaint.getFontMetrics();
        float baseLineMiuns = metrics.descent - metrics.bottom;
        float baseUnit = metrics.bottom - metrics.top;
        baseLineMiuns = baseUnit / 2 - baseLineMiuns / 2 - dipToPx(getContext(), 1);
    }

    /**
     * Same rounding as the picker cell: at density 2, 3 dip is 6 + 0.5 = 6.5, which truncates to
     * 6.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void drawContent(Canvas canvas, MonthGroup calendarDay, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + cellWidth / 2;
        int itemHeight = this.cellHeight;
        int halfHeight = itemHeight / 2;
        int top = -itemHeight / 6;
        float baselineY = top + y;
        // The today disc is centred the same way as drawHighlight's disc, so it lines up with the
        // day number.
        if (calendarDay.isCurrentMonth() && calendarDay.isToday() && !isSelected) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float circlePoint = (metrics.bottom - metrics.top) / 2;
            circlePoint = y + top + baseLineOffset - circlePoint / 2;
            canvas.drawCircle(cx, circlePoint, dotRadius, shadowPaint);
        }
        // A selected day of the current month keeps dark text regardless of night mode. This
        // branch leaves primaryTextPaint untouched, so it keeps the colour from the latest call
        // that took the other branch.
        if (calendarDay.isSelected() && calendarDay.isCurrentMonth()) {
            textPaint.setColor(0xFF333333);
            grayPaint.setColor(0xFF999999);
            currentMonthPaint.setColor(0xFF333333);
            subGrayPaint.setColor(0xFF999999);
            dimTextPaint.setColor(0x55999999);
            mutedTextPaint.setColor(0x55333333);
        } else {
            // Night mode is read from SettingsStore on every call, defaulting to false, and turns
            // the main text paints white.
            Boolean isNight= SettingsStore.INSTANCE.getBoolean("isNight",false);
            if(!isNight) {
                textPaint.setColor(0xFF333333);
                currentMonthPaint.setColor(0xFF333333);
                primaryTextPaint.setColor(0xFF333333);
            }else{
                textPaint.setColor(Color.WHITE);
                currentMonthPaint.setColor(Color.WHITE);
                primaryTextPaint.setColor(Color.WHITE);
            }
            grayPaint.setColor(0xFF999999);
            subGrayPaint.setColor(0xFF999999);
            mutedTextPaint.setColor(0x55333333);
            dimTextPaint.setColor(0x55999999);
        }
        if (isSelected) {
            String text = String.valueOf(calendarDay.getDay());
            canvas.drawText(text, cx, baselineY + baseLineOffset, selectedTextPaint);
            canvas.drawText(calendarDay.getLabel(), cx, y + baseLineOffset + this.cellHeight / 10, selectedLabelPaint);
        } else if (hasScheme){
            String text = String.valueOf(calendarDay.getDay());
            // With a scheme, only the current-month test chooses the number paint; today gets no
            // special number colour here.
            canvas.drawText(text, cx, baselineY + baseLineOffset,  calendarDay.isCurrentMonth() ? currentMonthPaint : mutedTextPaint);
            // A note takes primaryTextPaint ahead of an event or holiday, which share
            // accentTextPaint; otherwise subGrayPaint is used.
            canvas.drawText(calendarDay.getLabel(), cx, y + baseLineOffset + this.cellHeight / 10,
                    !TextUtils.isEmpty(calendarDay.getNote()) ? primaryTextPaint: (!TextUtils.isEmpty(calendarDay.getEvent()) || !TextUtils.isEmpty(calendarDay.getHoliday()))?accentTextPaint:subGrayPaint);

        }else {
            // Inside this branch the day is in the current month, so the number gets
            // todayNumberPaint for today and textPaint otherwise; outside it, mutedTextPaint is
            // always chosen.
            if (calendarDay.isCurrentMonth()) {
                canvas.drawText(String.valueOf(calendarDay.getDay()), cx, baselineY + baseLineOffset, calendarDay.isToday() ? todayNumberPaint : calendarDay.isCurrentMonth() ? textPaint : mutedTextPaint);
            }else{
                canvas.drawText(String.valueOf(calendarDay.getDay()), cx, baselineY + baseLineOffset,  calendarDay.isCurrentMonth() ? textPaint : mutedTextPaint);
            }
                // Today's label is checked first, using todayLabelPaint in this month and
                // grayPaint outside it. A note, holiday or event follows, and grayPaint is the
                // fallback.
                canvas.drawText(calendarDay.getLabel(), cx, y + baseLineOffset + this.cellHeight / 10,
                        calendarDay.isToday() ? (calendarDay.isCurrentMonth() ? todayLabelPaint : grayPaint) :
                                !TextUtils.isEmpty(calendarDay.getNote()) ? primaryTextPaint :
                                        !TextUtils.isEmpty(calendarDay.getHoliday())?accentTextPaint:
                                                !TextUtils.isEmpty(calendarDay.getEvent()) ? accentTextPaint : grayPaint);
        }

    }

    @Override
    public void updateTextSizes() {
        // Label paints copy grayPaint's size so note, holiday and event labels match plain ones.
        primaryTextPaint.setTextSize(grayPaint.getTextSize());
        accentTextPaint.setTextSize(grayPaint.getTextSize());
        dotRadius = dipToPx(getContext(), 12);
    }

    @Override
    public void drawMarker(Canvas canvas, MonthGroup calendarDay, int x, int y) {
        if (hasMarker(calendarDay)) {
            markerPaint.setColor(0xFFFE5240);
        } else {
            markerPaint.setColor(0xFFFE5240);
        }
        // The marker is horizontally centred and sits 3 × markerOffset above the cell bottom. At
        // density 2, markerOffset is 6, so the dot centre is 18 px up, with radius 4 (2 dip gives
        // 4.5, which truncates to 4).
        canvas.drawCircle(x + cellWidth / 2, y + cellHeight - markerOffset * 3, markerRadius, markerPaint);
    }

    @Override
    public boolean drawHighlight(Canvas canvas, MonthGroup calendarDay, int x, int y, boolean hasScheme) {
        int cx = x + cellWidth / 2;
        int itemHeight = this.cellHeight;
        int halfHeight = itemHeight / 2;
        int top = -itemHeight / 6;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float circlePoint = (metrics.bottom - metrics.top) / 2;
        // Centre the circle on the day number
        circlePoint = y + top + baseLineOffset - circlePoint / 2;
        // highlightPaint's colour and style are not set in this class; this method sets only the
        // position and radius.
        canvas.drawCircle(cx, circlePoint, dotRadius, highlightPaint);
        return true;
    }
}
