/*
 * Invoked as a function, this starts ReminderSettingActivity from the fragment's activity with
 * 10001 and the current reminderSettings.
 */
package com.lorverex.zahsjd.paosi.ssjad

class ReminderSettingRequest(private val fragment: AddScheduleFragment) : () -> Unit {
    override fun invoke() {
        ReminderSettingActivity.start(
            fragment.requireActivity(),
            10001,
            fragment.reminderSettings
        )
    }
}
