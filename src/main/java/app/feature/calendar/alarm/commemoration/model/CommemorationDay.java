/*
 * Holds one commemoration day's fields. Unlike Birthday it has no hidden-year flag, and selected
 * and checkable are set only through the constructor.
 */
package app.feature.calendar.alarm.commemoration.model;

import java.util.ArrayList;
import java.util.List;

/** A commemoration day: its date (lunar or Gregorian) and the days before it to remind (0, 1, 3, 7). */
public class CommemorationDay {
    private int id;
    private String name;
    private int year;
    private int month;
    private int day;
    /**
     * Replaced by whatever list the constructor gets.
     */
    private List<Integer> checkedDays = new ArrayList<>();
    private boolean lunar;
    /**
     * selected and checkable have no getters or setters here, so they keep the constructor's
     * values.
     */
    private boolean selected;
    private boolean checkable;

    /**
     * Keeps the checkedDays list by reference, so the caller and this object share it.
     */
    public CommemorationDay(int id, String name, int year, int month, int day, List<Integer> checkedDays,
                            boolean lunar, boolean selected, boolean checkable) {
        this.id = id;
        this.name = name;
        this.year = year;
        this.month = month;
        this.day = day;
        this.checkedDays = checkedDays;
        this.lunar = lunar;
        this.selected = selected;
        this.checkable = checkable;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    /**
     * Returns the stored list itself; with no setter, callers change the reminder days in place.
     */
    public List<Integer> getCheckedDays() { return checkedDays; }
    public boolean isLunar() { return lunar; }
    public void setLunar(boolean lunar) { this.lunar = lunar; }
}
