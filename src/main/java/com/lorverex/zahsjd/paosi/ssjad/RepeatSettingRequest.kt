/*
 * Invoked as a function, this starts RepeatSettingActivity from the fragment's activity with 10002
 * and the fragment's current repeatMode, repeatInterval, repeatWeekMask and repeatDayMask.
 */
package com.lorverex.zahsjd.paosi.ssjad

class RepeatSettingRequest(private val fragment: AddScheduleFragment) : () -> Unit {
    override fun invoke() {
        RepeatSettingActivity.start(
            fragment.requireActivity(),
            10002,
            fragment.repeatMode,
            fragment.repeatInterval,
            fragment.repeatWeekMask,
            fragment.repeatDayMask
        )
    }
}
