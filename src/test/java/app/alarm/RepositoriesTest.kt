/*
 * Checks the repositories' contracts under Robolectric. Adding with an existing id replaces the
 * old entry, and removal and update match by id. Schedules get ids in insertion order, and
 * queryByTime finds a schedule by the days it covers.
 */
package app.alarm

import app.feature.calendar.alarm.birthday.model.Birthday
import app.feature.calendar.alarm.commemoration.model.CommemorationDay
import app.feature.calendar.alarm.schedule.model.Schedule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    /**
     * Every birthday here shares the same date, reminders and flags; only the id and name vary.
     */
    private fun birthday(id: Int, name: String) = Birthday(id, name, 1990, 5, 20, mutableListOf(0, 3), true, false, false)

    @Test
    fun birthdaysAreStoredReplacedByIdAndRemoved() {
        assertTrue(BirthdayRepository.getBirthdayList().isEmpty())
        BirthdayRepository.addBirthday(birthday(1, "Ann"))
        BirthdayRepository.addBirthday(birthday(2, "Bob"))
        // The same id 1 replaces the entry and moves it to the end, giving Bob then Anna.
        BirthdayRepository.addBirthday(birthday(1, "Anna"))
        assertEquals(listOf("Bob", "Anna"), BirthdayRepository.getBirthdayList().map { it.name })
        assertEquals(listOf(0, 3), BirthdayRepository.getBirthdayById(1)!!.reminders)
        assertTrue(BirthdayRepository.getBirthdayById(1)!!.isLunar)
        // Removal matches by id, since these copies have an empty name.
        BirthdayRepository.removeBirthday(birthday(2, ""))
        BirthdayRepository.removeBirthday(birthday(1, ""))
        assertTrue(BirthdayRepository.getBirthdayList().isEmpty())
        assertNull(BirthdayRepository.getBirthdayById(1))
    }

    @Test
    fun commemorationDaysAreStoredReplacedByIdAndRemoved() {
        val day = CommemorationDay(4, "Wedding", 2015, 10, 1, mutableListOf(7), false, false, false)
        CommemorationDayRepository.addCommemorationDay(day)
        // The same object, renamed and added again, replaces the entry rather than duplicating it.
        day.name = "Our wedding"
        CommemorationDayRepository.addCommemorationDay(day)
        assertEquals(listOf("Our wedding"), CommemorationDayRepository.getCommemorationDayList().map { it.name })
        assertEquals(listOf(7), CommemorationDayRepository.getCommemorationDayById(4)!!.checkedDays)
        CommemorationDayRepository.removeCommemorationDay(day)
        assertTrue(CommemorationDayRepository.getCommemorationDayList().isEmpty())
    }

    @Test
    fun alarmsAreUpdatedOnlyByTheirId() {
        AlarmRepository.saveAlarms(listOf(Alarm(id = 1, label = "wake", time = 420), Alarm(id = 2, label = "nap", time = 780)))
        // Only id 2 changes; id 1 keeps 420.
        AlarmRepository.updateAlarm(Alarm(id = 2, label = "nap", time = 800, snooze = 10))
        assertEquals(420, AlarmRepository.findAlarmById(1)!!.time)
        assertEquals(800, AlarmRepository.findAlarmById(2)!!.time)
        assertEquals(10, AlarmRepository.findAlarmById(2)!!.snooze)
        assertNull(AlarmRepository.findAlarmById(3))
        // Saving an empty list clears every alarm.
        AlarmRepository.saveAlarms(emptyList())
        assertTrue(AlarmRepository.loadAlarms().isEmpty())
    }

    @Test
    fun schedulesGetIdsAndAreFoundByTheDaysTheyCover() {
        // Milliseconds in a day; the times below are whole-day offsets from the epoch.
        val day = 24 * 60 * 60 * 1000L
        val first = Schedule().apply { title = "trip"; startTime = 10 * day + 1000; endTime = 12 * day }
        val second = Schedule().apply { title = "call"; startTime = 20 * day; endTime = 20 * day + 1000 }
        ScheduleRepository.insert(first)
        ScheduleRepository.insert(second)
        // Ids start at 1 and follow insertion order.
        assertEquals(listOf(1, 2), ScheduleRepository.getAllSchedules().map { it.id })
        // The query's last day counts whole: a trip starting in the morning of day 10 is on it.
        assertEquals(listOf("trip"), ScheduleRepository.queryByTime(10 * day, 10 * day).map { it.title })
        // Days 13 to 19 lie between the trip's end on day 12 and the call on day 20.
        assertTrue(ScheduleRepository.queryByTime(13 * day, 19 * day).isEmpty())
        second.title = "call back"
        // Update matches by id and keeps the schedule's place in the list.
        ScheduleRepository.update(second)
        assertEquals(listOf("trip", "call back"), ScheduleRepository.getAllSchedules().map { it.title })
        ScheduleRepository.delete(first)
        // Deleting one schedule leaves the other reachable by its id.
        assertEquals("call back", ScheduleRepository.getScheduleById(2)!!.title)
        assertNull(ScheduleRepository.getScheduleById(1))
    }
}
