/*
 * Tests the energy calculator as the Functional tab hosts it, a child fragment read through the
 * lazy view. Helpers fill the four number fields, choose an item from the dialog list behind the
 * level and sex rows, and press calculate a clock second after the previous press. One test traces
 * the computed figures for a male and a female input against hand arithmetic. The other checks
 * each refusal toast, the warning dialog for a negative α, and the reset that empties the form.
 */
package com.lorverex.zahsjd.iisuzj

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.xd.calendar.seas.R
import app.picker.dialog.CalorieWarningDialog
import com.ralrazo.ui.alarm.FunctionalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EnergyCalcFragmentTest {
    /** The calculator as the Functional tab shows it, below its rows. */
    private val view: View by lazy {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = FunctionalFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // single fails unless the Functional tab holds exactly one EnergyCalcFragment.
        tab.childFragmentManager.fragments.single { it is EnergyCalcFragment }.requireView()
    }

    private fun type(height: String, weight: String, age: String, waist: String) {
        // The four fields are always rewritten together, so each call replaces the previous
        // values.
        listOf(R.id.et_height to height, R.id.et_weight to weight, R.id.et_old to age, R.id.et_yw to waist)
            .forEach { (id, text) -> view.findViewById<EditText>(id).setText(text) }
    }

    private fun pick(row: Int, position: Int) {
        view.findViewById<View>(row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The row's click shows a dialog whose list holds the choices, and position picks one of
        // them.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcv_cly)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun calculate() {
        // Each press lands a full second after the previous one on the emulated clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.findViewById<View>(R.id.bt_js).performClick()
    }

    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun maleAndFemaleFiguresFollowTheFormulas() {
        type("175", "70", "30", "90")
        calculate()
        // Valid numbers alone are refused until an activity level is chosen.
        assertEquals("请选择运动等级！", ShadowToast.getTextOfLatestToast())
        pick(R.id.rl_select_dj, 0)
        // Position 0 in the sex list shows as 男.
        pick(R.id.rl_select_sex, 0)
        assertEquals("男", text(R.id.tv_select_sex))
        calculate()
        // α = 90×0.74 − (70×0.082 + 44.74) = 16.12; 16.12/70 → 0.23; BMR = 700 + 1093.75 − 150 + 5.
        assertEquals("23.00%", text(R.id.tv_ber_value))
        assertEquals("1648.75大卡", text(R.id.tv_bmr_value))
        // Level 0 multiplies by 1.2: 1648.75 × 1.2 = 1978.50.
        assertEquals("1978.50大卡", text(R.id.tv_kll_value))

        pick(R.id.rl_select_sex, 1)
        pick(R.id.rl_select_dj, 2)
        calculate()
        // α = 66.6 − (5.74 + 34.89) = 25.97; 25.97/70 → 0.37; BMR = 1648.75 − 5 − 161; ×1.55.
        assertEquals("37.00%", text(R.id.tv_ber_value))
        assertEquals("1482.75大卡", text(R.id.tv_bmr_value))
        // 1482.75 × 1.55 = 2298.2625, shown with two decimals.
        assertEquals("2298.26大卡", text(R.id.tv_kll_value))
    }

    @Test
    fun missingOrOddInputIsRefusedAndResetClearsTheForm() {
        // A blank age gives the not-enough-input toast.
        type("175", "70", "", "90")
        calculate()
        assertEquals("条件不足！", ShadowToast.getTextOfLatestToast())
        // A waist of 120 is refused even though every field is filled.
        type("175", "70", "30", "120")
        calculate()
        assertEquals("请输入正常的腰围！", ShadowToast.getTextOfLatestToast())
        // 17.5.0 does not parse as a number, which gives its own toast.
        type("17.5.0", "70", "30", "90")
        calculate()
        assertEquals("输入的数字不合法！", ShadowToast.getTextOfLatestToast())

        pick(R.id.rl_select_dj, 1)
        pick(R.id.rl_select_sex, 0)
        // Male with waist 50: α = 37 − (5.74 + 44.74) = −13.48.
        type("175", "70", "30", "50")
        calculate()
        // A male waist of 50 cm gives α < 0: the warning shows instead of a result.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_result).visibility)
        assertTrue(ShadowDialog.getLatestDialog() is CalorieWarningDialog)

        view.findViewById<View>(R.id.tv_reset).performClick()
        // Height, sex and level must all be empty after reset.
        assertEquals("", text(R.id.et_height) + text(R.id.tv_select_sex) + text(R.id.tv_select_dj))
        // Calculating right after the reset gives the not-enough-input toast again.
        calculate()
        assertEquals("条件不足！", ShadowToast.getTextOfLatestToast())
    }
}
