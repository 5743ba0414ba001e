/*
 * Draws one day cell of a month grid that supports range selection: an outline ring, range
 * backgrounds made of rectangles and circles, and the day number with its lunar line.
 * updateTextSizes sets radius from the cell size and switches the ring paint to stroke.
 * drawCircleBackground and drawRangeBackground both use that radius, so they draw nothing visible
 * until it has run, because radius starts at 0. drawDayContent picks paints from the selection,
 * scheme, today, range-boundary and festival/holiday/solar-term state.
 */
package com.lorverex.zahsjd.fdgha.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.app.main.ui.base.BaseDayView2;

import com.xd.calendar.seas.R;
import lib.calendar.core.model.entity.MonthGroup;

/**
 * 描述：月视图日期
 */
public class MonthDayView extends BaseDayView2 {

    public Paint mPrimarySchemaTextPaint = new Paint();
    public Paint mSecondarySchemeTextPaint = new Paint();

    public Paint mCircleEndPointPaint;
    public int radius;

    public MonthDayView(Context context) {
        super(context);

        mCircleEndPointPaint = new Paint();
        mCircleEndPointPaint.setAntiAlias(true);
        mCircleEndPointPaint.setStyle(Paint.Style.FILL);
        mCircleEndPointPaint.setColor(0x66768DFF);

        mPrimarySchemaTextPaint.setColor(0xFF333333);
        mPrimarySchemaTextPaint.setAntiAlias(true);
        mPrimarySchemaTextPaint.setTextAlign(Paint.Align.CENTER);

        mSecondarySchemeTextPaint.setAntiAlias(true);
        mSecondarySchemeTextPaint.setTextAlign(Paint.Align.CENTER);
        // Accent colour for the lunar line on days with a holiday or solar term.
        mSecondarySchemeTextPaint.setColor(context.getResources().getColor(R.color.holiday_accent));
    }

    /**
     * 绘制圆形背景
     * @param canvas 画布
     * @param MonthGroup 自定义日历日期信息实体
     * @param x x坐标
     * @param hasScheme 是否标记
     */
    @Override
    public void drawCircleBackground(Canvas canvas, MonthGroup MonthGroup, int x, boolean hasScheme) {
        // A ring centred in the cell; it is an outline only after updateTextSizes sets the paint
        // to stroke.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mCircleRingPaint);
    }

    /**
     * 绘制日期的相关信息
     * @param canvas 画布
     * @param MonthGroup 自定义日历日期信息实体
     * @param x x坐标
     * @param hasScheme 是否标记
     * @param isSelected 是否选中
     */
    @Override
    public void drawDayContent(Canvas canvas, MonthGroup MonthGroup, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = -mItemHeight / 6;
        // isInRange holds the isRangeStart result and isEndRange holds the negation of isRangeEnd;
        // only when both are true, and the day is in the current month, is the normal day or
        // scheme paint used instead of mCurrentMonthTextPaint.
        boolean isInRange = isRangeStart(MonthGroup);
        boolean isEndRange = !isRangeEnd(MonthGroup);
        if (isSelected) {
            canvas.drawText(String.valueOf(MonthGroup.getDay()), cx, mTextBaseLine + top,
                    mSelectTextPaint);
            canvas.drawText(MonthGroup.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    mSelectedLunarTextPaint);
        } else if (hasScheme) {

            canvas.drawText(String.valueOf(MonthGroup.getDay()), cx, mTextBaseLine + top,
                    MonthGroup.isCurrentDay() ? mCurrentDayTextPaint : MonthGroup.isCurrentMonth() && isInRange && isEndRange ? mSchemeTextPaint : mCurrentMonthTextPaint);

            // Lunar paint order for marked days: festival, then solar term or holiday, else the
            // scheme lunar paint.
            canvas.drawText(MonthGroup.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    !TextUtils.isEmpty(MonthGroup.getFestival()) ? mPrimarySchemaTextPaint :!TextUtils.isEmpty(MonthGroup.getSolarTerm()) ||
                            !TextUtils.isEmpty(MonthGroup.getHoliday()) ?
                            mSecondarySchemeTextPaint: mSchemeLunarTextPaint);

        } else {
            canvas.drawText(String.valueOf(MonthGroup.getDay()), cx, mTextBaseLine + top,
                    MonthGroup.isCurrentDay() ? mCurrentDayTextPaint :
                            MonthGroup.isCurrentMonth() && isInRange && isEndRange ? mDayTextPaint : mCurrentMonthTextPaint);
            // For unmarked days today wins, then festival, then holiday or solar term (same
            // paint), else the plain lunar paint.
            canvas.drawText(MonthGroup.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    MonthGroup.isCurrentDay() ? mCurTextPaint : !TextUtils.isEmpty(MonthGroup.getFestival()) ? mPrimarySchemaTextPaint :
                            !TextUtils.isEmpty(MonthGroup.getHoliday()) ?
                                    mSecondarySchemeTextPaint: !TextUtils.isEmpty(MonthGroup.getSolarTerm()) ? mSecondarySchemeTextPaint : mLunarTextPaint);
        }
    }

    /**
     * 修改自定义属性需要重新测量文字大小
     */
    @Override
    public void updateTextSizes() {
        mPrimarySchemaTextPaint.setTextSize(mLunarTextPaint.getTextSize());
        mSecondarySchemeTextPaint.setTextSize(mLunarTextPaint.getTextSize());
        // Integer division happens before the multiply, e.g. min(103, 120) gives 103 / 5 = 20,
        // then 40, not 41.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mCircleRingPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制范围的背景
     */
    @Override
    public boolean drawRangeBackground(Canvas canvas, MonthGroup calendar, int x, boolean hasScheme, boolean isSelected, boolean isInSameWeek) {

        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Every shape spans cy ± radius. When selected, a shared-week cell fills its full width;
        // otherwise a left-half rectangle plus a circle rounds off the right end.
        if (isSelected) {
            if(isInSameWeek) {
                canvas.drawRect(x, cy - radius, x + mItemWidth, cy + radius, mRangePaint);
            } else {
                canvas.drawRect(x, cy - radius, cx + 0, cy + radius, mRangePaint);
                canvas.drawCircle(cx, cy, radius, mRangePaint);
            }
        } else {
            if(isInSameWeek) {
                // When not selected, a shared-week cell adds a rectangle from the centre to the
                // right edge, so with the circle its left end is rounded.
                canvas.drawRect(cx , cy - radius, x + mItemWidth, cy + radius, mRangePaint);
            }
            canvas.drawCircle(cx, cy, radius, mRangePaint);
        }
        // Always returns false after drawing.
        return false;
    }

}
