/*
 * A Gregorian date held as year, month 1-12 and day, with texts and flags the day views draw.
 * Ordering, equality and hash all use one key, (year*12+month)*32+day, so two days with the same
 * date are equal whatever their texts: 2024-03-05 gives (24288+3)*32+5 = 777317. Millis and
 * plusDays go through a local-time java.util.Calendar, which counts months from zero, hence the
 * month - 1 going in and + 1 coming out.
 */
package lib.calendar.core.model.entity;

import java.util.Calendar;

import app.common.util.DefaultTimeProvider;

/**
 * Stand-in for the calendar library's day: a Gregorian date with the texts and flags that the day
 * views draw. The code reads it under two sets of names (lunar/label, festival/note,
 * solarTerm/event, currentDay/today, flagged/selected), so both are here.
 */
public class MonthGroup implements Comparable<MonthGroup> {
    private int year;
    private int month;
    private int day;
    private String lunar = "";
    private String festival = "";
    private String solarTerm = "";
    private String holiday = "";
    private boolean currentMonth = true;
    private boolean flagged;

    public MonthGroup() {
    }

    public MonthGroup(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public String getLunar() { return lunar; }
    public void setLunar(String lunar) { this.lunar = lunar; }
    public String getFestival() { return festival; }
    public String getSolarTerm() { return solarTerm; }
    public String getHoliday() { return holiday; }
    public boolean isCurrentMonth() { return currentMonth; }
    public void setCurrentMonth(boolean currentMonth) { this.currentMonth = currentMonth; }
    public boolean isFlagged() { return flagged; }

    public String getLabel() { return lunar; }
    public String getNote() { return festival; }
    public String getEvent() { return solarTerm; }
    public boolean isSelected() { return flagged; }
    public boolean isToday() { return isCurrentDay(); }

    public int year() { return year; }
    public int month() { return month; }
    public int day() { return day; }
    public long millis() { return getTimeInMillis(); }

    public boolean isCurrentDay() {
        int[] today = DefaultTimeProvider.INSTANCE.today();
        return year == today[0] && month == today[1] && day == today[2];
    }

    /** The start of this day in local time. */
    public long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /** The day [days] after this one (before it when negative). */
    public MonthGroup plusDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeInMillis());
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new MonthGroup(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public int compareTo(MonthGroup other) {
        return Integer.compare((year * 12 + month) * 32 + day, (other.year * 12 + other.month) * 32 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MonthGroup && compareTo((MonthGroup) o) == 0;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 32 + day;
    }

    /** The date as yyyyMMdd, the key of a day's marks. */
    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day);
    }
}
