/*
 * Builds a full-screen dialog fragment for drafting one Schedule: a title, start and end times,
 * priority, a tag, up to ten subtasks, photos, a waiting flag and a postponed switch. initViews
 * runs from onViewCreated. It creates the Schedule with default times, seeds the photo list with
 * an "add" placeholder and wires every button. Most handlers first collapse the inline panels and
 * hide the keyboard through setToggleKeyboard, which relies on the keyboardOpen flag kept by a
 * layout listener on the root view. Child dialogs for date, priority and tag are given this dialog
 * or a listener that acts on it. The create button checks the times and title, serialises subtasks
 * and photo paths with Gson, hands scheduleData to the registered ScheduleSelectListener and
 * dismisses.
 */
package com.ralrazo.subtask.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.common.util.ClickUtil
import app.common.util.ToastHelper
import com.google.gson.Gson
import com.permission.helper.ViewContainerLoader
import com.ralrazo.subtask.PhotoPickerActivity
import com.ralrazo.subtask.adapter.TaskListAdapter
import lib.calendar.core.model.entity.MonthGroup
import com.schedule.core.data.db.Reminders
import com.schedule.core.data.entity.Reminder
import com.schedule.core.data.entity.Subtask
import app.feature.calendar.alarm.schedule.model.Schedule
import com.ui.widget.dialog.common.base.confirm.ConfirmDialog
import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.adapter.PhotoGridAdapter
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog
import com.xd.calendar.seas.ui.schedule.dialog.PriorityDialog
import com.xd.calendar.seas.ui.schedule.dialog.RepeatDialog
import com.lorverex.zahsjd.fdgha.aalso.ProjectStyleDialog
import com.xd.calendar.seas.ui.schedule.dialog.RemarkDialog
import app.common.calendar.schedule.project.MonthGroup as ProjectColors
import java.util.Calendar

/**
 * When date is given, it sets the start time and the end of that day and chooses the label shown;
 * isAllDay replaces the formatted date with a fixed label. With no date, the range is today from
 * 00:00 to 23:59.
 */
class ScheduleEditDialog(private val givenContext: Context? = null, val date: MonthGroup? = null, private val isAllDay: Boolean = false) : DialogFragment() {

    /** The context it was opened with; the activity when the system rebuilds it after a restart. */
    val mContext: Context get() = givenContext ?: requireActivity()

    /**
     * initViews replaces it with a fresh Schedule each time it runs; handlers and the tag logic
     * write into it, and the create button passes it on.
     */
    internal var scheduleData: Schedule? = null

    private var listener: ScheduleSelectListener? = null
    /**
     * Rebuilt on every date tap, while the priority and confirm dialogs below are created on first
     * use and then reused.
     */
    private var dateDialog: ScheduleCalendarDialog? = null
    private var priorityDialog: PriorityDialog? = null
    private var confirmDialog: ConfirmDialog? = null

    /**
     * Built on first access and needs mContext, so it can only be touched once the fragment is
     * attached.
     */
    private val subtaskAdapter: TaskListAdapter by lazy { TaskListAdapter(mContext, 0) }
    private var imageAdapter: PhotoGridAdapter? = null
    /**
     * After initViews the list ends with the "add" placeholder, and picked photos are inserted at
     * index 0 ahead of it. A size of 1 therefore means no real photos, which the close check
     * relies on.
     */
    internal var photoPaths: MutableList<String>? = null
    /**
     * The add handler refuses a new entry once the list reaches 10 items.
     */
    private var subtasks: MutableList<Subtask>? = null

    private var projectDialog: ProjectStyleDialog? = null
    /**
     * Set by updateTagView. It seeds the tag dialog when that dialog is created and marks the
     * current choice each time it opens.
     */
    private var selectedTag: Reminder? = null
    /**
     * Updated by the root layout listener. setToggleKeyboard(0) only tries to hide the keyboard
     * while this is true.
     */
    private var keyboardOpen: Boolean = false
    internal var remarkDialog: RemarkDialog? = null
    internal var colorDialog: ProjectStyleDialog? = null
    val hostContext: Context get() = mContext

    fun getScheduleData(): Schedule? = scheduleData

    /**
     * Unlike findView, this throws through requireView when no view exists instead of returning
     * null.
     */
    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    /**
     * A value of 1 focuses the title and shows the keyboard; any other value hides it if it is
     * open.
     */
    fun setPanelState(state: Int) = setToggleKeyboard(state)

    fun setListener(listener: ScheduleSelectListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_schedule_edit, container, false)
    }

    /**
     * initViews has to run here and not in onCreateView, because every findView call needs the
     * inflated view to be attached to the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The show listener raises the keyboard on the title once the dialog window is visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener(dialog))
        return dialog
    }

    /**
     * Focus is posted 50 ms later so the window and the title field are laid out first. If the
     * root view is missing, nothing happens.
     */
    private inner class DialogShowListener(dialog: Dialog) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {//dialog展示回调
            if (findView<RelativeLayout>(R.id.fl_root) != null) {
                val fl_root = findView<RelativeLayout>(R.id.fl_root)!!
                fl_root.postDelayed({
                    if (findView<EditText>(R.id.et_title) != null) {
                        setToggleKeyboard(1)
                    }
                }, 50)
            }
        }
    }

    /**
     * The window is stretched to MATCH_PARENT in both directions on every resume, before super
     * runs.
     */
    override fun onResume() {
        val window: Window = dialog!!.window!!
        val params: WindowManager.LayoutParams = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = (params)
        super.onResume()
    }

    /** Looks a view up in this dialog's layout; null while no view is attached. */
    private fun <T : View> findView(id: Int): T? = view?.findViewById(id)

    /**
     * The dialog is made non-cancelable, so the close button is the only way out. That button is
     * where the unsaved-content check lives.
     */
    private fun initViews() {
        isCancelable = false//不可取消点击外部
        scheduleData = Schedule()
        // With a date, the start is date.millis(). The end is built on a Calendar for the same day
        // at 23:59. month() is shifted down by one because Calendar months start at 0, so month 3
        // becomes index 2. Seconds and milliseconds are not set, so they carry over from the
        // current time.
        if (date != null) {
            if (isAllDay) {
                val tv_time_show = findView<TextView>(R.id.tvTimeShow)!!//选中显示的日期
                tv_time_show.text = "今天"
            } else {
                val tv_time_show = findView<TextView>(R.id.tvTimeShow)!!//选中显示的日期
                tv_time_show.text = date!!.year().toString() + "年" + date!!.month() + "月" + date!!.day() + "日"
            }
            scheduleData!!.setStartTime(date!!.millis())
            val hour = Calendar.getInstance()
            hour[Calendar.YEAR] = date!!.year()
            hour[Calendar.MONTH] = date!!.month() - 1
            hour[Calendar.DAY_OF_MONTH] = date!!.day()
            hour[Calendar.HOUR_OF_DAY] = 23
            hour[Calendar.MINUTE] = 59
            scheduleData!!.setEndTime(hour.timeInMillis)
        } else {
            // Without a date, both ends fall on today, at 00:00 and 23:59. Seconds and
            // milliseconds again come from the current time.
            val start = Calendar.getInstance()
            start[Calendar.HOUR_OF_DAY] = 0
            start[Calendar.MINUTE] = 0
            scheduleData!!.setStartTime(start.timeInMillis)
            val end = Calendar.getInstance()
            end[Calendar.HOUR_OF_DAY] = 23
            end[Calendar.MINUTE] = 59
            scheduleData!!.setEndTime(end.timeInMillis)
        }

        subtasks = ArrayList<Subtask>()
        photoPaths = ArrayList<String>()
        // The "add" entry stands in for the add-photo tile in the grid and is filtered out before
        // saving.
        photoPaths!!.add("add")
        ClickUtil.setOnClick(findView<ImageView>(R.id.iv_close)!!, object : ClickUtil.OnClickListener {
            override fun onClick() {//关闭按钮
                // Precedence makes this "scheduleData is null OR (the title is blank AND there are
                // no subtasks AND only the placeholder photo)". In that case the dialog closes
                // without asking; otherwise the confirm dialog is shown.
                if (scheduleData == null || findView<EditText>(R.id.et_title)!!.getText().toString().trim().isEmpty() && (subtasks == null || subtasks!!.size == 0) && (photoPaths == null || photoPaths!!.size == 1)) {//标题内容为空，
                    setToggleKeyboard(0)
                    dismiss()
                    return
                }
                // mContext must be an Activity here. The dialog is built once and reused on later
                // close taps.
                if (confirmDialog == null) confirmDialog = ConfirmDialog(mContext as Activity, "", "当前编辑的内容还未保存，退出后将清空内容，是否提出？")
                // Only a confirmed result dismisses; a cancel leaves the draft open.
                confirmDialog!!.setDismissListener(dismissListener@{ confirmed: Boolean ->
                    if (!confirmed) return@dismissListener
                    dismiss()
                })
                confirmDialog!!.show()
            }
        })
        ClickUtil.setOnClick(findView<ImageView>(R.id.iv_date)!!, object : ClickUtil.OnClickListener {
            override fun onClick() {//打开选择日期
                hidePanels()
                setToggleKeyboard(0)//隐藏键盘
                // Passes the preselected day's millis, or 0L when the dialog was opened without a
                // date.
                dateDialog = ScheduleCalendarDialog(mContext, 0, true, if (date != null) date!!.millis() else 0L)
                dateDialog!!.setRepeatRuleListener(DateRangeSelectListener(this@ScheduleEditDialog))
                dateDialog!!.setOnDismissListener(DismissPanelListener(this@ScheduleEditDialog))
                dateDialog!!.show(childFragmentManager, "date4")
            }
        })
        ClickUtil.setOnClick(findView<ImageView>(R.id.iv_priority)!!, object : ClickUtil.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.showPicker(mContext as Activity) {}
                hidePanels()
                setToggleKeyboard(0)
                if (priorityDialog == null) priorityDialog = PriorityDialog(mContext)
                priorityDialog!!.setDismissListener(DismissListener(this@ScheduleEditDialog))
                priorityDialog!!.setConfirmListener(PriorityPickerListener(this@ScheduleEditDialog))
                priorityDialog!!.showNow(childFragmentManager, "selectorPriorityDialog")
                // setPriority comes after showNow because showNow commits synchronously, so the
                // priority dialog's view exists when the current priority is pushed into it.
                priorityDialog!!.setPriority(scheduleData!!.getPriority())
            }
        })
        // The tag chip and the empty-tag icon open the same project dialog; the icon also calls
        // showTagPicker with an empty callback first.
        ClickUtil.setOnClick(findView<RelativeLayout>(R.id.ry_tag)!!, object : ClickUtil.OnClickListener {
            override fun onClick() {
                showProjectDialog()
            }
        })
        ClickUtil.setOnClick(findView<ImageView>(R.id.iv_tag)!!, object : ClickUtil.OnClickListener {
            override fun onClick() {//打开标签选择器
                ViewContainerLoader.showTagPicker(mContext as Activity) {}
                showProjectDialog()
            }
        })
        // Each tap flips the subtask input row between shown and gone, while the list below is
        // only shown when subtasks exist.
        findView<ImageView>(R.id.iv_subtask)!!.setOnClickListener {
            hidePanels()
            if (findView<LinearLayout>(R.id.ll_subtask)!!.getVisibility() == View.GONE) {
                findView<LinearLayout>(R.id.ll_subtask)!!.setVisibility(View.VISIBLE)
            } else {
                findView<LinearLayout>(R.id.ll_subtask)!!.setVisibility(View.GONE)
            }
            if (subtasks != null && subtasks!!.size > 0) {
                setToggleKeyboard(0)
                // hidePanels has just hidden rv_task, so this branch runs on every tap that has
                // subtasks. It attaches the adapter, reloads the list and re-registers the delete
                // handler each time.
                if (findView<RecyclerView>(R.id.rv_task)!!.getVisibility() == View.GONE) {
                    findView<RecyclerView>(R.id.rv_task)!!.setAdapter(subtaskAdapter)
                    subtaskAdapter.setNewData(subtasks)
                    subtaskAdapter.setOnItemChildClickListener { _, view, position ->
                        if (view.id == R.id.ll_delete) {
                            val list = subtasks
                            if (list != null) {
                                // Removes the tapped item. For example, deleting one of 3 items
                                // sets the counter to "2"; deleting the last one hides the counter
                                // and list and switches the icon off.
                                list.removeAt(position)
                                if (list.size == 0) {
                                    findView<TextView>(R.id.tv_child_task_number)!!.setVisibility(View.GONE)
                                    findView<RecyclerView>(R.id.rv_task)!!.setVisibility(View.GONE)
                                    findView<ImageView>(R.id.iv_subtask)!!.setImageResource(R.mipmap.ic_subtask_off)
                                } else {
                                    findView<TextView>(R.id.tv_child_task_number)!!.setText(list.size.toString())
                                }
                            }
                            subtaskAdapter.notifyDataSetChanged()
                        }
                    }
                }
                findView<RecyclerView>(R.id.rv_task)!!.setVisibility(View.VISIBLE)
            }
        }
        // Tapping either text field collapses the panels and the subtask list but leaves the
        // keyboard alone.
        findView<EditText>(R.id.et_subtask)!!.setOnClickListener {
            hidePanels()
            findView<RecyclerView>(R.id.rv_task)!!.setVisibility(View.GONE)
        }
        findView<EditText>(R.id.et_title)!!.setOnClickListener {
            hidePanels()
            findView<RecyclerView>(R.id.rv_task)!!.setVisibility(View.GONE)
        }
        ClickUtil.setOnClick(findView<ImageView>(R.id.subtaskAdd)!!, object : ClickUtil.OnClickListener {
            override fun onClick() {
                val subtask = findView<EditText>(R.id.et_subtask)!!.getText().toString().trim()
                if (subtask.isEmpty()) {
                    Toast.makeText(mContext, "请输入子任务内容", Toast.LENGTH_SHORT).show()
                    return
                }
                // Blank input is refused first; then a list already at 10 items is refused, so at
                // most 10 subtasks can exist.
                if (subtasks != null && subtasks!!.size == 10) {
                    Toast.makeText(mContext, "子任务最多可创建10条", Toast.LENGTH_SHORT).show()
                    return
                }

                val list = subtasks
                if (list != null) {
                    // The field is read again and trimmed, so the stored text matches the checked
                    // value. The field is cleared afterwards and the counter shows the new size.
                    list.add(Subtask(findView<EditText>(R.id.et_subtask)!!.getText().toString().trim()))
                    findView<EditText>(R.id.et_subtask)!!.setText("")
                    findView<TextView>(R.id.tv_child_task_number)!!.setVisibility(View.VISIBLE)
                    findView<TextView>(R.id.tv_child_task_number)!!.setText(list.size.toString())
                    findView<ImageView>(R.id.iv_subtask)!!.setImageResource(R.mipmap.ic_subtask_on)
                }
            }
        })
        findView<ImageView>(R.id.iv_matter)!!.setOnClickListener {
            hidePanels()
            setToggleKeyboard(0)
            // The visibility of the waiting label is the toggle state, and setWaitTransact mirrors
            // it on each tap.
            if (findView<TextView>(R.id.isWaitTransact)!!.getVisibility() == View.GONE) {
                findView<TextView>(R.id.isWaitTransact)!!.setVisibility(View.VISIBLE)
                findView<ImageView>(R.id.iv_matter)!!.setImageResource(R.mipmap.ic_matter_on)
                scheduleData!!.setWaitTransact(true)
            } else {
                findView<ImageView>(R.id.iv_matter)!!.setImageResource(R.mipmap.ic_matter_off)
                findView<TextView>(R.id.isWaitTransact)!!.setVisibility(View.GONE)
                scheduleData!!.setWaitTransact(false)
            }
        }
        findView<ImageView>(R.id.iv_pic)!!.setOnClickListener {
            hidePanels()
            setToggleKeyboard(0)
            if (findView<RecyclerView>(R.id.rv_img)!!.getVisibility() == View.GONE) {
                findView<RecyclerView>(R.id.rv_img)!!.setVisibility(View.VISIBLE)
            }
            // The photo adapter is created and bound to photoPaths only on the first tap; later
            // taps just reveal the grid.
            if (imageAdapter == null) {
                imageAdapter = PhotoGridAdapter(mContext)
                findView<RecyclerView>(R.id.rv_img)!!.setAdapter(imageAdapter)
                imageAdapter!!.setNewData(photoPaths)
                imageAdapter!!.setOnItemChildClickListener { _, view, position ->
                    if (view.id == R.id.iv_photo) {
                        // Only the placeholder tile starts the picker; taps on real photos do
                        // nothing here.
                        if (photoPaths!![position] == "add") {
                            onAddPhotoClick()
                        }
                    } else if (view.id == R.id.ll_delete) {
                        imageAdapter!!.removeAt(position)
                    }
                }
            }
        }
        findView<ImageView>(R.id.iv_more)!!.setOnClickListener {
            hidePanels()
            setToggleKeyboard(0)
            // hidePanels has just hidden ly_more, so this check always passes and every tap leaves
            // the panel visible.
            if (findView<LinearLayout>(R.id.ly_more)!!.getVisibility() == View.GONE) findView<LinearLayout>(R.id.ly_more)!!.setVisibility(View.VISIBLE)
        }
        findView<ImageView>(R.id.iv_is_postpone)!!.setSelected(false)//是否延期
        // The view's selected state is the postponed flag. Each tap flips it, copies it into
        // scheduleData and swaps the switch image to match.
        findView<ImageView>(R.id.iv_is_postpone)!!.setOnClickListener {
            findView<ImageView>(R.id.iv_is_postpone)!!.setSelected(!findView<ImageView>(R.id.iv_is_postpone)!!.isSelected())
            scheduleData!!.setPostponed(findView<ImageView>(R.id.iv_is_postpone)!!.isSelected())
            if (findView<ImageView>(R.id.iv_is_postpone)!!.isSelected()) {
                findView<ImageView>(R.id.iv_is_postpone)!!.setImageResource(R.mipmap.ic_switch_on)
            } else {
                findView<ImageView>(R.id.iv_is_postpone)!!.setImageResource(R.mipmap.ic_switch_off)
            }
        }
        ClickUtil.setOnClick(findView<LinearLayout>(R.id.ly_remark)!!, object : ClickUtil.OnClickListener {
            override fun onClick() {
                // The remark action only runs if showTagPicker invokes this callback.
                ViewContainerLoader.showTagPicker(mContext as Activity) {
                    RemarkAction(this@ScheduleEditDialog)()
                }
            }
        })
        ClickUtil.setOnClick(findView<LinearLayout>(R.id.ly_month_bg)!!, object : ClickUtil.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.showTagPicker(mContext as Activity) {
                    hidePanels()
                    ProjectAction(this@ScheduleEditDialog)()
                }
            }
        })
        // With no listener registered the tap does nothing, not even validation.
        ClickUtil.setOnClick(findView<ImageView>(R.id.iv_create_schedule)!!, object : ClickUtil.OnClickListener {
            override fun onClick() {
                val selectListener = listener
                if (selectListener != null) {
                    // initViews always sets non-zero times, so these two checks only fire if a
                    // later write stores 0.
                    if (scheduleData!!.getStartTime() == 0L) {
                        Toast.makeText(mContext, "请选择日程的开始时间", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (scheduleData!!.getEndTime() == 0L) {
                        Toast.makeText(mContext, "请选择日程的结束时间", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (findView<EditText>(R.id.et_title)!!.getText().toString().trim().isEmpty()) {
                        Toast.makeText(mContext, "请输入日程标题", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val title = findView<EditText>(R.id.et_title)!!.getText().toString().trim()
                    scheduleData!!.setTitle(title)
                    // With no subtasks, setSubtaskJson is not called and scheduleData keeps
                    // whatever it already held.
                    if (subtasks != null && subtasks!!.size > 0) {
                        scheduleData!!.setSubtaskJson(Gson().toJson(subtasks))
                    }
                    if (photoPaths != null && photoPaths!!.size > 0) {
                        // The placeholder makes the size at least 1, so this always runs. ["add"]
                        // becomes "[]", and ["/a.jpg", "add"] becomes ["/a.jpg"].
                        scheduleData!!.setImageJson(Gson().toJson(photoPaths!!.filter { it != "add" }))
                    }
                    selectListener.onSelect(scheduleData!!)
                    // Forcing the flag to true makes the following hide call attempt to close the
                    // keyboard whatever the layout listener last recorded.
                    keyboardOpen = true
                    setToggleKeyboard(0)
                    dismiss()
                }
            }
        })

        // The root's bottom edges decide keyboard state: a shrinking root means the keyboard is
        // up. With an old bottom of 2000 and a new bottom of 1200 the difference is 800, so
        // keyboardOpen becomes true. Growing back, or either edge at 0, makes it false; a layout
        // that keeps the bottom leaves it as it was.
        findView<RelativeLayout>(R.id.fl_root)!!.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (oldBottom != bottom) keyboardOpen = !(oldBottom == 0 || bottom == 0 || oldBottom - bottom <= 0)
            Log.v("高度", (oldBottom - bottom).toString() + "")
        }
        // The create icon shows the on image only while the trimmed title is non-empty; validation
        // on tap is separate.
        findView<EditText>(R.id.et_title)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().trim().isEmpty()) {
                    findView<ImageView>(R.id.iv_create_schedule)!!.setImageResource(R.mipmap.ic_create_off)
                } else {
                    findView<ImageView>(R.id.iv_create_schedule)!!.setImageResource(R.mipmap.ic_create_on)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Drawable level 1 and entry 1 of colorNames are set together as the starting choice.
        findView<ImageView>(R.id.iv_month_bg)!!.drawable.level = 1
        scheduleData!!.projectName = ProjectColors.colorNames[1]
    }

    /**
     * Resolves the picked Reminder into the tag fields of scheduleData and switches between the
     * tag chip and the empty-tag icon.
     */
    private fun updateTagView(reminder: Reminder?) {//重新设置标签
        val list = Reminders.getAll()

        // The loop keeps the last stored reminder whose label is contained in the picked label.
        // For stored labels "x" and "xy" and a pick of "xy", both match and the later one in list
        // order wins. With a null pick, tag stays null.
        var tag: Reminder? = null
        if (list != null && list.size > 0) {
            for (temp in list) {
                if (reminder != null && reminder.label().contains(temp.label())) tag = temp
            }
        }
        // A pick whose label contains any of the four fixed words replaces the loop's match with
        // the pick itself. Any other pick keeps the match.
        if (reminder != null) {
            if (!reminder.label().contains("工作") && !reminder.label().contains("生活") && !reminder.label().contains("购物")) {
                if (reminder.label().contains("旅行")) tag = reminder
            } else tag = reminder
        }
        selectedTag = tag
        // Because tag is only set when reminder is non-null, the branches cover every case: a
        // resolved tag is copied in, and no tag writes the none name with color and icon 0.
        if (tag != null && reminder != null) {
            scheduleData!!.setTagName(tag.label())
            scheduleData!!.setTagColor(tag.colorIndex())
            scheduleData!!.setTagIcon(tag.iconIndex())
        } else if (tag == null) {
            scheduleData!!.setTagName("无标签")
            scheduleData!!.setTagColor(0)
            scheduleData!!.setTagIcon(0)
        }
        // The chip is shown only when icon and color are both non-zero and the name is not the
        // none name; its drawable levels come from those indices.
        if (scheduleData != null && scheduleData!!.getTagIcon() != 0 && scheduleData!!.getTagColor() != 0 && !scheduleData!!.getTagName().contains("无标签")) {
            findView<RelativeLayout>(R.id.ry_tag)!!.setVisibility(View.VISIBLE)
            findView<ImageView>(R.id.iv_tag)!!.setVisibility(View.GONE)
            findView<ImageView>(R.id.iv_project_color)!!.drawable.level = scheduleData!!.getTagColor()!!
            findView<ImageView>(R.id.iv_project_label)!!.drawable.level = scheduleData!!.getTagIcon()!!
            return
        }
        // Only the exact "none" state restores the empty-tag icon. Mixed states, such as a real
        // name with color 0, leave both views as they were.
        if (scheduleData!!.getTagIcon() == 0 && scheduleData!!.getTagColor() == 0 && scheduleData!!.getTagName().contains("无标签")) {
            findView<ImageView>(R.id.iv_tag)!!.setImageResource(R.mipmap.ic_tag_none)
            findView<RelativeLayout>(R.id.ry_tag)!!.setVisibility(View.GONE)
            findView<ImageView>(R.id.iv_tag)!!.setVisibility(View.VISIBLE)
        }
    }

    @SuppressLint("CheckResult")
    private fun onAddPhotoClick() {
        // Permissions are requested with request code 2, and the picker flow continues only inside
        // the callbacks.
        ViewContainerLoader.requestPermissions(requireActivity(), ViewContainerLoader.requiredPermissions(), 2) {
            ViewContainerLoader.showPicker(requireActivity()) {
                // 如果Android 11及以上且没有所有文件访问权限，先去设置页授权
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    // On Android 11 and above without all-files access, the app's own settings
                    // page opens first. Its result arrives as request code 1001 in
                    // onActivityResult.
                    Intent().also { intent ->
                        intent.action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                        val uri = Uri.fromParts("package", requireActivity().packageName, null)
                        intent.data = uri
                        startActivityForResult(intent, 1001)
                    }
                } else {
                    // The extra carries the current list size including the placeholder. Two
                    // photos plus "add" send 3.
                    startActivityForResult(Intent(mContext, PhotoPickerActivity::class.java).putExtra("isSelectorqNumber", if (photoPaths != null && photoPaths!!.size > 0) photoPaths!!.size else 0), 100)
                }
            }
        }
    }

    /**
     * Any exception in here is caught and dropped, so a failure leaves photoPaths and the grid as
     * they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Only request 100 with result code 101 and data counts as a pick. Any other result
            // changes nothing.
            if (requestCode == 100 && resultCode == 101 && data != null) {
                val list = data.getStringArrayListExtra("photos")
                if (photoPaths == null) {
                    photoPaths = ArrayList()
                }
                if (list != null) {
                    // Inserting at 0 keeps the "add" placeholder last. For example, picks [p1, p2]
                    // on [old, add] give [p1, p2, old, add].
                    photoPaths!!.addAll(0, list)
                }
                // The adapter exists because this request is only started from the grid's
                // placeholder tile.
                imageAdapter!!.notifyDataSetChanged()
                if (photoPaths != null) findView<ImageView>(R.id.iv_pic)!!.setImageResource(R.mipmap.ic_pic_selected)
            }
            // After returning from settings, access is checked again. If it was granted, the
            // picker opens with the same size extra as the direct path.
            if (requestCode == 1001) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    ToastHelper.show("无法使用文件权限")
                } else {
                    startActivityForResult(Intent(mContext, PhotoPickerActivity::class.java).putExtra("isSelectorqNumber", if (photoPaths != null && photoPaths!!.size > 0) photoPaths!!.size else 0), 100)
                }
            }

        } catch (e: Exception) { }
    }

    private fun showProjectDialog() {
        hidePanels()
        // Built once, so the selectedTag passed here is only the value at first open; setSelected
        // below refreshes it on every later open.
        if (projectDialog == null) projectDialog = ProjectStyleDialog(mContext, selectedTag)
        // The listener is replaced on each open. A pick raises the keyboard again and reapplies
        // the tag.
        projectDialog!!.setProjectSelectListener(object : ProjectStyleDialog.ProjectSelectListener {
            override fun onSelect(project: Reminder?) {
                setToggleKeyboard(1)
                updateTagView(project)
            }
        })
        setToggleKeyboard(0)
        projectDialog!!.showNow(childFragmentManager, "selecotProjectDialog")
        projectDialog!!.setSelected(selectedTag)
    }
    /**
     * state = 1  显示键盘
     * 其他值       键盘已打开时隐藏键盘
     */
    private fun setToggleKeyboard(state: Int) {
        val manager = findView<EditText>(R.id.et_title)!!.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The title is made focusable and focused before showSoftInput, because the input method
        // only shows for the view that holds focus. The toggle follows as a second request to
        // show.
        if (state == 1) {
            findView<EditText>(R.id.et_title)!!.setFocusable(true)
            findView<EditText>(R.id.et_title)!!.setFocusableInTouchMode(true)
            findView<EditText>(R.id.et_title)!!.requestFocus()
            //强制显示键盘
            manager.showSoftInput(findView<EditText>(R.id.et_title), InputMethodManager.SHOW_FORCED)
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            // 强制隐藏键盘
            if (keyboardOpen) {
                // Hiding runs only while keyboardOpen is true, and the toggle only when the hide did
                // not take, because toggleSoftInput flips the current state and would bring the
                // keyboard up if it were already down.
                if (!manager.hideSoftInputFromWindow(findView<EditText>(R.id.et_title)!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS))
                    manager.toggleSoftInput(0, 0)
            }
        }
    }
    /**
     * Collapses the more panel, the photo grid and the subtask list, but not the subtask input
     * row, which only its own icon toggles.
     */
    private fun hidePanels() {
        if (findView<LinearLayout>(R.id.ly_more)!!.getVisibility() == View.VISIBLE) findView<LinearLayout>(R.id.ly_more)!!.setVisibility(View.GONE)
        if (findView<RecyclerView>(R.id.rv_img)!!.getVisibility() == View.VISIBLE) findView<RecyclerView>(R.id.rv_img)!!.setVisibility(View.GONE)
        if (findView<RecyclerView>(R.id.rv_task)!!.getVisibility() == View.VISIBLE) findView<RecyclerView>(R.id.rv_task)!!.setVisibility(View.GONE)
    }

    /**
     * The create button always passes the filled, non-null scheduleData.
     */
    interface ScheduleSelectListener {
        fun onSelect(scheduleData: Schedule?)
    }
}
