/*
 * Shows a full-screen alarm over the lock screen, plays a looping ringtone with optional
 * vibration, and ends it by a swipe, a tap or a three-minute timeout. initView wakes the screen
 * and loads the alarm when an id is passed. It then picks one of two layouts and starts the
 * timeout, touch handling, playback, audio routing and the headset receiver in that order. Swipes
 * and the timeout go through completeAlarm, which may disable and save the alarm before calling
 * dismissAlarm; the tap button either snoozes or dismisses. Every exit path calls stopAlarm, and
 * onDestroy releases the wake lock, the receiver and any audio mode change.
 */
package com.ralrazo.ui.alarm

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.os.Vibrator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import app.alarm.Alarm as AlarmItem
import app.feature.calendar.alarm.AlarmScheduler
import app.alarm.AlarmRepository as AlarmStore
import app.common.util.DateFormatUtils as TimeFormatter

import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.xd.calendar.seas.R

class AlarmActivity : BaseActivity() {

    /**
     * Stays null when the intent carries no alarm id; the reads that use !! sit behind alarm !=
     * null or hasAlarmId checks.
     */
    private var alarm: AlarmItem? = null
    var mWakeLock: PowerManager.WakeLock? = null
    private var vibrator: Vibrator? = null
    var player: MediaPlayer? = null
    var hasAlarmId = false
    private var audioRouted = false

    private var headsetReceiver: HeadsetPlugReceiver? = null

    /**
     * Set to 1 or 2 by the touch listener of ll_scroll_one or ll_scroll_two before the event
     * reaches gestureDetector, so onFling knows which strip was swiped and which direction counts.
     */
    private var touchState: Int = 0
    private val handler = android.os.Handler()

    /**
     * Distance in pixels that a fling must travel along its axis to complete the alarm.
     */
    private val swipeThreshold: Float = 200f
    /**
     * Only onFling reacts; every other callback returns false or does nothing.
     */
    private val gestureDetector = GestureDetector(object : GestureDetector.OnGestureListener {
        override fun onDown(e: MotionEvent): Boolean = false
        override fun onShowPress(e: MotionEvent) {}
        override fun onSingleTapUp(e: MotionEvent): Boolean = false
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean = false

        override fun onLongPress(e: MotionEvent) {}
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Strip one completes on a rightward fling: down at x=100 and up at x=350 gives 250,
            // which is more than 200.
            if (touchState == 1) {
                if (e1 != null && e2.x - e1.x > swipeThreshold) {
                    completeAlarm()
                }
            }
            // Strip two completes on an upward fling, since y grows downward: a start at y=900 and
            // an end at y=650 gives 250, which is more than 200.
            if (touchState == 2) {
                if (e1 != null && e1.y - e2.y > swipeThreshold) {
                    completeAlarm()
                }
            }
            // The touch listeners ignore this value and return true themselves, so they keep
            // receiving the rest of the gesture.
            return false
        }
    })

    override fun getLayoutId(): Int {
        return R.layout.activity_alarm
    }


    @SuppressLint("InvalidWakeLockTag")
    override fun initView(savedInstanceState: Bundle?) {

        // These flags let the window show above the keyguard, turn the screen on and keep it on
        // while the alarm rings.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        )
        // The wake lock is created once per instance and reused if initView runs again.
        if (mWakeLock == null) {
            val mPowerManager = this.getSystemService(Context.POWER_SERVICE) as PowerManager
            mWakeLock = mPowerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        or PowerManager.FULL_WAKE_LOCK
                        or PowerManager.ACQUIRE_CAUSES_WAKEUP
                        or PowerManager.ON_AFTER_RELEASE, "DingDong_Alarm"
            )
        }
        // release throws when the lock is not held, which the empty catch absorbs; acquire then
        // takes the lock with no timeout until onDestroy releases it.
        try {
            mWakeLock?.release()
        } catch (e: Exception) {
        }
        mWakeLock?.acquire()

        // An id of 0 means the alarm was not loaded from AlarmStore. hasAlarmId is set before the
        // lookup, and if the lookup finds nothing the screen closes here, before the timeout,
        // playback, touch listeners and headset receiver are set up.
        val alarmId = intent.getIntExtra("alarm_id", 0)
        hasAlarmId = alarmId != 0
        if (alarmId != 0) {
            val configuredAlarm = AlarmStore.findAlarmById(alarmId) ?: return finish()
            alarm = configuredAlarm
        }
        // Alarm mode shows the name and current time and hides the timer block; which swipe strip
        // is visible depends on AlarmScheduler.layoutMode().
        if (hasAlarmId) {
            findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_timer).visibility = View.GONE
            if (AlarmScheduler.layoutMode() == 0){
                findViewById<LinearLayout>(R.id.ll_scroll_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_scroll_two).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_scroll_one).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_scroll_two).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_name).text = alarm!!.label
            findViewById<TextView>(R.id.tv_time).text = TimeFormatter.format(TimeFormatter.now())
            // The button text follows the alarm type: type 1 shows the snooze minutes and other
            // types a close hint, matching the branches of the click handler in
            // bindTouchListeners.
            if (alarm?.type == 1) {
                findViewById<TextView>(R.id.tv_delay_time).text =
                    "${alarm!!.snoozeMinutes}分钟后再响"
            } else if (alarm?.type == 2) {
                findViewById<TextView>(R.id.tv_delay_time).text =
                    "点击关闭提示"
            }else{
                findViewById<TextView>(R.id.tv_delay_time).text =
                    "点击关闭提示"
            }
        } else {
            // Without an alarm id the timer block is shown, and strip one is INVISIBLE rather than
            // GONE, so it keeps its layout space.
            findViewById<TextView>(R.id.tv_name).visibility = View.GONE
            findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_timer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_scroll_one).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_scroll_two).visibility = View.GONE
            findViewById<TextView>(R.id.tv_delay_time).text =
                "点击关闭提示"
        }
        // The background and button styling follow layoutMode() whether or not an alarm was
        // loaded.
        if (AlarmScheduler.layoutMode() == 0){
            findViewById<ImageView>(R.id.iv_alarm_bg).setImageResource(R.mipmap.bg_alarm_one)
            findViewById<TextView>(R.id.tv_delay_time).setBackgroundResource(R.drawable.bg_delay_one)
        } else{
            findViewById<ImageView>(R.id.iv_alarm_bg).setImageResource(R.mipmap.bg_alarm_two)
            findViewById<TextView>(R.id.tv_delay_time).setBackgroundResource(R.drawable.bg_delay_two)
        }
        // After 180 s (180*1000 ms) the alarm completes as if swiped; onDestroy removes this
        // callback so it cannot fire once the activity is gone.
        handler.postDelayed({
            completeAlarm()
        }, 180*1000L)

        // Playback starts before the route is set, and the receiver registered last runs
        // updateAudioRoute again when a headset is plugged in later.
        bindTouchListeners()
        startPlayback()
        updateAudioRoute()
        registerHeadsetReceiver()
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null drops the pending timeout together with any other work posted to this
        // handler.
        handler.removeCallbacksAndMessages(null)
        // On the early finish path for an unknown id the receiver was never registered and is
        // still null, so nothing is unregistered.
        headsetReceiver?.let { unregisterReceiver(it) }
        // stopAlarm may already have run from dismissAlarm; with player null it skips stop and
        // release, but it cancels the notification again.
        stopAlarm()
        vibrator?.cancel()
        mWakeLock?.release()
        // The audio mode goes back to normal and the speaker is turned off only when
        // updateAudioRoute switched to communication mode.
        if (audioRouted) (getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply {
            mode = AudioManager.MODE_NORMAL
            isSpeakerphoneOn = false
        }
    }
    private fun bindTouchListeners() {
        // Each strip's listener records which strip is touched, feeds every event to the shared
        // detector and consumes the event.
        findViewById<LinearLayout>(R.id.ll_scroll_one).setOnTouchListener { v, event ->
            touchState = 1
            gestureDetector.onTouchEvent(event)
            true
        }
        findViewById<LinearLayout>(R.id.ll_scroll_two).setOnTouchListener { v, event ->
            touchState = 2
            gestureDetector.onTouchEvent(event)
            true
        }
        // On a tap, type 1 alarms snooze; other types, or no alarm at all, dismiss and schedule
        // the next occurrence.
        findViewById<TextView>(R.id.tv_delay_time).setOnClickListener {
            if (hasAlarmId){
                if (alarm?.type == 1){
                    // 延迟响铃
                    snoozeAlarm()
                } else if (alarm?.type == 2){
                    // 点击关闭提示
                    dismissAlarm()
                } else{
                    dismissAlarm()
                }
            } else {
                dismissAlarm()
            }
        }
    }

    private fun startPlayback() {
        if (alarm != null){
            if (alarm!!.vibrate) {
                startVibration()
            }
        }
        // sound is read as a percentage, so 60 gives a volume of 0.6 on both channels; with no
        // alarm, full volume is used.
        val volume: Float
        if (alarm != null){
            volume = alarm!!.sound / 100f
        }else{
            volume = 1.0f
        }
        // With no alarm, the system's default alarm ringtone URI is played.
        val ringtonePath: String
        if (alarm != null){
            ringtonePath = alarm!!.ring
        }else{
            ringtonePath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()
        }
        // prepare() is synchronous, so the ring loops from start() onward; player is assigned only
        // after every step in apply succeeds.
        val mediaPlayer = MediaPlayer()
        try {
            player = mediaPlayer.apply {
                setDataSource(this@AlarmActivity, Uri.parse(ringtonePath))
                setVolume(volume, volume)
                isLooping = true
                prepare()
                start()
            }
        } catch (exception: Exception) {
            // Playback is best-effort; a player that fails to open is released.
            mediaPlayer.release()
        }
    }


    private fun startVibration() {
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The pattern waits 1000 ms and then vibrates for 1000 ms; repeat index 0 loops the whole
        // pattern until cancel() is called.
        val pattern = longArrayOf(1000, 1000)
        val repeat = 0
        vibrator!!.vibrate(pattern, repeat)
    }

    /**
     * Because ACTION_HEADSET_PLUG is a sticky broadcast, registering delivers the current headset
     * state at once as well as later changes.
     */
    private fun registerHeadsetReceiver() {
        headsetReceiver = HeadsetPlugReceiver()
        val headsetFilter = IntentFilter().apply { addAction(Intent.ACTION_HEADSET_PLUG) }
        registerReceiver(headsetReceiver, headsetFilter)
    }


    private inner class HeadsetPlugReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only a state of 1 (plugged in) routes audio again; a missing state or 0 (unplugged)
            // leaves the route as it is.
            if (!intent!!.hasExtra("state")) {
                return
            }
            if (intent.getIntExtra("state", 0) == 0) {
                return
            }
            if (intent.getIntExtra("state", 0) == 1) {
                updateAudioRoute()
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun updateAudioRoute() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // With a wired headset on and the earphone setting equal to 1, sound goes to the speaker
        // in communication mode, and audioRouted tells onDestroy to undo this; otherwise the
        // speaker is turned off.
        if (audioManager.isWiredHeadsetOn) {
            if (AlarmScheduler.getAlarmEarphone() == 1) {
                audioManager.isMicrophoneMute = false
                audioManager.isSpeakerphoneOn = true
                volumeControlStream = AudioManager.MODE_IN_COMMUNICATION
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                audioRouted = true
            } else {
                audioManager.isSpeakerphoneOn = false
            }
        }
    }

    /**
     * Stops the ring and reschedules the same alarm with a delay of snoozeMinutes * 60, so 5
     * minutes passes 300. It then dismisses with needFinish false.
     */
    private fun snoozeAlarm() {
        stopAlarm()
        AlarmScheduler.setAlarm(alarm!!, alarm!!.snoozeMinutes * 60)
        Toast.makeText(this, "${alarm!!.snoozeMinutes}分钟后再次响铃", Toast.LENGTH_LONG).show()
        dismissAlarm(false)
    }

    /**
     * needFinish is only passed on to AlarmScheduler, and this method finishes the activity either
     * way. Type 1 alarms are rescheduled only while repeatCount is above 0; every other type goes
     * through scheduleNextIntervalAlarm.
     */
    private fun dismissAlarm(needFinish: Boolean = true) {
        if (alarm != null){
            when (alarm!!.type) {
                1 -> {
                    if (alarm!!.repeatCount > 0) {
                        AlarmScheduler.scheduleNextNormalAlarm(alarm!!, needFinish)
                    }
                }
                2 -> {
                    AlarmScheduler.scheduleNextIntervalAlarm(alarm!!, needFinish)
                }
                else -> {
                    AlarmScheduler.scheduleNextIntervalAlarm(alarm!!, needFinish)
                }
            }
        }
        stopAlarm()
        finish()
        // Passing 0, 0 removes the exit animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Which notification id is cancelled depends only on hasAlarmId.
     */
    private fun stopAlarm() {
        if (player != null){
            player?.stop()
        }
        if (player != null){
            player?.release()
        }
        // Setting player to null lets a second call skip stop and release.
        player = null
        if (hasAlarmId){
            AlarmScheduler.cancelNotification(9998)
        }else{
            AlarmScheduler.cancelNotification(9999)
        }
        if (vibrator != null){
            vibrator?.cancel()
        }
    }
    /**
     * Reached from a swipe or from the timeout.
     */
    private fun completeAlarm() {
        if (alarm == null) {
            dismissAlarm()
            return
        }
        // A type 1 alarm with repeatCount -1 is turned off. Every other type is turned off only
        // once its month, day, hour and minute intervals are all zero or below.
        if (alarm!!.type == 1){
            if (alarm?.repeatCount == -1) {
                alarm?.isEnabled = false
            }
        } else{
            // 倒计时相关全部结束
            if (alarm!!.hourInterval <= 0 && alarm!!.minuteInterval <= 0
                && alarm!!.monthInterval <= 0 && alarm!!.dayInterval <= 0){
                if (alarm != null){
                    alarm?.isEnabled = false
                }
            }
        }
        // The possibly changed isEnabled is saved before dismissAlarm schedules the next run.
        AlarmStore.updateAlarm(alarm!!)
        dismissAlarm()
    }

}
