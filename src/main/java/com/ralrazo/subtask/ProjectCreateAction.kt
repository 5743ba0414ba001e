package com.ralrazo.subtask

import com.lorverex.zahsjd.fdgha.aalso.ProjectStyleDialog as ColorPickerDialog

class ProjectCreateAction(private val activity: EditScheduleActivity) : (() -> Unit) {
    override fun invoke() {

        if (activity.viewCache == null) {
            //创建
            activity.viewCache = ColorPickerDialog(activity, 2)
        }
        activity.viewCache!!.setConfirmListener(ProjectCreateListener(activity))
        // showNow commits synchronously, so the dialog is attached before the colour is selected
        // by name.
        activity.viewCache!!.showNow(activity.supportFragmentManager, "newCreatProjectDialog")
        activity.viewCache!!.selectColorByName(activity.dateDialog!!.selectedName!!)
    }
}
