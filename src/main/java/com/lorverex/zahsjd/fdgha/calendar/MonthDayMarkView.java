/*
 * Draws one day cell of a month grid on a canvas: the day number, the lunar line under it, a
 * filled circle behind today, a marked-day background circle and a dot near the cell bottom. The
 * constructor sets up the paints and the dp-based sizes. updateTextSizes copies the lunar text
 * size into two paints and sets mCircleRadius, which both circle drawings use. drawDayText first
 * recolours the shared text paints from the flagged/current-month state and a night setting, then
 * picks a paint for each text line from the selected, scheme, today, festival, holiday and
 * solar-term state.
 */
package com.lorverex.zahsjd.fdgha.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.app.main.ui.base.BaseMarkDayView;

import com.xd.calendar.seas.R;
import lib.calendar.core.model.entity.MonthGroup;
import app.common.util.SettingsStore;

/**
 * 描述：月视图标记日期
 */

public class MonthDayMarkView extends BaseMarkDayView {

    /**
     * Paints are created once per view and reused for every cell, and drawDayText changes several
     * of their colours on each call, so a paint's colour reflects only the most recent cell drawn.
     */
    public Paint mPrimarySchemaTextPaint = new Paint();
    public Paint mSecondarySchemeTextPaint = new Paint();
    public Paint circlePaint = new Paint();
    public Paint mSchemeBasicPaint = new Paint();
    public Paint mAccentLunarTextPaint = new Paint();
    public Paint mSchemeDefTextPaint = new Paint();  //日历标记文本
    public float mPointRadius;
    public int dotSpacing;
    public float dotRadius;
    public int mCircleRadius;

    public MonthDayMarkView(Context context) {
        super(context);
        mPrimarySchemaTextPaint.setTextSize(dpToPx(context, 8));
        mPrimarySchemaTextPaint.setColor(Color.WHITE);
        mPrimarySchemaTextPaint.setAntiAlias(true);
        mPrimarySchemaTextPaint.setFakeBoldText(true);

        mSecondarySchemeTextPaint.setColor(0xFF333333);
        mSecondarySchemeTextPaint.setAntiAlias(true);
        mSecondarySchemeTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeDefTextPaint.setAntiAlias(true);
        mSchemeDefTextPaint.setStyle(Paint.Style.FILL);
        mSchemeDefTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeDefTextPaint.setFakeBoldText(true);
        mSchemeDefTextPaint.setColor(Color.WHITE);

        mAccentLunarTextPaint.setAntiAlias(true);
        mAccentLunarTextPaint.setTextAlign(Paint.Align.CENTER);
        mAccentLunarTextPaint.setColor(context.getResources().getColor(R.color.text_333));

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        // Fill for the circle drawn behind today's number when today is not the selected day.
        mSchemeBasicPaint.setColor(0x80FE5240);

        //圈形画笔
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        //绘制在圈的正中央
        circlePaint.setTextAlign(Paint.Align.CENTER);
        // drawDots sets this paint's colour again before every dot, so the red set here is
        // replaced on the first draw.
        circlePaint.setColor(Color.RED);

        // Pixel sizes are fixed once from the display density at construction: dotSpacing places
        // the dot above the cell bottom and dotRadius gives its size.
        mPointRadius = dpToPx(getContext(), 7);
        dotSpacing = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics metrics = mSchemeDefTextPaint.getFontMetrics();
        float descent = metrics.descent;
        float bottom = metrics.bottom;
        float top = metrics.top;
        dpToPx(getContext(), 1);
    }

    /**
     * Scales dp by the display density and rounds half up by adding 0.5 before truncating, e.g. 7
     * dp at density 2.75 gives 19.25 + 0.5 = 19.75, so 19 px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    @Override
    public void drawDayText(Canvas canvas, MonthGroup calendar, int x, boolean hasScheme, boolean isSelected) {
        // cx is the horizontal centre of the cell that starts at x; top lifts the day number by a
        // sixth of the cell height, e.g. mItemHeight 120 gives top -20.
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        int top = -mItemHeight / 6;
        // The circle centre is the raised baseline minus a quarter of the day text's full font
        // height, so it sits over the glyphs; mCircleRadius stays 0 until updateTextSizes runs,
        // and then no circle shows.
        if (calendar.isCurrentDay() && !isSelected)
        {
            //绘制圆形
            canvas.drawCircle(cx, mTextBaseLine + top - (mDayTextPaint.getFontMetrics().bottom - mDayTextPaint.getFontMetrics().top) / 2 / 2, mCircleRadius, mSchemeBasicPaint);
        }

        // Both branches set the same seven paint colours, so no colour from the previous cell's
        // branch carries over into this one.
        if(calendar.isFlagged() && calendar.isCurrentMonth()){
            mSecondarySchemeTextPaint.setColor(0xFF333333);
            mDayTextPaint.setColor(0xFF333333);
            mLunarTextPaint.setColor(0xFF999999);
            mSchemeTextPaint.setColor(0xFF333333);
            mSchemeLunarTextPaint.setColor(0xFF999999);
            mCurrentLunarTextPaint.setColor(0x55999999);
            mCurrentMonthTextPaint.setColor(0x55333333);
        }else {
            // The night flag is read from SettingsStore on every draw and defaults to false; it
            // only switches the three main text paints between dark grey and white.
            boolean isNight = Boolean.valueOf(SettingsStore.INSTANCE.getBoolean("isNight", false));
            if(!isNight){
                mSecondarySchemeTextPaint.setColor(0xFF333333);
                mDayTextPaint.setColor(0xFF333333);
                mSchemeTextPaint.setColor(0xFF333333);
            }else {
                mSecondarySchemeTextPaint.setColor(Color.WHITE);
                mDayTextPaint.setColor(Color.WHITE);
                mSchemeTextPaint.setColor(Color.WHITE);
            }
            mLunarTextPaint.setColor(0xFF999999);
            mSchemeLunarTextPaint.setColor(0xFF999999);
            mCurrentMonthTextPaint.setColor(0x55333333);
            mCurrentLunarTextPaint.setColor(0x55999999);
        }
        // A selected day uses the selection paints for both lines; the lunar line is drawn
        // mItemHeight / 10 below the baseline, e.g. 12 px for a 120 px cell.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        }else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mCurrentMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    !TextUtils.isEmpty(calendar.getFestival()) ? mSecondarySchemeTextPaint :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ||
                                    !TextUtils.isEmpty(calendar.getHoliday()) ?
                                    mAccentLunarTextPaint: mSchemeLunarTextPaint);
        } else {

            // Unmarked days check today first, then current month; for the lunar line the order is
            // today, festival, holiday, solar term, then the plain lunar paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurrentDayTextPaint :
                            calendar.isCurrentMonth() ? mDayTextPaint : mCurrentMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurTextPaint :
                            !TextUtils.isEmpty(calendar.getFestival()) ? mSecondarySchemeTextPaint :
                                    !TextUtils.isEmpty(calendar.getHoliday()) ?
                                            mAccentLunarTextPaint:!TextUtils.isEmpty(calendar.getSolarTerm()) ?
                                            mAccentLunarTextPaint: mLunarTextPaint);
        }
    }


    @Override
    public void drawDots(Canvas canvas, MonthGroup calendar, int x) {
        if(hasMark(calendar)){
            circlePaint.setColor(0xFFFE5240);
        }else {
            circlePaint.setColor(0xFFFE5240);
        }
        //标注点的Y坐标
        int py = mItemHeight - dotSpacing * 3; //底部留空间
        canvas.drawCircle(x + mItemWidth / 2, py, dotRadius, circlePaint);
    }


    @Override
    public void updateTextSizes() {
        mSecondarySchemeTextPaint.setTextSize(mLunarTextPaint.getTextSize());
        mAccentLunarTextPaint.setTextSize(mLunarTextPaint.getTextSize());

        // 12 dp radius shared by the today circle and the marked background circle.
        mCircleRadius = dpToPx(getContext(), 12);
    }

    @Override
    public boolean drawMarkBackground(Canvas canvas, MonthGroup calendar, int x, boolean isClick) {
        int cx = x + mItemWidth / 2;//圆点的X坐标
        int cy = mItemHeight / 2;   //圆点的Y坐标
        int top = -mItemHeight / 6;

        //绘制圆形
        canvas.drawCircle(cx, mTextBaseLine + top - (mDayTextPaint.getFontMetrics().bottom - mDayTextPaint.getFontMetrics().top) / 2 / 2, mCircleRadius, mRangePaint);
        return true;
    }

}
