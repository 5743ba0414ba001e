package com.lorverex.zahsjd.fdgha

import app.calendar.schedule.model.rule.RepeatRule
import com.xd.calendar.seas.ui.schedule.dialog.RepeatRuleDialog

class RepeatRuleChangedAction(private val activity: EditScheduleActivity) : RepeatRuleDialog.RepeatRuleListener {

    override fun onRepeatRuleChanged(repeatRule: RepeatRule) {
        // Compared before isAllDay is overwritten below; clearing runs first so the new rule
        // values aren't wiped.
        if (activity.scheduleNote!!.isAllDay != repeatRule.type)
            activity.clearRepeatRule()

        activity.scheduleNote!!.repeatRuleValue = repeatRule.ruleValue
        activity.scheduleNote!!.repeatRule = repeatRule.ruleText
        activity.scheduleNote!!.isAllDay = repeatRule.type

        activity.refreshRepeatRule()
        activity.refreshRepeatRuleText()
    }
}
