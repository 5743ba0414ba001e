/*
 * Holds the fields that the schedule date dialog fills, as a plain mutable bean that checks none
 * of its values. Each getter and setter pair reads and writes one field. The five setters at the
 * end only forward to the matching setters, so either name sets the same field. Nothing ties the
 * fields to one another: start and end are never compared, and the reminder's hour and minute are
 * kept as text, apart from its type.
 */
package base.data.core.model.schedule;

/**
 * What the schedule date dialog collects: the start and end (epoch millis, 0 for not set), the
 * all-day flag, the reminder (remindType as DateDialog reports it, 0 until one is picked, with its
 * clock time for the day-before reminders) and the repeat (repeatType as the repeat picker reports it, with its label).
 * The dialog's handlers set some of these under other names (setRemindIndex and the like).
 */
public class ScheduleDraft {
    private long startTime;
    private long endTime;
    private boolean allDay;
    private String remindHour;
    private String remindMinute;
    /**
     * The field is boxed, but it starts at 0 and only the int setter writes it, so getRemindType
     * never returns null.
     */
    private Integer remindType = 0;
    private int repeatType;
    private String repeatRuleText;

    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public boolean isAllDay() { return allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }
    public String getRemindHour() { return remindHour; }
    public void setRemindHour(String remindHour) { this.remindHour = remindHour; }
    public String getRemindMinute() { return remindMinute; }
    public void setRemindMinute(String remindMinute) { this.remindMinute = remindMinute; }
    public Integer getRemindType() { return remindType; }
    /**
     * The setter takes a primitive, so a null cannot be stored through it.
     */
    public void setRemindType(int remindType) { this.remindType = remindType; }
    public int getRepeatType() { return repeatType; }
    public void setRepeatType(int repeatType) { this.repeatType = repeatType; }
    public String getRepeatRuleText() { return repeatRuleText; }
    public void setRepeatRuleText(String repeatRuleText) { this.repeatRuleText = repeatRuleText; }

    public void setRemindIndex(int remindType) { setRemindType(remindType); }
    public void setRemindTimeValue(String remindHour) { setRemindHour(remindHour); }
    public void setRemindUnit(String remindMinute) { setRemindMinute(remindMinute); }
    public void setRepeatIndex(int repeatType) { setRepeatType(repeatType); }
    public void setRepeatContent(String repeatRuleText) { setRepeatRuleText(repeatRuleText); }
}
