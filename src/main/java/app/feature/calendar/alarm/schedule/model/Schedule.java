package app.feature.calendar.alarm.schedule.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A schedule: one class for the schedules made on the home calendar and on the add-reminder page.
 * year to minute and endYear to endMinute give its start and end, startTime and endTime the same in
 * milliseconds; reminders, repeatType and alarmId (a Monday-first weekday mask, -1 today, -2
 * tomorrow) decide its alarms. The schedule editor fills startTime and endTime, allDay, remindType
 * (its reminder choice: 0 or 7 none, 1-6 on the day or 1, 2, 3, 5, 7 days before at remindHour:
 * remindMinute, 8 on time, 9-13 5 minutes, 30 minutes, 1 hour, 1 day, 2 days before), repeatRule (0
 * none, 1 daily, 2 every year on the day that repeatText names) with its repeatText, and the to-do flag waitTransact.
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

    public Schedule() {
    }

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
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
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
    public List<Reminder> getReminders() { return reminders; }
    public void setReminders(List<Reminder> reminders) { this.reminders = reminders; }
    public int getRepeatType() { return repeatType; }
    public void setRepeatType(int repeatType) { this.repeatType = repeatType; }
    public int getAlarmId() { return alarmId; }
    public void setAlarmId(int alarmId) { this.alarmId = alarmId; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public boolean isDone() { return done; }
    public void setDone(boolean done) { this.done = done; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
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

    // The names the schedule detail screen's helpers use for the same fields; no colour name reads as "无".
    public Integer getPriorityIndex() { return priority; }
    public void setPriorityIndex(Integer priorityIndex) { this.priority = priorityIndex; }
    public String getSelectedName() { return projectName == null ? "无" : projectName; }
    public void setMonthText(String monthText) { this.projectName = monthText; }
    public boolean getComplete() { return done; }
    public void setComplete(boolean complete) { this.done = complete; }
}
