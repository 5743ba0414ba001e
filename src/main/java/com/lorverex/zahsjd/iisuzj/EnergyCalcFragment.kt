/*
 * Turns height, weight, age and waist input into a body fat percentage, a basal metabolic rate and
 * a daily calorie need, and shows them in a result panel. Sex and activity level are picked from
 * dialogs and kept as list indexes in two fields, where -1 means not chosen yet. Clicking
 * calculate validates everything first, may stop with a warning dialog, and only then calls
 * calculateResult through ViewContainerLoader.runAfterAd. Reset clears the inputs and sets both
 * fields back to -1, so calculation is refused until both are picked again.
 */
package com.lorverex.zahsjd.iisuzj

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.ad.common.ViewContainerLoader
import app.picker.dialog.CalorieWarningDialog
import app.picker.dialog.OptionPickerDialog
import com.common.util.ClickUtil
import app.utils.common.NumberValidator
import com.common.util.StatusBarUtil
import com.lorverex.zahsjd.gfhaj.BaseFragment
import com.xd.calendar.seas.R
import java.math.BigDecimal

/**
 * 身体脂肪率、基础代谢与每日热量计算
 */
class EnergyCalcFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_energy_calc
    }

    /**
     * Index chosen in the sex dialog (0 is the first entry, 1 the second), or -1 when nothing is
     * picked; calculateResult selects its formula constants from this value.
     */
    var sex = -1
    /**
     * Index 0 to 4 from the activity dialog, or -1 when unset; calculateResult maps it to a
     * multiplier through the same order as exerciseLevelList.
     */
    var exerciseLevel = -1

    override fun setupViews() {
        StatusBarUtil.initTopBar(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.setStatus(requireActivity(), true)

        ClickUtil.setOnClick(requireView().findViewById<RelativeLayout>(R.id.rl_select_dj), object : ClickUtil.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runAfterAd(requireActivity()) {
                    // The order of these entries fixes which index reaches exerciseLevel and so
                    // which multiplier calculateResult applies, so reordering them changes
                    // results.
                    val exerciseLevelList =arrayListOf(
                        "无运动习惯者/久坐族",
                        "轻度运动者/每周1至3天运动",
                        "中度运动者/每周3至5天运动",
                        "激烈运动者/每周6至7天运动",
                        "超激烈运动者/体力活工作/每天训练2次"
                    )

                    val levelDialog = OptionPickerDialog(requireActivity(), exerciseLevelList, "运动量等级")
                    levelDialog.setItemSelectListener(object : OptionPickerDialog.ItemSelectListener {
                        override fun onItemSelected(data: Int) {
                            // The picked position is stored as well as shown, so the label and
                            // exerciseLevel stay in step.
                            requireView().findViewById<TextView>(R.id.tv_select_dj).text = exerciseLevelList[data]
                            exerciseLevel = data
                        }
                    })
                    levelDialog.show()
                }
            }
        })

        ClickUtil.setOnClick(requireView().findViewById<RelativeLayout>(R.id.rl_select_sex), object : ClickUtil.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runAfterAd(requireActivity()) {
                    val sexList = arrayListOf("男", "女")

                    val sexDialog = OptionPickerDialog(requireActivity(), sexList, "性别")
                    sexDialog.setItemSelectListener(object : OptionPickerDialog.ItemSelectListener {
                        override fun onItemSelected(data: Int) {
                            // The dialog position becomes sex directly, so the order "男", "女" is
                            // what makes 0 and 1 mean male and female in the formulas.
                            requireView().findViewById<TextView>(R.id.tv_select_sex).text = sexList[data]
                            sex = data
                        }
                    })
                    sexDialog.show()
                }
            }
        })

        ClickUtil.setOnClick(requireView().findViewById<Button>(R.id.bt_js), object : ClickUtil.OnClickListener {
            override fun onClick() {
                // Checks run in a fixed order (empty fields, numeric format, value ranges,
                // activity level, sex) and the first failure shows a toast and returns, so only
                // one message appears per click.
                if (requireView().findViewById<EditText>(R.id.et_height).text.toString().isEmpty()
                    || requireView().findViewById<EditText>(R.id.et_weight).text.toString().isEmpty()
                    || requireView().findViewById<EditText>(R.id.et_old).text.toString().isEmpty()
                    || requireView().findViewById<EditText>(R.id.et_yw).text.toString().isEmpty()) {
                        Toast.makeText(requireActivity(), "条件不足！", Toast.LENGTH_SHORT).show()
                        return
                }
                if (!NumberValidator.isValidNumber(requireView().findViewById<EditText>(R.id.et_height).text.toString())
                    || !NumberValidator.isValidNumber(requireView().findViewById<EditText>(R.id.et_weight).text.toString())
                    || !NumberValidator.isValidNumber(requireView().findViewById<EditText>(R.id.et_old).text.toString())
                    || !NumberValidator.isValidNumber(requireView().findViewById<EditText>(R.id.et_yw).text.toString())) {
                        Toast.makeText(requireActivity(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                        return
                }
                // Height must be 50 to 300 inclusive; weight and waist must be above 0, up to 300
                // and 100; age may be 0 to 150.
                if (requireView().findViewById<EditText>(R.id.et_height).text.toString().toDouble() < 50 || requireView().findViewById<EditText>(R.id.et_height).text.toString().toDouble() > 300) {
                    Toast.makeText(requireActivity(), "请输入正常的身高！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (requireView().findViewById<EditText>(R.id.et_weight).text.toString().toDouble() <= 0 || requireView().findViewById<EditText>(R.id.et_weight).text.toString().toDouble() > 300) {
                    Toast.makeText(requireActivity(), "请输入正常的体重！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (requireView().findViewById<EditText>(R.id.et_old).text.toString().toDouble() < 0 || requireView().findViewById<EditText>(R.id.et_old).text.toString().toDouble() > 150) {
                    Toast.makeText(requireActivity(), "请输入正常的年龄！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (requireView().findViewById<EditText>(R.id.et_yw).text.toString().toDouble() <= 0 || requireView().findViewById<EditText>(R.id.et_yw).text.toString().toDouble() > 100) {
                    Toast.makeText(requireActivity(), "请输入正常的腰围！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (exerciseLevel == -1) {
                    Toast.makeText(requireActivity(), "请选择运动等级！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (sex == -1) {
                    Toast.makeText(requireActivity(), "请选择性别！", Toast.LENGTH_SHORT).show()
                    return
                }
                hideKeyboard()

                // The same alpha as calculateResult is computed here so a negative value ends the
                // click with CalorieWarningDialog before any result appears; for example, a male
                // with waist 60 and weight 70 gives 44.4 - 50.48 = -6.08.
                if (sex == 0) {
                    val alpha = requireView().findViewById<EditText>(R.id.et_yw).text.toString().toDouble() * 0.74- (requireView().findViewById<EditText>(R.id.et_weight).text.toString().toDouble() * 0.082 + 44.74)
                    if (alpha < 0) {
                        val warningDialog = CalorieWarningDialog(requireActivity())
                        warningDialog.show()
                        return
                    }

                } else if (sex == 1) {
                    val alpha = requireView().findViewById<EditText>(R.id.et_yw).text.toString().toDouble() * 0.74- (requireView().findViewById<EditText>(R.id.et_weight).text.toString().toDouble() * 0.082 + 34.89)
                    if (alpha < 0) {
                        val warningDialog = CalorieWarningDialog(requireActivity())
                        warningDialog.show()
                        return
                    }
                }

                // The result is computed only inside the runAfterAd callback, not directly on the
                // click.
                ViewContainerLoader.runAfterAd(requireActivity()) {
                    calculateResult()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tv_reset).setOnClickListener(this::onResetClick)
    }

    /**
     * 计算结果并显示
     */
    fun calculateResult() {
        // The panel is made visible before values are written; the three TextViews are always
        // overwritten, so old results never remain.
        requireView().findViewById<ConstraintLayout>(R.id.ll_result).visibility = View.VISIBLE

        var fatRate = ""
        var bmr = 0.0

        // 计算身体脂肪率
        if (sex == 0) {
            // 男：α值=腰围×0.74-(体重×0.082+44.74)，身体脂肪率=α值/体重×100
            // 基础代谢=10×体重+6.25×身高-5×年龄+5
            val alpha = BigDecimal(requireView().findViewById<EditText>(R.id.et_yw).text.toString().toDouble() * 0.74- (requireView().findViewById<EditText>(R.id.et_weight).text.toString().toDouble() * 0.082 + 44.74))
            // Alpha is divided by weight rounded half-up to 2 decimals, then scaled by 100, so the
            // percent always ends in ".00"; male waist 90, weight 70: alpha 16.12, 16.12/70 =
            // 0.2303 → 0.23 → "23.00".
            fatRate = (alpha.divide(
                BigDecimal(requireView().findViewById<EditText>(R.id.et_weight).text.toString()),
                2,
                BigDecimal.ROUND_HALF_UP
            ) * BigDecimal(100)).toString()
            // For a male of weight 70, height 175, age 30: 700 + 1093.75 - 150 + 5 = 1648.75.
            bmr = 10 * requireView().findViewById<EditText>(R.id.et_weight).text.toString().toDouble()+6.25 * requireView().findViewById<EditText>(R.id.et_height).text.toString().toDouble()- 5 * requireView().findViewById<EditText>(R.id.et_old).text.toString().toDouble()+ 5

        } else if (sex == 1) {
            // 女：α值=腰围×0.74-(体重×0.082+34.89)，身体脂肪率=α值/体重×100
            // 基础代谢=10×体重+6.25×身高-5×年龄-161
            val alpha = BigDecimal(requireView().findViewById<EditText>(R.id.et_yw).text.toString().toDouble() * 0.74- (requireView().findViewById<EditText>(R.id.et_weight).text.toString().toDouble() * 0.082 + 34.89))

             // Same rounding as the male branch, only the constant 34.89 differs; weight 60, waist
             // 80: 59.2 - 39.81 = 19.39, /60 = 0.3232 → 0.32 → "32.00".
             fatRate = (alpha.divide(
                BigDecimal(requireView().findViewById<EditText>(R.id.et_weight).text.toString()),
                2,
                BigDecimal.ROUND_HALF_UP
            ) * BigDecimal(100)).toString()
            // For a female of weight 60, height 165, age 30: 600 + 1031.25 - 150 - 161 = 1320.25.
            bmr = 10 * requireView().findViewById<EditText>(R.id.et_weight).text.toString().toDouble()+6.25 * requireView().findViewById<EditText>(R.id.et_height).text.toString().toDouble()- 5 * requireView().findViewById<EditText>(R.id.et_old).text.toString().toDouble()- 161
        }

        // The daily need starts from the unrounded BMR, so rounding happens only when both numbers
        // are formatted for display.
        var kll = bmr

        // 按运动等级换算每日所需热量
        when (exerciseLevel) {
            // 无运动习惯者/久坐族
            0 -> kll *= 1.2
            // 轻度运动者/每周1至3天运动
            1 -> kll *= 1.375
            // 中度运动者/每周3至5天运动
            2 -> kll *= 1.55
            // 激烈运动者/每周6至7天运动
            3 -> kll *= 1.725
            // 超激烈运动者/体力活工作/每天训练2次
            4 -> kll *= 1.9
            else -> kll = 0.0
        }

        // With level 1 and the male example, kll is 1648.75 × 1.375 = 2267.03125, shown as
        // "2267.03大卡" next to "1648.75大卡".
        requireView().findViewById<TextView>(R.id.tv_ber_value).text = "$fatRate%"
        requireView().findViewById<TextView>(R.id.tv_bmr_value).text = "${String.format("%.2f", bmr)}大卡"
        requireView().findViewById<TextView>(R.id.tv_kll_value).text = "${String.format("%.2f", kll)}大卡"
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        // The window token of the activity decor view is used so the keyboard closes whichever
        // EditText has focus; flag 0 requests a plain hide.
        val view = requireActivity().window.peekDecorView()
        val imm: InputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Fills fl_a_container through ViewContainerLoader.loadContainer with the hosting activity.
     */
    override fun initAd() {
        ViewContainerLoader.loadContainer(
            requireActivity(),
            requireView().findViewById<FrameLayout>(R.id.fl_a_container)
        )
    }

    /**
     * 点击了重置，可进行重置
     */
    fun onResetClick(view: View) {
        // Everything is reset inside the runAfterAd callback, including hiding the result panel,
        // so stale results cannot stay beside emptied inputs once it has run.
        ViewContainerLoader.runAfterAd(requireActivity()) {
            requireView().findViewById<ConstraintLayout>(R.id.ll_result).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.et_height).setText("")
            requireView().findViewById<EditText>(R.id.et_weight).setText("")
            requireView().findViewById<EditText>(R.id.et_old).setText("")
            requireView().findViewById<EditText>(R.id.et_yw).setText("")
            requireView().findViewById<TextView>(R.id.tv_select_dj).text = ""
            requireView().findViewById<TextView>(R.id.tv_select_sex).text = ""
            // Returning both selections to -1 makes the calculate button refuse to compute until
            // the user picks them again, even though the labels above are only cleared as text.
            exerciseLevel = -1
            sex = -1
        }
    }

    /**
     * Nothing is released here beyond what the parent class does in super.onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
