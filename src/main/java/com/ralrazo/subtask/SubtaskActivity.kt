/*
 * Edits one stored schedule. initData asks the view model for the id in noteId, load decodes the
 * subtask and photo JSON into shared lists, and refresh draws every field from scheduleNote and
 * those lists. Click handlers and the helpers built with this activity change the schedule in
 * place, then call refresh or one of its aliases. Leaving by back or iv_back encodes the lists
 * back to JSON and saves, and result 101 is set once the view model's key event fires.
 */
package com.ralrazo.subtask

import android.content.Intent
import android.view.View
import app.alarm.DeleteDialog
import app.alarm.ScheduleRepeatDialog
import app.common.calendar.schedule.project.MonthGroup
import app.feature.calendar.alarm.schedule.model.Schedule
import com.brasano.plsjjf.ScheduleViewModel
import com.common.util.ClickUtil
import com.google.gson.Gson
import com.lorverex.zahsjd.fdgha.ShowRemindDialogAction
import com.lorverex.zahsjd.fdgha.ShowRepeatDialogAction
import com.lorverex.zahsjd.fdgha.TogglePostponeAction
import com.lorverex.zahsjd.fdgha.aalso.ProjectStyleDialog
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.ralrazo.schedule.subtask.DeleteScheduleAction
import com.ralrazo.schedule.subtask.OpenDateDialog
import com.ralrazo.schedule.subtask.RepeatDialogAction
import com.ralrazo.schedule.subtask.SubtaskListTypeToken
import com.ralrazo.schedule.subtask.StringListTypeToken
import com.ralrazo.subtask.adapter.TaskListAdapter
import com.ralrazo.subtask.edit.SubtaskAddAction
import com.ralrazo.subtask.edit.SubtaskDateAction
import com.ralrazo.subtask.edit.SubtaskRefreshAction
import com.ralrazo.subtask.edit.SubtaskToggleAction
import com.schedule.core.data.entity.Reminder
import com.schedule.core.data.entity.Subtask
import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.adapter.PhotoGridAdapter
import com.xd.calendar.seas.ui.schedule.dialog.DateDialog
import com.xd.calendar.seas.ui.schedule.dialog.PriorityDialog
import com.xd.calendar.seas.ui.schedule.dialog.RepeatDialog
import kotlinx.android.synthetic.main.activity_subtask.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat

/** The helpers of com.ralrazo.subtask, com.ralrazo.schedule.subtask and fdgha name this screen so. */
typealias EditScheduleActivity = SubtaskActivity

/**
 * The schedule detail that home opens with "noteId": shows the stored schedule, edits it through
 * the row helpers, deletes it after DeleteDialog asks, and on leaving saves it. Both end with
 * result 101, which makes home reload.
 */
class SubtaskActivity : BaseActivity() {
    val viewModel: ScheduleViewModel by viewModel()
    /**
     * Null until load runs. refresh returns early while it is null, but the !! uses elsewhere
     * assume a schedule has been loaded.
     */
    var scheduleNote: Schedule? = null
    /**
     * The same list objects are handed to the adapters, so edits here are what the adapters show
     * and what save encodes.
     */
    var childTasks: MutableList<Subtask>? = null
    var photoList: MutableList<String>? = null
    /** The schedule's project, as the project picker shows and returns it. */
    var selectedSchedule: Reminder? = null
    var priorityDialog: PriorityDialog? = null
    var colorDialog: ProjectStyleDialog? = null
    var projectSelectDialog: ProjectStyleDialog? = null
    var remindDialog: DateDialog? = null
    var repeatDialog: RepeatDialog? = null
    val subTaskAdapter by lazy { TaskListAdapter(this, 1) }
    private val photoAdapter by lazy { PhotoGridAdapter(this) }

    override fun getLayoutId() = R.layout.activity_subtask

    override fun initView() {
        rv_task.adapter = subTaskAdapter
        rv_img.adapter = photoAdapter
        // Every click goes through ClickUtil.setOnClick, and each view runs its mapped action with
        // no argument, so the helper objects are invoked as functions.
        mapOf<View, () -> Unit>(
            iv_back to ::save, iv_delete to ::delete, iv_done to SubtaskToggleAction(this),
            tvTimeShow to RepeatDialogAction(this), tv_start_time to OpenDateDialog(this),
            tv_end_time to SubtaskDateAction(this), ly_remind to ShowRemindDialogAction(this),
            ly_repeat to ShowRepeatDialogAction(this), ly_priority to PriorityAction(this),
            ly_tag to ProjectSelectAction(this), ly_month_bg to ProjectCreateAction(this),
            iv_is_postpone to TogglePostponeAction(this), subtaskAdd to SubtaskAddAction(this),
            tv_mark_all to ::markAll, iv_pic to PhotoPickAction(this)
        ).forEach { (view, action) -> ClickUtil.setOnClick(view) { action() } }
        // A subtask's icon marks it done or not; its cross removes it, as a photo's does.
        subTaskAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ll_delete) childTasks!!.removeAt(position)
            else childTasks!![position].apply { isCompleted = !isCompleted }
            // The list is shared with the adapter, so refresh's notifyDataSetChanged is what
            // redraws the removed or toggled row.
            refreshSubtasks()
        }
        photoAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ll_delete) photoList!!.removeAt(position)
            // Any other child view of a photo only refreshes, leaving the list as it was.
            refresh()
        }
    }

    override fun initData() {
        // A missing noteId queries id 0.
        viewModel.querySchedule(intent.getIntExtra("noteId", 0))
        // A null schedule closes the screen without setting a result.
        viewModel.scheduleData.observe(this) { schedule -> if (schedule == null) finish() else load(schedule) }
    }

    private fun load(schedule: Schedule) {
        scheduleNote = schedule
        // A null column gives an empty list, and so does stored JSON null, because Gson then
        // returns null and the elvis applies.
        childTasks = schedule.subtaskJson?.let { Gson().fromJson(it, SubtaskListTypeToken().type) } ?: ArrayList()
        photoList = schedule.imageJson?.let { Gson().fromJson(it, StringListTypeToken().type) } ?: ArrayList()
        // "无标签" is how the editors store no project, so the project picker opens with none.
        selectedSchedule = schedule.tagName?.takeIf { it != "无标签" }?.let { Reminder(it, schedule.tagColor ?: 0, schedule.tagIcon ?: 0) }
        // setNewInstance keeps the given list object rather than copying it, which is why
        // childTasks and photoList stay shared with the adapters.
        subTaskAdapter.setNewInstance(childTasks)
        photoAdapter.setNewInstance(photoList)
        refresh()
    }

    /** Shows the schedule as it now stands. */
    fun refresh() {
        val note = scheduleNote ?: return
        tv_title.text = note.title
        tv_wait_transact.visibility = if (note.isWaitTransact) View.VISIBLE else View.GONE
        iv_done.setImageResource(if (note.isDone) R.mipmap.ic_task_done else R.mipmap.ic_task_undone)
        updateTimeTextFor(note.repeatRule)
        // An all-day schedule drops the clock time from both the start and the end.
        val format = SimpleDateFormat(if (note.isAllDay) "yyyy年MM月dd日" else "yyyy年MM月dd日 HH:mm")
        tv_start_time.text = format.format(note.startTime)
        tv_end_time.text = format.format(note.endTime)
        // Reminders 1-6 go off some days before, at the clock time the remind picker shows.
        tv_remind.text = REMINDS.getOrElse(note.remindType) { REMINDS[0] } +
            if (note.remindType in 1..6) "(${note.remindHour ?: "09"}:${note.remindMinute ?: "00"})" else ""
        tv_repeat.text = if (note.repeatRule == 0) "无" else note.repeatText
        tv_priority.text = note.priorityText ?: "无"
        // Priorities 0 to 3 pick their icon. A null priority becomes -1 and, like any other
        // out-of-range value, shows the none icon.
        iv_priority.setImageResource(PRIORITY_ICONS.getOrElse(note.priority ?: -1) { R.mipmap.ic_priority_none })
        tv_tag.text = note.tagName ?: "无标签"
        // The project chip shows only when both the colour and the icon are non-zero.
        ry_tag.visibility = if ((note.tagColor ?: 0) != 0 && (note.tagIcon ?: 0) != 0) View.VISIBLE else View.GONE
        // The drawable level carries the index, and a missing colour or icon sets level 0.
        iv_project_color.drawable.level = note.tagColor ?: 0
        iv_project_label.drawable.level = note.tagIcon ?: 0
        // A project name with no entry in the colour map sets level 0.
        iv_month_bg.drawable.level = MonthGroup.colorMap[note.projectName] ?: 0
        iv_is_postpone.isSelected = note.isPostponed
        iv_is_postpone.setImageResource(if (note.isPostponed) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off)
        tv_remark.text = note.remark
        // Shows completed over total; for example, 2 of 5 done shows 2/5.
        tv_child_task_number.text = "${childTasks!!.count { it.isCompleted }}/${childTasks!!.size}"
        subTaskAdapter.notifyDataSetChanged()
        photoAdapter.notifyDataSetChanged()
    }

    /** Shows when the schedule is: its start alone for flag 1 (a daily repeat), else start ～ end. */
    fun updateTimeTextFor(flag: Int) {
        // Requires a loaded schedule; unlike refresh, it does not return early.
        val note = scheduleNote!!
        val format = SimpleDateFormat(if (note.isAllDay) "MM月dd日" else "MM月dd日 HH:mm")
        // Flag 1 shows only the formatted start. Any other flag appends the wide tilde and the end
        // in the same format.
        tvTimeShow.text = format.format(note.startTime) + if (flag == 1) "" else " ～ " + format.format(note.endTime)
    }

    // The helpers' names for showing what they changed.
    fun refreshPriority() = refresh()
    fun refreshPostpone() = refresh()
    fun refreshRepeat() = refresh()
    fun refreshRepeatRule() = refresh()
    fun refreshRepeatRuleText() = refresh()
    fun resetRepeatInfo() = refresh()
    fun applyEndTimeFor() = refresh()
    fun refreshRemindDate() = refresh()
    fun refreshTimeText() = refresh()
    fun refreshSubtasks() = refresh()
    fun refreshNoteTime() = refresh()

    /** The reminder offered depends on all-day (days before or minutes before): a change of it clears the reminder. */
    fun clearRepeatText() {
        scheduleNote!!.remindType = 0
    }

    /**
     * Both names reset only remindType; repeatRule is not touched here.
     */
    fun clearRepeatRule() = clearRepeatText()

    /** Takes the project picked in the project picker as the schedule's; none means no project. */
    fun handleProjectResult(project: Reminder?) {
        selectedSchedule = project
        // No project stores the same no-label text and zero indices that load turns back into a
        // null project, so the round trip holds.
        scheduleNote!!.tagName = project?.label() ?: "无标签"
        scheduleNote!!.tagColor = project?.colorIndex() ?: 0
        scheduleNote!!.tagIcon = project?.iconIndex() ?: 0
        refresh()
    }

    /** Asks whether to mark every subtask done (or, when all are, not done). */
    private fun markAll() = ScheduleRepeatDialog(this, childTasks!!.isNotEmpty() && childTasks!!.all { it.isCompleted }).apply {
        listener = object : ScheduleRepeatDialog.Schedule {
            override fun submit(isMarkedAll: Boolean) {
                // Each subtask is set to the opposite of the flag the dialog reports, so with true
                // every one is marked not done.
                childTasks!!.forEach { it.isCompleted = !isMarkedAll }
                SubtaskRefreshAction(this@SubtaskActivity)()
            }

            override fun cancel(isMarkedAll: Boolean) {}
        }
    }.show()

    /**
     * The dialog is told whether the schedule repeats, judged by a non-zero repeatRule. Its
     * confirm runs DeleteScheduleAction with this activity.
     */
    private fun delete() = DeleteDialog(this, scheduleNote!!.repeatRule != 0).apply {
        listener = object : DeleteDialog.Schedule {
            override fun confirm() = DeleteScheduleAction(this@SubtaskActivity)()
        }
    }.show()

    /** Stores the schedule with its subtasks and photos, then returns 101. */
    private fun save() {
        // When nothing was loaded, the screen just closes with no result set.
        val note = scheduleNote ?: return finish()
        // The lists are encoded back only here, so edits made on this screen reach storage only by
        // leaving it.
        note.subtaskJson = Gson().toJson(childTasks)
        note.imageJson = Gson().toJson(photoList)
        viewModel.updateSchedule(note, "update_schedule")
        // The observer is added after the update call, and the first value it receives sets the
        // result and finishes.
        viewModel.keyEventData.observe(this) {
            setResult(101)
            finish()
        }
    }

    /**
     * Back always goes through save, so leaving by back also stores the edits.
     */
    override fun onBackPressed() = save()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PhotoPickAction's picker (request 100) answers 101 with the picked paths.
        if (requestCode == 100 && resultCode == 101) {
            // Missing data or a missing photos extra adds nothing, but the screen still refreshes.
            photoList!!.addAll(data?.getStringArrayListExtra("photos").orEmpty())
            refresh()
        }
    }

    companion object {
        /** The remind picker's choices by remindType; 0 and 7 are none. */
        private val REMINDS = arrayOf("无", "当天", "提前1天", "提前2天", "提前3天", "提前5天", "提前一周",
            "无", "准时", "提前5分钟", "提前30分钟", "提前1小时", "提前1天", "提前2天")
        /**
         * Indexed by priority 0 to 3; refresh falls back to the none icon outside that range.
         */
        private val PRIORITY_ICONS = arrayOf(R.mipmap.ic_priority_0, R.mipmap.ic_priority_1, R.mipmap.ic_priority_2, R.mipmap.ic_priority_3)

        /** The schedule shown by [activity]. */
        fun getScheduleNote(activity: SubtaskActivity) = activity.scheduleNote
    }
}
