/*
 * Runs the form that adds or edits a birthday. setBirthday must hand it a Birthday first. initData
 * then chooses an id and fills the form, for a new birthday from the current date and for an
 * existing one from its stored fields. showDate is the only writer of the year, month, day, lunar
 * and gone-year fields, and it redraws the date texts. A save checks the name, rebuilds the
 * reminders from four checkboxes, copies the fields into the Birthday, stores it, may set one
 * alarm and finishes the activity. Views come through a per-id cache.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.common.runOnActivity
import app.ad.common.showAd
import com.common.util.ClickUtil as ClickBinder
import app.common.util.DateFormatUtils as DateTextFormatter
import app.common.util.ToastHelper
import app.feature.calendar.alarm.AlarmScheduler
import app.alarm.BirthdayDialog
import app.alarm.BirthdayRepository
import app.common.util.DefaultTimeProvider
import app.alarm.core.data.LunarConverter
import app.feature.calendar.alarm.birthday.model.Birthday
import com.lorverex.zahsjd.gfhaj.BaseFragment
import com.xd.calendar.seas.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The fragment keeps no saved state, so a recreated instance needs setBirthday again before
 * initData runs.
 */
class AddBirthdayFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_add_birthday

    /**
     * Each tap on the date creates a new picker, and this field holds the most recent one.
     */
    private var dialog: BirthdayDialog? = null

    private lateinit var birthday: Birthday
    /**
     * Chosen in initData and written into the Birthday on save.
     */
    private var birthdayId: Int = 0
    /**
     * Together with endTime, bounds the window checked before an alarm is set: the last five
     * minutes of the day, written as time-of-day strings.
     */
    private val startTime = "23:55:00"
    private val endTime = "23:59:59"
    /**
     * The pattern has no date part, so every Date parsed with it falls on the same epoch day and
     * only the time of day is compared.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    /**
     * 当前时间处于当天末尾时段时，为最近一个尚未到期的提醒设置闹钟
     *
     * @param birthday 提醒
     */
    private fun updateBirthdayAlarm(birthday: Birthday) {
        // This only runs when the time of day of saving, as HH:mm:ss, falls between 23:55:00 and
        // 23:59:59.
        if (timeFormat.format(Date()).let {
                // The current time is formatted and then parsed back, which drops the date so that
                // it compares directly with the two bounds.
                DateTextFormatter.isBetween(
                    timeFormat.parse(it),
                    timeFormat.parse(startTime),
                    timeFormat.parse(endTime)
                )
            }) {
            // daysLeft comes from the fragment's year, month and day fields, which onSaveClick has
            // just copied into the Birthday.
            val daysLeft = DateTextFormatter.toDayNumber("$year-$month-$day")

            // Below 9, the largest reminder lead of 7 days can still be ahead.
            if (daysLeft < 9) {
                // Reminders are rebuilt in the order 0, 1, 3, 7, so scanning from the end tries
                // the largest lead first. The first reminder whose delay is still positive gets
                // the alarm, and the return stops the loop. Example: daysLeft 5, all four checked,
                // offset 0: 7 gives -2880 and is skipped; 3 gives 2*1440 = 2880 minutes, which is
                // scheduled.
                val second = Calendar.getInstance()[Calendar.SECOND]
                // An empty reminder list sets no alarm.
                for (i in birthday.reminders.indices.reversed()) {
                    // One day is 1440 minutes. Example: daysLeft 2, lead 1 and a minute of day of
                    // 1436 give (2 - 1) * 1440 - 1436 = 4 minutes.
                    val delay =
                        (daysLeft - birthday.reminders[i]) * 1440 - AlarmScheduler.currentMinuteOfDay()

                    // Logs the day count and the delay in seconds under a fixed tag on every pass
                    // through the loop.
                    Log.e(
                        "updateBirthday----0",
                        "$daysLeft - ${delay * 60 - second}"
                    )
                    if (delay > 0) {
                        // The minute delay becomes seconds, less the seconds already gone in the
                        // current minute. Example: a delay of 4 at second 20 gives 240 - 20 = 220.
                        AlarmScheduler.setBirthdayAlarm(
                            birthday,
                            birthday.reminders[i],
                            (delay * 60) - second
                        )
                        // At most one alarm is set per call.
                        return
                    }
                }
            }
        }
    }


    /**
     * 新增提醒
     */
    private fun onSaveClick() {
        // trim drops leading and trailing whitespace, so input made only of whitespace fails the
        // empty check below.
        val name = (findCachedViewById(R.id.add_birthday_input_name) as EditText).text.toString().trim()

        if (TextUtils.isEmpty(name)) {
            ToastHelper.show("请输入姓名")
            return
        }

        // The list is rebuilt from the checkboxes on every save, so unchecked leads do not survive
        // from an earlier edit.
        birthday.reminders.clear()
        // No duplicates can arise, because the list starts empty and each lead value is added at
        // most once.
        if ((findCachedViewById(R.id.add_birthday_check1) as CheckBox).isChecked) {
            birthday.reminders.add(0)
        } else {
            birthday.reminders.remove(0)
        }
        if ((findCachedViewById(R.id.add_birthday_check2) as CheckBox).isChecked) {
            birthday.reminders.add(1)
        } else {
            birthday.reminders.remove(1)
        }
        if ((findCachedViewById(R.id.add_birthday_check3) as CheckBox).isChecked) {
            birthday.reminders.add(3)
        } else {
            birthday.reminders.remove(3)
        }
        if ((findCachedViewById(R.id.add_birthday_check4) as CheckBox).isChecked) {
            birthday.reminders.add(7)
        } else {
            birthday.reminders.remove(7)
        }
        // Only a new birthday moves the last id on, so an edited older one cannot hand its id out again.
        if (birthday.getId() == 0) AlarmScheduler.saveBirthdayId(birthdayId)
        // For a new birthday this is the id that initData chose. For an edit it is the Birthday's
        // own id, so setting it changes nothing.
        birthday.setId(birthdayId)
        birthday.setName(name)
        birthday.setYear(year)
        birthday.setMonth(month)
        birthday.setDay(day)
        birthday.setLunar(isLunar)
        // The date and flags come from the last showDate call, made either by initData or by the
        // picker.
        birthday.setGoneYear(isGoneYear)

        BirthdayRepository.addBirthday(birthday)
        // An alarm is set from here only inside the late-evening window. Otherwise nothing is
        // scheduled by this call.
        updateBirthdayAlarm(birthday)

        // The activity closes only after the schedule is stored and the alarm step has run.
        requireActivity().finish()
    }

    /**
     * Public entry to the save, for the fragment's owner to call.
     */
    fun saveBirthday() {
        onSaveClick()
    }

    /**
     * These stay 0 and false until showDate runs from initData.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    private var isGoneYear = false
    private var isLunar = false
    /**
     * Filled when the fragment is constructed, so a new birthday opens on the date of that moment,
     * not the date when initData runs.
     */
    private var tempDate: IntArray? = DefaultTimeProvider.today()

    /**
     * This must be called before initData. birthday is lateinit, and reading it earlier throws.
     */
    fun setBirthday(
        birthday: Birthday,
    ) {
        this.birthday = birthday
    }

    /**
     * Suppresses the lint warning about building displayed text by concatenation.
     */
    @SuppressLint("SetTextI18n")
    private fun showDate(
        isLunar: Boolean,
        isGoneYear: Boolean,
        year: Int,
        month: Int,
        day: Int,
    ) {
        // These fields are what onSaveClick writes into the schedule, so the saved date is always
        // the one last shown.
        this.isGoneYear = isGoneYear
        this.isLunar = isLunar
        this.year = year
        this.month = month
        this.day = day

        // All five views are cast without a null check, so showDate must run while the fragment's
        // view exists.
        val chooseDate = findCachedViewById(R.id.add_birthday_choose_date) as TextView
        val gregorianCalendar = findCachedViewById(R.id.add_birthday_gregorian_calendar) as TextView
        val constellation = findCachedViewById(R.id.add_birthday_constellation) as TextView
        val chineseZodiac = findCachedViewById(R.id.add_birthday_chinese_zodiac) as TextView
        val remaining = findCachedViewById(R.id.add_birthday_remaining) as TextView

        // The day count splits into 30-day blocks and a remainder, as the names stand. Example: 75
        // gives 2 and 15. Both being zero shows the "today" text.
        val dayOfMonth = DateTextFormatter.toDayNumber("$year-$month-$day") / 30
        val dayOfYear = DateTextFormatter.toDayNumber("$year-$month-$day") % 30

        // A gone year hides the year and the zodiac. The lunar form adds a Gregorian line.
        if (isGoneYear) {
            if (isLunar) {
                // The lunar text is the first two converted parts only, and any further parts are
                // not shown.
                val arr = LunarConverter.toLunar(year, month, day)

                chooseDate.text = arr[0] + arr[1]
                // This reads the fields, which hold the same values as the arguments just stored.
                gregorianCalendar.text = "公历：${this.month}月${this.day}日"
                gregorianCalendar.visibility = View.VISIBLE

                // In every branch, lunar or not, the star sign is worked out from the Gregorian
                // month and day.
                constellation.text =
                    "星座：" + DateTextFormatter.starSignOf(this.month, this.day)
                chineseZodiac.visibility = View.GONE

                // All four branches give the remaining line the same two outcomes.
                if (dayOfMonth == 0 && dayOfYear == 0) {
                    remaining.text = "今天生日"
                } else {
                    remaining.text = "距离${dayOfMonth}个月 ${dayOfYear}天后"
                }
            } else {
                // With no year and no lunar form, only the month and day are shown.
                chooseDate.text = "${this.month}月${this.day}日"
                gregorianCalendar.visibility = View.GONE

                constellation.text =
                    "星座：" + DateTextFormatter.starSignOf(this.month, this.day)
                chineseZodiac.visibility = View.GONE

                if (dayOfMonth == 0 && dayOfYear == 0) {
                    remaining.text = "今天生日"
                } else {
                    remaining.text = "距离${dayOfMonth}个月 ${dayOfYear}天后"
                }
            }
        } else {
            if (isLunar) {// 农历生日
                val arr = LunarConverter.toLunar(year, month, day)

                // The Gregorian year comes first, followed by the lunar parts.
                chooseDate.text = "${this.year}年${arr[0]}${arr[1]}"
                gregorianCalendar.text =
                    "公历：${this.year}年${this.month}月${this.day}日"
                gregorianCalendar.visibility = View.VISIBLE

                constellation.text =
                    "星座：" + DateTextFormatter.starSignOf(this.month, this.day)
                // The zodiac is worked out from the Gregorian year.
                chineseZodiac.text = "生肖：" + DateTextFormatter.zodiacOf(this.year)
                chineseZodiac.visibility = View.VISIBLE

                if (dayOfMonth == 0 && dayOfYear == 0) {
                    remaining.text = "今天生日"
                } else {
                    remaining.text = "距离${dayOfMonth}个月 ${dayOfYear}天后"
                }
            } else {
                chooseDate.text = "${this.year}年${this.month}月${this.day}日"
                gregorianCalendar.visibility = View.GONE

                constellation.text =
                    "星座：" + DateTextFormatter.starSignOf(this.month, this.day)
                // Only the lunar branch with a year shows the zodiac. Here it is hidden, as in
                // both gone-year branches.
                chineseZodiac.visibility = View.GONE

                if (dayOfMonth == 0 && dayOfYear == 0) {
                    remaining.text = "今天生日"
                } else {
                    remaining.text = "距离${dayOfMonth}个月 ${dayOfYear}天后"
                }
            }
        }
    }

    override fun initData() {
        if (birthday.getId() == 0) {
            // An id of 0 marks a new birthday. It gets id 1 when the repository is empty,
            // otherwise the last id plus one. Example: last id 4 gives 5. The same value is later
            // written by setId.
            birthdayId =
                if (BirthdayRepository.getBirthdayList().size == 0) 1 else AlarmScheduler.getBirthdayId() + 1
            // tempDate is read as year, month, day, so a new schedule starts on the current date.
            showDate(false, false, tempDate!![0], tempDate!![1], tempDate!![2])
        } else {
            // The name is filled in after initViews has added the watcher, so any spaces in a
            // stored name are removed here too.
            birthdayId = birthday.getId()
            (findCachedViewById(R.id.add_birthday_input_name) as EditText).setText(birthday.getName())
            showDate(
                birthday.isLunar(),
                birthday.isGoneYear(),
                birthday.getYear(),
                birthday.getMonth(),
                birthday.getDay()
            )

            // This loop only checks boxes and clears none first, so the other boxes keep their
            // state from the layout. Values other than 0, 1, 3 and 7 check nothing.
            for (num in birthday.reminders) {
                // The values 0, 1, 3, 7 map to check1 through check4, mirroring onSaveClick.
                if (num == 0) (findCachedViewById(R.id.add_birthday_check1) as CheckBox).isChecked = true
                if (num == 1) (findCachedViewById(R.id.add_birthday_check2) as CheckBox).isChecked = true
                if (num == 3) (findCachedViewById(R.id.add_birthday_check3) as CheckBox).isChecked = true
                if (num == 7) (findCachedViewById(R.id.add_birthday_check4) as CheckBox).isChecked = true
            }
        }
    }

    override fun initViews() {
        // ClickUtil's half-second guard stops a double tap from opening two pickers.
        ClickBinder.setOnClick(
            findCachedViewById(R.id.add_birthday_choose_date) as TextView,
            object : ClickBinder.OnClickListener {
                override fun onClick() {
                    showBirthdayPicker()
                }
            })
        (findCachedViewById(R.id.add_birthday_input_name) as EditText?)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Calling setText inside this callback triggers it again with the cleaned text, which
            // has no space, so the repetition stops after one pass.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 姓名中不允许出现空格，输入后立即去掉
                if (s.toString().contains(" ")) {
                    // Splitting on spaces and joining the parts removes every space, not only the
                    // one just typed. For example, "a b c" becomes "abc".
                    val str: List<String>? = s?.toString()?.split(" ")
                    val stringBuffer = StringBuffer()
                    for (i in 0 until str!!.size) stringBuffer.append(str[i])
                    (findCachedViewById(R.id.add_birthday_input_name) as EditText?)?.setText(stringBuffer.toString())
                    (findCachedViewById(R.id.add_birthday_input_name) as EditText?)?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The ad is placed into the form's frame after the other views are wired.
        requireActivity().showAd(findCachedViewById(R.id.add_birthday_ad_frame) as FrameLayout)
    }

    private fun showBirthdayPicker() {
        // The picker opens on the values that showDate last stored, so reopening it shows the
        // current choice.
        dialog = BirthdayDialog(
            activity!!,
            isLunar,
            isGoneYear,
            year,
            month,
            day
        )
        dialog?.okBtnGroup = (object : BirthdayDialog.MonthGroup {
            // The picked values are only kept in the fields. Nothing is stored until onSaveClick,
            // so leaving the screen discards them.
            override fun onSave(lunar: Boolean, goneYear: Boolean, y: Int, m: Int, d: Int) {
                // Going through showDate keeps the stored fields in step with the dialog's choice.
                requireActivity().runOnActivity { showDate(lunar, goneYear, y, m, d) }
            }
        })
        dialog?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache holds views of the old hierarchy. Clearing it stops stale views being returned
        // once the view is recreated.
        clearFindViewByIdCache()
    }

    /**
     * Keyed by view id. Only findCachedViewById adds entries, and clearFindViewByIdCache removes
     * them all at once.
     */
    private val cachedViews: MutableMap<Int, View> = LinkedHashMap()

    override fun clearFindViewByIdCache() {
        cachedViews.clear()
    }

    /**
     * 在根视图中查找控件，并按 id 缓存
     */
    fun findCachedViewById(id: Int): View? {
        // A hit returns at once without checking that the view belongs to the current hierarchy.
        // The clear when the view is destroyed keeps the cache current.
        val cached = cachedViews[id]
        if (cached != null) return cached
        // Nothing is cached while there is no root view, so a later call can still find the
        // control.
        val found = view?.findViewById<View>(id) ?: return null
        cachedViews[id] = found
        return found
    }
}
