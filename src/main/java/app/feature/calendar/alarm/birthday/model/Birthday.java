/*
 * Holds one birthday's fields with plain getters and setters and no further logic; the reminders
 * list is shared with callers rather than copied.
 */
package app.feature.calendar.alarm.birthday.model;

import java.util.ArrayList;
import java.util.List;

/** A birthday: its date (lunar or Gregorian, year maybe hidden) and the days before it to remind (0, 1, 3, 7). */
public class Birthday {
    private int id;
    private String name;
    private int year;
    private int month;
    private int day;
    /**
     * Starts empty, but the constructor replaces it with whatever list the caller passes.
     */
    private List<Integer> reminders = new ArrayList<>();
    private boolean lunar;
    private boolean goneYear;
    private boolean selected;
    /**
     * Not a constructor argument, so it starts false.
     */
    private boolean checkable;

    /**
     * Stores the reminders list by reference, so later changes the caller makes to that list show
     * up here.
     */
    public Birthday(int id, String name, int year, int month, int day, List<Integer> reminders,
                    boolean lunar, boolean goneYear, boolean selected) {
        this.id = id;
        this.name = name;
        this.year = year;
        this.month = month;
        this.day = day;
        this.reminders = reminders;
        this.lunar = lunar;
        this.goneYear = goneYear;
        this.selected = selected;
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
     * Returns the stored list itself, so callers add or remove reminder days in place; there is no
     * setter.
     */
    public List<Integer> getReminders() { return reminders; }
    public boolean isLunar() { return lunar; }
    public void setLunar(boolean lunar) { this.lunar = lunar; }
    public boolean isGoneYear() { return goneYear; }
    public void setGoneYear(boolean goneYear) { this.goneYear = goneYear; }
    /**
     * Read as getSelected rather than isSelected, unlike the other flags here.
     */
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean getCheckable() { return checkable; }
    public void setCheckable(boolean checkable) { this.checkable = checkable; }
}
