/*
 * Holds one alarm's settings as mutable fields with defaults, so Alarm() with no arguments is an
 * enabled, vibrating one-off alarm at full volume with a five-minute snooze; the read-only
 * properties at the end are only extra names over the same fields.
 */
package app.alarm

/**
 * An alarm. [time] is its minute of the day and [repeat] its Monday-first weekday mask (-1 later
 * today, -2 tomorrow); an interval alarm (type 2) fires every month, day, hour and minute interval
 * from its start date. [sound] is the volume from 0 to 100, [ring] the ringtone's address and
 * [snooze] the minutes a snooze waits.
 */
class Alarm(
    var id: Int = 0,
    var label: String = "",
    var time: Int = 0,
    var repeat: Int = -1,
    var enabled: Boolean = true,
    var vibrate: Boolean = true,
    var sound: Int = 100,
    var ring: String = "",
    var snooze: Int = 5,
    var type: Int = 1,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var hour: Int = 0,
    var minute: Int = 0,
    var monthInterval: Int = 0,
    var dayInterval: Int = 0,
    var hourInterval: Int = 0,
    var minuteInterval: Int = 0
) {
    val repeatDays get() = repeat
    val timeOfDay get() = time
    val snoozeMinutes get() = snooze
    val repeatCount get() = repeat
    /**
     * Java callers set this through setIsEnabled, and it writes the same enabled field.
     */
    @set:JvmName("setIsEnabled") var isEnabled get() = enabled; set(value) { enabled = value }
}
