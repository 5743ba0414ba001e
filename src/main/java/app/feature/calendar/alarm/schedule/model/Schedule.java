/*
 * ScheduleRepository stores schedules as JSON through Gson, and several screens read them through
 * alias getters over the same fields. getReminders, getRepeatType and getAlarmId are worked out on
 * every call from the editor's fields, so changes to remindType or repeatRule show at once. The
 * millisecond times and the calendar fields agree only when the millisecond setters were used
 * last.
 */
package app.feature.calendar.alarm.schedule.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A schedule: one class for the schedules made on the home calendar and on the add-reminder page.
 * year to minute and endYear to endMinute give its start and end, startTime and endTime the same in
 * milliseconds; reminders, repeatType and alarmId (a Monday-first weekday mask, -1 today, -2
 * tomorrow) decide its alarms. The schedule editor fills startTime and endTime, allDay, remindType
 * (its reminder choice: 0 or 7 none, 1-6 on the day or 1, 2, 3, 5, 7 days before at remindHour:
 * remindMinute, 8 on time, 9-13 5 minutes, 30 minutes, 1 hour, 1 day, 2 days before), repeatRule (0
 * none, 1 daily, 2 every year on the day that repeatText names) with its repeatText, and the to-do flag waitTransact.
 * Setting startTime or endTime sets the calendar fields and date to match; a remind choice of the
 * editor stands for the reminders, and its daily repeat for repeatType 1 on every weekday.
 */
public class Schedule {
    private String title = "";
    private int id;
    private int repeatInterval;
    private int repeatDayMask;
    private String date = "";
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMinute;
    /**
     * Defaults to an empty list; the second constructor and setReminders replace it with the
     * caller's list itself.
     */
    private List<Reminder> reminders = new ArrayList<>();
    private int repeatType;
    private int alarmId;
    private String remark = "";
    private String category = "";
    private boolean done;
    private long startTime;
    private long endTime;
    private String subtaskJson;
    private String imageJson;
    /**
     * Boxed, so null means unset.
     */
    private Integer priority;
    private String priorityText;
    private String tagName;
    private Integer tagColor;
    private Integer tagIcon;
    private boolean waitTransact;
    private boolean postponed;
    private String projectName;
    private boolean allDay;
    private int remindType;
    private String remindHour;
    private String remindMinute;
    private int repeatRule;
    private String repeatText;
    private boolean remindEnabled;
    private long createTime;
    private long updateTime;

    /**
     * Gson uses this constructor when it reads stored JSON, so the field initialisers supply the
     * values of keys missing from it.
     */
    public Schedule() {
    }

    /**
     * Sets the calendar fields and the date text directly but leaves startTime and endTime at 0,
     * so time-range queries see such a schedule at the epoch until setStartTime and setEndTime are
     * called.
     */
    public Schedule(String title, int id, int repeatInterval, int repeatDayMask, String date,
                    int year, int month, int day, int hour, int minute,
                    int endYear, int endMonth, int endDay, int endHour, int endMinute,
                    List<Reminder> reminders, int repeatType, int alarmId, String remark, String category) {
        this.title = title;
        this.id = id;
        this.repeatInterval = repeatInterval;
        this.repeatDayMask = repeatDayMask;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.reminders = reminders;
        this.repeatType = repeatType;
        this.alarmId = alarmId;
        this.remark = remark;
        this.category = category;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getRepeatInterval() { return repeatInterval; }
    public void setRepeatInterval(int repeatInterval) { this.repeatInterval = repeatInterval; }
    public int getRepeatDayMask() { return repeatDayMask; }
    public void setRepeatDayMask(int repeatDayMask) { this.repeatDayMask = repeatDayMask; }
    /**
     * date and year to minute have no setters; they change only through the second constructor or
     * setStartTime.
     */
    public String getDate() { return date; }
    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public int getEndYear() { return endYear; }
    public void setEndYear(int endYear) { this.endYear = endYear; }
    public int getEndMonth() { return endMonth; }
    public void setEndMonth(int endMonth) { this.endMonth = endMonth; }
    public int getEndDay() { return endDay; }
    public void setEndDay(int endDay) { this.endDay = endDay; }
    public int getEndHour() { return endHour; }
    public void setEndHour(int endHour) { this.endHour = endHour; }
    public int getEndMinute() { return endMinute; }
    public void setEndMinute(int endMinute) { this.endMinute = endMinute; }
    /** The reminders stored, or the one that the editor's remind choice (remindType above 0) stands for. */
    public List<Reminder> getReminders() {
        // remindType 0 is the only case that returns the stored list. Every other value builds a
        // new list on each call, so edits to that list are not kept, and setReminders shows no
        // effect until remindType is 0 again.
        if (remindType == 0) return reminders;
        List<Reminder> list = new ArrayList<>();
        if (remindType <= 6) {
            int daysBefore = new int[]{0, 1, 2, 3, 5, 7}[remindType - 1];
            // Gives the minutes from the reminder to the start. remindType 3 (2 days before) at
            // 08:00 for a 14:00 start gives 2 × 1440 + 840 − 480 = 3240. On the same day, a
            // reminder later than the start gives a negative amount, such as -60 for 09:00 against
            // 08:00.
            list.add(new Reminder(9, daysBefore * 24 * 60 + hour * 60 + minute - number(remindHour) * 60 - number(remindMinute), 1));
        } else if (remindType >= 8) {
            // remindType 8 gives 0 minutes and 12 gives 1440; remindType 7 matches neither branch
            // and yields an empty list.
            list.add(new Reminder(9, new int[]{0, 5, 30, 60, 24 * 60, 2 * 24 * 60}[remindType - 8], 1));
        }
        return list;
    }

    /**
     * Null or empty text counts as 0; any other text that is not a number throws
     * NumberFormatException.
     */
    private static int number(String text) { return text == null || text.isEmpty() ? 0 : Integer.parseInt(text); }

    public void setReminders(List<Reminder> reminders) { this.reminders = reminders; }
    /**
     * The stored repeatType is left untouched and shows again once repeatRule is no longer 1.
     */
    public int getRepeatType() { return repeatRule == 1 ? 1 : repeatType; }
    public void setRepeatType(int repeatType) { this.repeatType = repeatType; }
    /**
     * 0x7F sets the seven low bits, one for each weekday from Monday, so a daily rule reads as
     * every day of the week.
     */
    public int getAlarmId() { return repeatRule == 1 ? 0x7F : alarmId; }
    public void setAlarmId(int alarmId) { this.alarmId = alarmId; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public boolean isDone() { return done; }
    public void setDone(boolean done) { this.done = done; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // fields reads the time in the default time zone, so the same milliseconds give other
        // calendar fields in another zone.
        int[] fields = fields(startTime);
        year = fields[0];
        month = fields[1];
        day = fields[2];
        hour = fields[3];
        minute = fields[4];
        // Locale.US keeps ASCII digits; the zero-padded form, such as "2024年03月05日", is the form
        // MonthGroup's date is documented to carry.
        date = String.format(Locale.US, "%04d年%02d月%02d日", year, month, day);
    }
    public long getEndTime() { return endTime; }
    /**
     * Unlike setStartTime, this builds no date text, so date keeps naming the start day.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        int[] fields = fields(endTime);
        endYear = fields[0];
        endMonth = fields[1];
        endDay = fields[2];
        endHour = fields[3];
        endMinute = fields[4];
    }

    /** Year, month (1-12), day, hour and minute of [millis] in local time. */
    private static int[] fields(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }
    public String getSubtaskJson() { return subtaskJson; }
    public void setSubtaskJson(String subtaskJson) { this.subtaskJson = subtaskJson; }
    public String getImageJson() { return imageJson; }
    public void setImageJson(String imageJson) { this.imageJson = imageJson; }
    public Integer getPriority() { return priority; }
    public void setPriority(Integer priority) { this.priority = priority; }
    public String getPriorityText() { return priorityText; }
    public void setPriorityText(String priorityText) { this.priorityText = priorityText; }
    public String getTagName() { return tagName; }
    public void setTagName(String tagName) { this.tagName = tagName; }
    public Integer getTagColor() { return tagColor; }
    public void setTagColor(Integer tagColor) { this.tagColor = tagColor; }
    public Integer getTagIcon() { return tagIcon; }
    public void setTagIcon(Integer tagIcon) { this.tagIcon = tagIcon; }
    public boolean isWaitTransact() { return waitTransact; }
    public void setWaitTransact(boolean waitTransact) { this.waitTransact = waitTransact; }
    public boolean isPostponed() { return postponed; }
    public void setPostponed(boolean postponed) { this.postponed = postponed; }
    public String getProjectName() { return projectName; }
    public void setProjectName(String projectName) { this.projectName = projectName; }
    public boolean isAllDay() { return allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }
    public int getRemindType() { return remindType; }
    public void setRemindType(int remindType) { this.remindType = remindType; }
    public String getRemindHour() { return remindHour; }
    public void setRemindHour(String remindHour) { this.remindHour = remindHour; }
    public String getRemindMinute() { return remindMinute; }
    public void setRemindMinute(String remindMinute) { this.remindMinute = remindMinute; }
    public int getRepeatRule() { return repeatRule; }
    public void setRepeatRule(int repeatRule) { this.repeatRule = repeatRule; }
    public String getRepeatText() { return repeatText; }
    public void setRepeatText(String repeatText) { this.repeatText = repeatText; }
    public long getCreateTime() { return createTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    /** The home screen's names for startTime, endTime and waitTransact. */
    public long getStartDayTime() { return startTime; }
    public long getEndDayTime() { return endTime; }
    public boolean isTodo() { return waitTransact; }
    /** The start's time of day, HH:mm. */
    public String getTime() { return String.format(Locale.US, "%02d:%02d", hour, minute); }

    // The names the schedule detail screen's helpers use for the same fields; no colour name reads as "无".
    public Integer getPriorityIndex() { return priority; }
    public void setPriorityIndex(Integer priorityIndex) { this.priority = priorityIndex; }
    /**
     * "无" is colorNames[0] in MonthGroup, so a lookup in colorMap gives level 0.
     */
    public String getSelectedName() { return projectName == null ? "无" : projectName; }
    /**
     * Despite its name, this writes projectName, which getSelectedName reads back.
     */
    public void setMonthText(String monthText) { this.projectName = monthText; }
    public boolean getComplete() { return done; }
    /**
     * complete and done are the same field, as are priorityIndex and priority.
     */
    public void setComplete(boolean complete) { this.done = complete; }
    public boolean isRemindEnabled() { return remindEnabled; }
    public void setRemindEnabled(boolean remindEnabled) { this.remindEnabled = remindEnabled; }
}
