/*
 * Turns reminder broadcasts into an alarm screen, an in-app popup or a status-bar notification.
 * onReceive checks the intent's extras for alarm, schedule, birthday and commemoration-day IDs in
 * that order, and the first key found picks the branch. The alarm branch only starts
 * AlarmActivity. The other three branches look up their record in a repository and build the
 * message text. When the app is in the foreground and an activity is current, they show a dialog
 * over that activity; otherwise they post a notification, but only if canPostNotification allows
 * it.
 */
package com.ralrazo.ui.alarm

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity

import com.lorverex.zahsjd.MainActivity
import com.umeng.umzid.R

import java.lang.reflect.Method
import java.text.DecimalFormat

import app.alarm.BirthdayRepository
import app.alarm.CommemorationDayRepository
import app.calendar.feature.remind.MemorialPopup
import com.ralrazo.subtask.edit.ScheduleRemindDialog
import app.alarm.ScheduleRepository
import common.core.util.AppManager
import app.common.util.SettingsStore

class ReminderReceiver : BroadcastReceiver() {

    /**
     * showNotification reassigns this on every call, so it only ever holds the builder for the
     * most recent notification.
     */
    var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * The birthday and commemoration branches share this field, so each new popup replaces the
     * reference to the previous one.
     */
    var memorialPopup: MemorialPopup? = null
    var schedulePopup: ScheduleRemindDialog? = null

    /**
     * Pads the minute to two digits while the hour is left unpadded, so hour 9 and minute 5 become
     * "9:05".
     */
    var twoDigitFormat: DecimalFormat = DecimalFormat("00")

    /**
     * An intent that carries none of the four keys only produces the log line and nothing else.
     */
    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        Log.e("BBSHUDKT", "---------------------")

        val extras = intent.extras
        if (extras != null && extras.containsKey("alarm_id")) {
            Log.e("BBSHUDKT", "ALARM_ID")

            // getIntExtra falls back to -1 when the value stored under the key is not an Int.
            val alarmID = intent.getIntExtra("alarm_id", -1)

            val alarmActivity = Intent(context, AlarmActivity::class.java)
            // The receiver's context is not an activity, and starting an activity from such a
            // context requires a new task.
            alarmActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            alarmActivity.putExtra("alarm_id", alarmID)
            context.startActivity(alarmActivity)
        } else if (extras != null && extras.containsKey("schedule_id")) {
            Log.e("BBSHUDKT", "SCHEDULE_ID")


            val scheduleId = intent.getIntExtra("schedule_id", -1)
            // A missing record gives null here, which sends a foreground app to the notification
            // path with an empty time string.
            val schedule = ScheduleRepository.getScheduleById(scheduleId)


            // A dialog needs a live activity and a stored schedule; without either, even a
            // foreground app falls back to a notification.
            if (isAppForeground(context)) {//前台提醒
                if (AppManager.getInstance().currentActivity() == null || schedule == null) {//无当前界面

                    if (canPostNotification(context)) {//必须得允许发通知才行
                        // The time comes from the stored schedule, so hour 14 and minute 0 show as
                        // "14:00". A null schedule shows "" instead of the parameter's "00:00"
                        // default.
                        showNotification(context, "您有1条提醒，日程即将开始", schedule?.let { "${it.hour}:${twoDigitFormat.format(it.minute)}" } ?: "")
                    }
                } else {
                    // The null check above makes both values non-null here. show needs a fragment
                    // manager, so the current activity is cast to FragmentActivity.
                    schedulePopup = ScheduleRemindDialog(AppManager.getInstance().currentActivity()!!, schedule!!)
                    schedulePopup?.show((AppManager.getInstance().currentActivity() as FragmentActivity).supportFragmentManager, "schedule_remind")
                }
            } else {//后台提醒

                if (canPostNotification(context)) {//必须得允许发通知才行
                    showNotification(context, "您有1条提醒，日程即将开始", schedule?.let { "${it.hour}:${twoDigitFormat.format(it.minute)}" } ?: "")
                }
            }


        } else if (extras != null && extras.containsKey("birthday_id")) {
            Log.e("BBSHUDKT", "BIRTHDAY_ID")

            val birthdayId = intent.getIntExtra("birthday_id", -1)
            // Only the states 0, 1, 3 and 7 produce text. Any other value leaves text empty and
            // still shows it.
            val birthdayState = intent.getIntExtra("birthday_state", -1)//0今天1明天3三天7七天
            val birthday = BirthdayRepository.getBirthdayById(birthdayId)

            var text = ""
            // For example, state 3 picks the "three days later" message built around the
            // birthday's name.
            if(birthdayState == 0){
                text = "今天是${birthday?.name}的生日"
            }else if(birthdayState == 1){
                text = "1天后将是${birthday?.name}的生日"
            }else if(birthdayState == 3){
                text = "3天后将是${birthday?.name}的生日"
            }else if(birthdayState == 7){
                text = "7天后将是${birthday?.name}的生日"
            }

            if (isAppForeground(context)) {//前台提醒
                // Unlike the schedule branch, only a current activity is required here; a missing
                // birthday record still leads to the popup.
                if (AppManager.getInstance().currentActivity() == null) {//无当前界面

                    if (canPostNotification(context)) {//必须得允许发通知才行
                        showNotification(context, text)
                    }
                } else {
                    memorialPopup = MemorialPopup(AppManager.getInstance().currentActivity()!!, text)
                    memorialPopup?.show()
                }
            } else {//后台提醒

                if (canPostNotification(context)) {//必须得允许发通知才行
                    showNotification(context, text)
                }
            }

        } else if (extras != null && extras.containsKey("commemoration_day_id")) {
            Log.e("BBSHUDKT", "COMMEMORATION_DAY_ID")

            val commemorationDayId = intent.getIntExtra("commemoration_day_id", -1)
            val commemorationDayState = intent.getIntExtra("commemoration_day_state", -1)//0今天1明天3三天7七天
            // Works like the birthday branch: the same state codes, the same empty text for
            // unknown states, and the same foreground routing.
            val commemorationDay = CommemorationDayRepository.getCommemorationDayById(commemorationDayId)

            var text = ""
            if(commemorationDayState == 0){
                text = "今天是${commemorationDay?.name}周年纪念日"
            }else if(commemorationDayState == 1){
                text = "1天后将是${commemorationDay?.name}周年纪念日"
            }else if(commemorationDayState == 3){
                text = "3天后将是${commemorationDay?.name}周年纪念日"
            }else if(commemorationDayState == 7){
                text = "7天后将是${commemorationDay?.name}周年纪念日"
            }

            // The routing is the same as in the birthday branch: popup when an activity is
            // current, otherwise a notification if allowed.
            if (isAppForeground(context)) {//前台提醒
                if (AppManager.getInstance().currentActivity() == null) {//无当前界面

                    if (canPostNotification(context)) {//必须得允许发通知才行
                        showNotification(context, text)
                    }
                } else {
                    memorialPopup = MemorialPopup(AppManager.getInstance().currentActivity()!!, text)
                    memorialPopup?.show()
                }
            } else {//后台提醒

                if (canPostNotification(context)) {//必须得允许发通知才行
                    showNotification(context, text)
                }
            }

        }
    }


    /**
     * 是否是前台
     */
    fun isAppForeground(context: Context): Boolean {
        // Returns true only when a running process whose name matches the package is at
        // IMPORTANCE_FOREGROUND. A null process list counts as background.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = am.runningAppProcesses ?: return false
        for (appProcess in appProcesses) {
            if (appProcess.processName == context.packageName && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }


    /**
     * 8.0以下检测通知是否被禁用
     *
     * @param context context
     * @return true可以发通知
     */
    fun isNotificationOpAllowed(context: Context): Boolean {
        val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid

        var checkOp: Method? = null
        try {
            // Reaches checkOpNoThrow and the OP_POST_NOTIFICATION constant through reflection. Any
            // lookup or invocation failure lands in the catch block, and the method returns false.
            val cls = Class.forName(AppOpsManager::class.java.name)
            checkOp = cls.getMethod(
                "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                String::class.java
            )
            val field = cls.getDeclaredField("OP_POST_NOTIFICATION")
            // The field is static, so the object passed to get is ignored.
            val value = field.get(Int::class.javaPrimitiveType!!) as Int
            val ret: Int = checkOp.invoke(mAppOps, value, uid, pkg) as Int
            // Only MODE_ALLOWED counts as permission; every other mode returns false.
            return ret == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
        }
        return false
    }


    /**
     * 8.0及以上判断通知是否可用
     *
     * @param context context
     * @return true可以发通知
     */
    fun areNotificationsEnabledForPackage(context: Context): Boolean {
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid
        return try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Takes the notification manager's backing service via its getService method, then
            // asks it about this package and uid.
            val getServiceMethod = notificationManager.javaClass.getDeclaredMethod("getService")
            getServiceMethod.isAccessible = true
            val sService = getServiceMethod.invoke(notificationManager)

            val method = sService.javaClass.getDeclaredMethod(
                "areNotificationsEnabledForPackage", String::class.java, Integer.TYPE
            )
            method.isAccessible = true
            method.invoke(sService, pkg, uid) as Boolean
        } catch (e: Exception) {
            // Any reflection failure counts as enabled, so notifications are not blocked on that
            // path.
            true
        }
    }

    /**
     * 显示Notification
     */
    fun showNotification(context: Context, title: String, text: String = "00:00") {
        // Rolling notification ID: a stored value in 12..1000 is incremented, and anything else
        // resets to 12. For example, 1000 becomes 1001, and the next call finds 1001 out of range
        // and stores 12. IDs therefore cycle through 12..1001.
        var nId = SettingsStore.getInt("notifi_action_id")
        if (nId in 12..1000) {
            nId += 1
        } else nId = 12
        SettingsStore.putInt("notifi_action_id", nId)

        val contentView = RemoteViews(context.packageName, R.layout.layout_notification)

        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The request code is the rolling ID, so each notification gets its own PendingIntent
        // instead of updating a previous one.
        val pendingIntent = PendingIntent.getActivity(context, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        contentView.setTextViewText(R.id.notifi_tv_title, title)
        contentView.setTextViewText(R.id.notifi_tv_time, text)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android O a channel is required. Creating a channel that already exists does not
        // duplicate it, and the null sound makes it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("Notifa", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)

            notificationBuilder = NotificationCompat.Builder(context, "Notifa")
        } else {
            // Before O the builder is created without a channel ID.
            notificationBuilder = NotificationCompat.Builder(context)
        }
        val notification: Notification?
        notification = notificationBuilder!!.setSmallIcon(R.drawable.icon_app)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.icon_app))
            .setContent(contentView).setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(true).build()

        // Posting under a fresh ID keeps earlier reminders visible instead of replacing them until
        // the counter wraps.
        notificationManager.notify(nId, notification)
    }

    /**
     * 是否可以发通知
     */
    fun canPostNotification(context: Context): Boolean {
        val canPostNotification = NotificationManagerCompat.from(context).areNotificationsEnabled()
        return when {
            // The check depends on the API level: below KitKat it always returns true, below O it
            // uses the app-ops check, and from O on it uses the reflective service check.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT -> {
                //发通知
                true
            }
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> isNotificationOpAllowed(context)
            else -> areNotificationsEnabledForPackage(context)
        }
    }

}
