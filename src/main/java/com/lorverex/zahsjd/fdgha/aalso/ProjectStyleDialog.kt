/*
 * Runs a full-screen dialog fragment where the user picks one of 18 colours and, in type 1, also
 * enters a name and picks one of 18 icons. setupViews builds both grids and wires the buttons,
 * then initView applies any stored project through setSelected. The choices live in
 * selectedIconIndex and selectedColorIndex, both 1-based with 0 meaning nothing picked, and the
 * icon and colour click handlers keep them in step with the tint and check flags on the adapter
 * items. On confirm, the values go to the single stored OnConfirmListener, which the other
 * listener setters wrap.
 */
package com.lorverex.zahsjd.fdgha.aalso

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrazo.subtask.data.bean.MonthGroup
import com.ralrazo.subtask.data.bean.Reminder
import app.common.calendar.schedule.project.MonthGroup as ProjectColors
import com.schedule.core.data.db.Reminders
import com.schedule.core.data.entity.Reminder as Project
import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.adapter.IconAdapter
import com.xd.calendar.seas.ui.schedule.adapter.LevelIconAdapter
import com.xd.calendar.seas.ui.schedule.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_project_style.*

/**
 * 吊起项目编辑窗口
 * 1. 编辑项目名
 * 2. 编辑项目颜色
 * 3. 编辑项目图标
 */
class ProjectStyleDialog(val mcontext: Context, val type: Int) : BaseDialog() {

    val iconAdapter by lazy { IconAdapter() }

    // Icon entries; an item's colorIndex is the colour it is drawn in, and is 0 for every icon
    // except the chosen one.
    private var iconList: MutableList<Reminder> = ArrayList()

    private var colorList: MutableList<MonthGroup> = ArrayList()

    val colorAdapter by lazy { LevelIconAdapter() }

    private var confirmListener: OnConfirmListener? = null

    // 选择的ICON索引值
    private var selectedIconIndex = 0

    // 选择的背景色值
    private var selectedColorIndex = 0

    interface OnConfirmListener {
        fun onConfirm(iconIndex: Int, colorIndex: Int, name: String)
    }

    interface ProjectSelectListener {
        fun onSelect(project: Project?)
    }

    // 打开时显示的项目
    private var project: Project? = null

    // Opens in type 1 with a project to show; setSelected applies it once initView runs.
    constructor(mcontext: Context, project: Project?) : this(mcontext, 1) {
        this.project = project
    }

    // The no-title full-screen style is set here, before the dialog is built from it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            R.style.DialogFullScreen
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_project_style
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        setupViews()
        // Runs after setupViews so colorList is filled and setSelected's guard lets the stored
        // project through.
        setSelected(project)
    }

    private fun setupViews() {

        // type 为 2 时只选择颜色
        if (type == 2) {
            et_project_name.visibility = View.GONE
            ry_project.visibility = View.GONE
            tv_color_tip.visibility = View.GONE
            tv_title.text = "选择颜色"
        } else {

            // Type 1 starts with the first icon and first colour chosen, matching the tint and
            // check set in initIcons and initColors; type 2 leaves both at 0, so a colour must be
            // clicked before confirming.
            selectedIconIndex = 1
            selectedColorIndex = 1
        }

        // Fresh lists stop a rebuilt view from appending a second set of 18 entries to the old
        // ones.
        iconList = ArrayList()
        colorList = ArrayList()

        tv_cancle.setOnClickListener {
            onCancelClick(it)
        }

        tv_confirm.setOnClickListener {
            onConfirmClick(it)
        }

        // 初始化ICON选项卡
        initIcons()

        ry_project?.also {
            it.adapter = iconAdapter
            iconAdapter.setOnItemClickListener { adapter, view, position ->
                onIconItemClick(adapter, view, position)
            }
        }
        iconAdapter.setNewData(iconList)

        // 初始化颜色
        initColors()

        ry_project_bg?.also {
            it.adapter = colorAdapter
        }
        colorAdapter.setOnItemClickListener { adapter, view, position ->
            onColorItemClick(adapter, view, position)
        }
        colorAdapter.setNewData(colorList)
    }

    fun setConfirmListener(listener: OnConfirmListener) {
        confirmListener = listener
    }

    /** Confirming stores the project made here and hands it to [listener]. */
    fun setProjectSelectListener(listener: ProjectSelectListener) = setConfirmListener(object : OnConfirmListener {
        override fun onConfirm(iconIndex: Int, colorIndex: Int, name: String) {
            // Arguments go as name, colour, then icon; the name is trimmed here because
            // onConfirmClick passes the raw text.
            val project = Project(name.trim(), colorIndex, iconIndex)
            // The project is passed to Reminders.add before the caller's listener hears of it.
            Reminders.add(project)
            listener.onSelect(project)
        }
    })

    /** The project picker's names for [setProjectSelectListener] and [setSelected]. */
    interface OnProjectSelectListener {
        fun onProjectResult(schedule: Project?)
    }

    // Adapts the older callback; like the other setters it replaces whatever listener was set
    // before.
    fun setConfirmListener(listener: OnProjectSelectListener) = setProjectSelectListener(object : ProjectSelectListener {
        override fun onSelect(project: Project?) = listener.onProjectResult(project)
    })

    fun setSchedules(project: Project?) = setSelected(project)

    /** Shows [project]'s name, icon and colour as the current choice; does nothing before the view exists. */
    fun setSelected(project: Project?) {
        this.project = project
        // Before setupViews colorList is empty, so only the reference is kept and initView applies
        // it later.
        if (project == null || colorList.isEmpty()) return
        et_project_name.setText(project.label())
        selectedIconIndex = project.iconIndex()
        selectedColorIndex = project.colorIndex()
        colorList.forEach { it.isCheck = it.colorIndex == selectedColorIndex }
        // Only the icon matching the project keeps a colour, and it takes the project's colour.
        iconList.forEach { it.colorIndex = if (it.iconIndex == selectedIconIndex) selectedColorIndex else 0 }
        colorAdapter.notifyDataSetChanged()
        iconAdapter.notifyDataSetChanged()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // With no listener set, confirm does nothing and the dialog stays open.
        confirmListener?.also {

            val name = et_project_name.text.toString().trim()
            // type 为 1 时需要项目名和图标
            when {
                // Checks run in order and only the first failure is shown; name and icon are
                // required only in type 1, a colour in both types.
                name.isEmpty() && type == 1 -> {
                    Toast.makeText(mcontext, "项目名称不能为空", Toast.LENGTH_SHORT).show()
                }
                selectedIconIndex == 0 && type == 1 -> {
                    Toast.makeText(mcontext, "请选择一个项目图标", Toast.LENGTH_SHORT).show()
                }
                selectedColorIndex == 0 -> {
                    Toast.makeText(mcontext, "请选择一个颜色", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    it.onConfirm(
                        selectedIconIndex,
                        selectedColorIndex,
                        et_project_name.text.toString()
                    )
                    dismiss()
                }
            }
        }
    }

    private fun onIconItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Icons can't be picked until a colour is chosen, since the chosen icon is drawn in that
        // colour.
        if (selectedColorIndex != 0) {

            for (i in iconList.indices) {
                iconList[i].colorIndex = 0
            }
            // 让指定位置的ICON动态更换颜色
            iconList[position].colorIndex = selectedColorIndex

            // Position 4 stores icon index 5, because initIcons numbers icons from 1.
            selectedIconIndex = position + 1
            iconAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 点击选择颜色
     */
    private fun onColorItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        selectedColorIndex = position + 1

        for (i in colorList.indices) {
            colorList[i].isCheck = false
        }
        colorList[position].isCheck = true
        colorAdapter.notifyDataSetChanged()

        if (selectedIconIndex != 0) {
            // colorList[position].colorIndex equals position + 1, so the selected icon takes the
            // new colour; only that row is refreshed.
            iconList[selectedIconIndex - 1].colorIndex = colorList[position].colorIndex
            iconAdapter.notifyItemChanged(selectedIconIndex - 1)
        }
    }

    // 初始化ICON
    fun initIcons() {
        // 获取ICON
        for (i in 1 until 19) {
            // The loop builds 18 icons with iconIndex 1 through 18, all starting at colour 0.
            val reminder = Reminder()
            reminder.colorIndex = 0
            reminder.iconIndex = i
            iconList.add(reminder)
        }

        if (type == 1) {

            // 让默认的ICON动态变色
            iconList[0].colorIndex = 1
            iconAdapter.notifyDataSetChanged()
        }
    }

    fun initColors() {
        // 获取颜色
        for (i in 1 until 19) {
            // The loop builds 18 colours with colorIndex 1 through 18, none checked at first.
            val mg = MonthGroup()
            mg.colorIndex = i
            mg.isCheck = false
            colorList.add(mg)
        }

        if (type == 1) {

            // 让默认的颜色变选中
            colorList[0].isCheck = true
            colorAdapter.notifyDataSetChanged()
        }
    }

    // 清空项目名输入框
    fun clearNameInput() {
        // Skips when the view has not been created yet.
        et_project_name?.also {

            it.setText("")
        }
    }

    // 根据背景色选中对应的颜色
    fun selectColorByName(monthViewBackground: String) {
        // Does nothing until setupViews has filled colorList. The background must be a key in
        // ProjectColors.colorMap.
        if (colorList.size > 0) {
            val index = ProjectColors.colorMap[monthViewBackground]!!
            selectedColorIndex = index

            colorList.forEach { it.isCheck = false }
            // A map value of 3 checks position 2; a value of 0 checks the first swatch while
            // selectedColorIndex stays 0.
            colorList[if (index != 0) index - 1 else index].isCheck = true
            colorAdapter.notifyDataSetChanged()
            if (selectedIconIndex != 0) {
                iconList[selectedIconIndex - 1].colorIndex = selectedColorIndex
                iconAdapter.notifyItemChanged(selectedIconIndex - 1)
            }
        }
    }
}
