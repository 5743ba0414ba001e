/*
 * Lays the host's days out row by row in seven columns. The row count is the day count divided by
 * seven and rounded up, at least 1; for example, 35 days give (35+6)/7 = 5 rows, each
 * host.getItemHeight() tall. The measured height stays 0 until setup supplies a host. Subclasses
 * get the cell size through onCellSize and paint each cell in drawDay. A press and release that
 * move less than the touch slop are mapped to a cell index, and that day goes to host.onDayClick.
 */
package lib.calendar.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import lib.calendar.core.model.entity.MonthGroup;

/**
 * Stand-in for the calendar library's base day view: lays a CalendarHostView's days out in rows of
 * seven cells, has each cell drawn by the subclass and reports taps on a cell to the host.
 */
public abstract class BaseCalendarView extends View {
    protected CalendarHostView host;
    protected List<MonthGroup> items = new ArrayList<>();
    private float downX;
    private float downY;

    public BaseCalendarView(Context context) {
        super(context);
    }

    void setup(CalendarHostView host, List<MonthGroup> items) {
        this.host = host;
        this.items = items;
        requestLayout();
        invalidate();
    }

    private int rows() {
        return Math.max(1, (items.size() + 6) / 7);
    }

    /** A text paint of [color] and [sp] scaled pixels, centred on its x. */
    protected Paint textPaint(int color, float sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    /** A filled paint of [color]. */
    protected Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** The baseline that centres [paint]'s text in a cell of [cellHeight]. */
    protected static float baseline(Paint paint, int cellHeight) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return cellHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = host == null ? 0 : rows() * host.getItemHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        onCellSize(w / 7, h / rows());
    }

    /** Takes the cell size and sizes the text to it. */
    protected abstract void onCellSize(int cellWidth, int cellHeight);

    /** Draws [day] in the cell whose top left corner is at ([x], [y]). */
    protected abstract void drawDay(Canvas canvas, MonthGroup day, int x, int y);

    @Override
    protected void onDraw(Canvas canvas) {
        if (host == null || getWidth() == 0) return;
        int cellWidth = getWidth() / 7;
        int cellHeight = getHeight() / rows();
        for (int i = 0; i < items.size(); i++) {
            drawDay(canvas, items.get(i), (i % 7) * cellWidth, (i / 7) * cellHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop && getWidth() > 0) {
                    int column = Math.min(6, (int) (event.getX() * 7 / getWidth()));
                    int row = (int) (event.getY() * rows() / getHeight());
                    int index = row * 7 + column;
                    if (index >= 0 && index < items.size()) {
                        performClick();
                        host.onDayClick(items.get(index));
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
