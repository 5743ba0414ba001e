/*
 * Hosts three add-reminder pages (schedule, birthday and commemoration day) in one container and
 * switches between them with a radio group. A start* launcher writes the page type and model into
 * companion state before starting the activity. initView clears any restored fragments, creates
 * fresh ones and opens the page chosen by that state. Each show*Page call restyles the tabs, swaps
 * the fragment through switchFragment and then hands that fragment its model, creating a default
 * one when none is stored. Save taps go to the visible fragment by currentPage, and back leaves
 * only through the confirm dialog.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.annotation.IntRange
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.xd.calendar.seas.R

import kotlinx.android.synthetic.main.jj_activity_add_remind.*

import app.feature.calendar.alarm.AlarmScheduler
import app.alarm.ReminderDialog
import app.calendar.core.alarm.switchFragment
import app.feature.calendar.alarm.birthday.model.Birthday
import app.feature.calendar.alarm.commemoration.model.CommemorationDay as Commemoration
import app.feature.calendar.alarm.schedule.model.Schedule

import com.common.util.ClickUtil
import com.common.util.StatusBarUtil as StatusBarHelper
import app.ad.common.ViewContainerLoader

import u3091u4e46u3091u4e46u3b6u4e46u4e46u4e46.u3051u3051u3051u3b6u3091u3091u3b6.u3051u3051u3051u3b6u3091u3091u3b6.u3b6u3b6u4e46u3091u3091u3b6u3091u3051u3051u4e46.u3051u3051u3051u3b6u3091u3091u3b6.onCheckedChange

/**
 * 添加提醒
 */
class AddReminderActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Static state passed into the next launch instead of Intent extras; a start* method sets
         * it before startActivity and onDestroy resets it. 0 is schedule, 1 birthday, 2
         * commemoration, and any other value falls back to schedule.
         */
        var pageType = 0 // 0 日程、 1 生日、2 纪念日
        /**
         * Private, so a schedule reaches this screen only through startSchedule or openPage.
         * showSchedulePage reads it.
         */
        private var scheduleModel: Schedule? = null
        // 生日
        var birthdayModel: Birthday? = null
        // 纪念日
        var commemorationModel: Commemoration? = null

        /**
         * Stores the birthday in birthdayModel, which showBirthdayPage reads when pageType is
         * 1.
         */
        fun startBirthday(activity: Activity, pageType: Int, birthday: Birthday) {
            AddReminderActivity.pageType = pageType
            AddReminderActivity.birthdayModel = birthday
            activity.startActivity(Intent(activity, AddReminderActivity::class.java))
        }

        /**
         * The page that opens follows pageType alone, not the model stored. A caller passing 1
         * here stores the schedule but opens the birthday page.
         */
        fun startSchedule(activity: Activity, pageType: Int, schedule: Schedule) {
            AddReminderActivity.pageType = pageType
            AddReminderActivity.scheduleModel = schedule
            activity.startActivity(Intent(activity, AddReminderActivity::class.java))
        }

        /**
         * Same as startSchedule, under another name.
         */
        fun openPage(activity: Activity, pageType: Int, schedule: Schedule) = startSchedule(activity, pageType, schedule)

        /**
         * Stores the day for showCommemorationPage, which reads it when pageType is 2.
         */
        fun startCommemoration(activity: Activity, pageType: Int, commemorationDay: Commemoration) {
            AddReminderActivity.pageType = pageType
            AddReminderActivity.commemorationModel = commemorationDay
            activity.startActivity(Intent(activity, AddReminderActivity::class.java))
        }
    }

    /**
     * The underline drawn under the selected tab. It is one drawable shared by all three tabs, and
     * initView sets its bounds once.
     */
    private var checkedIcon: Drawable? = null
    /**
     * Set in initView before any showFragment call, and passed to switchFragment.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * The fragment that switchFragment returned last. The show*Page casts and the save dispatch
     * assume it is the fragment at currentPage.
     */
    private var currentFragment: Fragment? = null
    private var exitDialog: ReminderDialog? = null
    /**
     * Index of the visible page, written only by showFragment. The save button's when reads it.
     */
    private var currentPage = 0
    /**
     * Holds three slots, filled by initFragments. Until then they are null.
     */
    private val fragments: Array<Fragment?> = arrayOfNulls(3)

    /**
     * Passes the result to every fragment currently held by the manager, not only the visible one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (supportFragmentManager.fragments.size > 0) {
            for (fragment in supportFragmentManager.fragments) {
                // AddScheduleFragment handles its request codes here. The other fragments get the
                // same call and act on it by their own code.
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Resets the shared state so a later launch without a start* call opens the schedule page with
     * fresh models; a recreation for a configuration change keeps it for the new instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isChangingConfigurations) return
        pageType = 0
        scheduleModel = null
        birthdayModel = null
        commemorationModel = null
    }


    override fun initData() {
    }

    /**
     * 切换Fragment
     */
    fun showFragment(@IntRange(from = 0, to = 2) index: Int) {
        // An index outside 0 to 2 throws before any switch happens. The fragment that comes back
        // becomes the one the casts use.
        currentFragment = switchFragment(
            fragmentManager,
            currentFragment, fragments[index], R.id.framelayout, index, false
        )
        // Updated after the swap so that currentPage and currentFragment always name the same
        // page.
        currentPage = index
    }

    /**
     * 移除fragments
     */
    private
    /**
     * Runs before initFragments so that fragments restored by the manager after recreation are not
     * left beside the new instances. It commits synchronously and allows state loss, so they are
     * gone before the first showFragment.
     */
    fun removeFragments() {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != null) {
                transaction.detach(fragment)
                transaction.remove(fragment)
            }
        }
        transaction.commitNowAllowingStateLoss()
    }


    /**
     * 初始化Fragment
     */
    fun initFragments() {
        // The array index must match the page index used by showFragment, the show*Page casts and
        // the save dispatch in initView.
        fragments[0] = AddScheduleFragment()
        fragments[1] = AddBirthdayFragment()
        fragments[2] = AddCommemorationDayFragment()
    }

    /**
     * Back press and the back icon both lead here; the activity finishes only on the dialog's
     * action, and each call builds a new dialog.
     */
    private fun showExitDialog() {
        exitDialog = ReminderDialog(this)
        exitDialog?.setOnConfirmListener(object : ReminderDialog.OnConfirmListener {
            override fun onConfirm() {
                // Finishing leads to onDestroy, which clears the companion state unless the
                // activity is changing configuration.
                finish()
            }
        })
        exitDialog?.show()
    }

    private fun showCommemorationPage() {

        // Only the new tab is checked here. The other tabs are left to the radio group.
        tv_title.setText("创建纪念日")
        add_commemoration_day.setSelected(true)
        add_commemoration_day.setChecked(true)

        add_schedule.setTypeface(null, Typeface.NORMAL)
        add_birthday.setTypeface(null, Typeface.NORMAL)
        add_commemoration_day.setTypeface(null, Typeface.BOLD)

        // Clears the underline from the tabs that are not selected. The bottom slot of the chosen
        // tab gets checkedIcon.
        add_schedule.setCompoundDrawables(null, null, null, null)
        add_birthday.setCompoundDrawables(null, null, null, null)
        add_commemoration_day.setCompoundDrawables(null, null, null, checkedIcon)

        // Must run before the cast below, so that currentFragment is already the commemoration
        // fragment.
        showFragment(2)

        // A model is created only when none was passed in. It stays in the companion, so switching
        // tabs keeps its edits until onDestroy.
        if (commemorationModel == null) {
            commemorationModel = AlarmScheduler.createDefaultCommemorationDay()
        }
        (currentFragment as AddCommemorationDayFragment).setCommemorationDay(commemorationModel!!)

    }


    private fun showSchedulePage() {

        tv_title.text = "添加日程"
        add_schedule.isSelected = true
        add_schedule.isChecked = true
        add_schedule.setTypeface(null, Typeface.BOLD)
        add_birthday.setTypeface(null, Typeface.NORMAL)
        add_commemoration_day.setTypeface(null, Typeface.NORMAL)
        add_schedule.setCompoundDrawables(null, null, null, checkedIcon)
        add_birthday.setCompoundDrawables(null, null, null, null)
        add_commemoration_day.setCompoundDrawables(null, null, null, null)
        // Puts the schedule fragment at index 0 before it is handed its model.
        showFragment(0)

        // The model is kept in the companion, so edits survive switching tabs until onDestroy.
        // setSchedule only stores the reference, and the fragment reads it in initData.
        if (scheduleModel == null) {
            scheduleModel = AlarmScheduler.createDefaultSchedule()
        }
        (currentFragment as AddScheduleFragment).setSchedule(scheduleModel!!)

    }


    private fun showBirthdayPage() {
        tv_title.text = "创建生日"
        add_birthday.isSelected = true
        add_birthday.isChecked = true
        add_schedule.setTypeface(null, Typeface.NORMAL)
        add_birthday.setTypeface(null, Typeface.BOLD)
        add_commemoration_day.setTypeface(null, Typeface.NORMAL)
        add_schedule.setCompoundDrawables(null, null, null, null)
        add_birthday.setCompoundDrawables(null, null, null, checkedIcon)
        add_commemoration_day.setCompoundDrawables(null, null, null, null)
        // Makes the birthday fragment current, as the cast below needs.
        showFragment(1)
        // Same rule as the other pages: a passed-in birthday is kept and only a missing one is
        // created.
        if (birthdayModel == null) {
            birthdayModel = AlarmScheduler.createDefaultBirthday()
        }
        (currentFragment as AddBirthdayFragment).setBirthday(birthdayModel!!)
    }


    override fun getLayoutId(): Int {
       // The layout whose views the synthetic imports bind, such as tv_title and add_radio_group.
       return R.layout.jj_activity_add_remind
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView(savedInstanceState: Bundle?) {
        // Must be set before the show*Page calls below, which pass it to switchFragment.
        fragmentManager = supportFragmentManager
        removeFragments()
        initFragments()

        // Lays out the top bar rl_top under the status bar, then sets the status bar style.
        StatusBarHelper.initTopBar(this, rl_top)
        StatusBarHelper.setStatus(this, true)

        // A placeholder title. Whichever show*Page runs below replaces it.
        tv_title.setText("添加日程")
        tv_right_title.setText(" 保存 ")
        // 选中标签下方的指示图标
        checkedIcon = resources.getDrawable(R.drawable.tab_underline, null)
        // setCompoundDrawables draws only within bounds already set, so the indicator needs its
        // intrinsic size here.
        checkedIcon?.setBounds(
            0,
            0,
            checkedIcon?.minimumWidth!!,
            checkedIcon?.minimumHeight!!
        )

        // Goes through the same confirm dialog as the system back press.
        iv_back.setOnClickListener { showExitDialog() }

        // Each fragment checks its own input before finishing. For example, AddScheduleFragment
        // shows a toast and stays open when the title is empty.
        ClickUtil.bind(tv_right_title, object : ClickUtil.OnSingleClickListener()
        {
            override fun onClick() {
                // currentPage is set by showFragment, so each cast matches the fragment placed at
                // that index.
                when (currentPage) {
                    0 -> {
                        (currentFragment as AddScheduleFragment).saveAndFinish()
                    }
                    1 -> {
                        (currentFragment as AddBirthdayFragment).saveBirthday()
                    }
                    2 -> {
                        (currentFragment as AddCommemorationDayFragment).onSaveClicked()
                    }
                }
            }
        })

        // Chooses the first page from the state set by the start* call, falling back to schedule.
        when (pageType) {
            // The first page is shown before the tab listener below is attached.
            0 -> showSchedulePage()
            1 -> showBirthdayPage()
            2 -> showCommemorationPage()
            else -> showSchedulePage()
        }
        // Each tab change reruns the whole show*Page. It restyles the tabs, swaps the fragment and
        // hands over the same companion model again.
        add_radio_group.onCheckedChange { _, checkedId ->
            ViewContainerLoader.runAfterAd(this@AddReminderActivity) {}
            // An id that matches none of the three tabs changes nothing.
            when (checkedId) {
                R.id.add_schedule -> {
                    showSchedulePage()
                }
                R.id.add_birthday -> {
                    showBirthdayPage()
                }
                R.id.add_commemoration_day -> {
                    showCommemorationPage()
                }
            }
        }
    }

}
