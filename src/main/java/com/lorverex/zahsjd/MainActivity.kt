/*
 * Hosts four bottom-bar tabs that swap fragments inside R.id.frameLayout. Each tab's fragment is
 * created and added on its first selection, then hidden and shown again on later switches, so each
 * one keeps its instance and view. A tab's LinearLayout isSelected flag records which tab is
 * current. Every switch hides all created fragments and resets all four tab visuals, then shows
 * the target and highlights it, all in one committed transaction. A back press exits only when it
 * comes within two seconds of the previous one.
 */
package com.lorverex.zahsjd

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.ralrazo.subtask.HomeFragment
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.lorverex.zahsjd.camera.WardrobeFragment
import com.lorverex.zahsjd.iisuzj.CalendarFragment
import com.ralrazo.ui.alarm.FunctionalFragment
import com.umeng.analytics.MobclickAgent
import com.xd.calendar.seas.R
import app.common.util.ToastHelper

class MainActivity : BaseActivity() {
    /**
     * Each fragment field stays null until its tab is first opened, and is then reused for the
     * life of the activity; firstFragment is the one set up front, in initView.
     */
    private var firstFragment: HomeFragment? = null
    private var secondFragment: FunctionalFragment? = null
    private var fourthFragment: CalendarFragment? = null
    private var thirdFragment: WardrobeFragment? = null
    private val mHandler = Handler()
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
    /**
     * The home fragment must exist before showDefaultTab runs, because that method dereferences it
     * with !! and adds it directly.
     */
    override fun initView(restartSavedState: Bundle?) {
        if (firstFragment == null) {
            this.firstFragment = HomeFragment()
        }
        showDefaultTab()
        // The four click listeners pass the tapped view along, but each handler looks up its own
        // tab views by id.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { view: View ->
            onFirstTabClick(
                view
            )
        }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { view: View ->
            onSecondTabClick(
                view
            )
        }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { view: View ->
            onThirdTabClick(
                view
            )
        }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { view: View ->
            onFourthTabClick(
                view
            )
        }
    }
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }
    fun onFirstTabClick(view: View) {
        // Tapping the tab that is already selected does nothing, so the visible fragment is never
        // added twice or hidden and re-shown.
        if (!findViewById<LinearLayout>(R.id.ll_one).isSelected) {
            val transaction = supportFragmentManager.beginTransaction()
            // Hiding every existing fragment in the same transaction as the show/add below leaves
            // exactly one fragment visible once the commit applies.
            hideAllFragments(transaction)
            resetTabs()
            // The first visit adds a new instance to the container; later visits only show the
            // kept instance, so its state survives tab switches.
            if (firstFragment == null) {
                this.firstFragment = HomeFragment()
                transaction.add(R.id.frameLayout, firstFragment!!)
            } else {
                transaction.show(firstFragment!!)
            }
            // This highlight must come after resetTabs, which has just set every tab back to the
            // unselected colour and icon.
            findViewById<TextView>(R.id.tv_one).setTextColor(this.resources.getColor(R.color.theme_main_color))
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.zty_first_fragment_pre)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            transaction.commit()
        }
    }
    fun onSecondTabClick(view: View) {
        if (!findViewById<LinearLayout>(R.id.ll_two).isSelected) {
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()
            if (secondFragment == null) {
                this.secondFragment = FunctionalFragment()
                transaction.add(R.id.frameLayout, secondFragment!!)
            } else {
                transaction.show(secondFragment!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(this.resources.getColor(R.color.theme_main_color))
            findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.zty_fifth_fragment_pre)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            transaction.commit()
        }
    }
    fun onThirdTabClick(view: View) {
        if (!findViewById<LinearLayout>(R.id.ll_three).isSelected) {
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()
            // The analytics event fires only on an actual switch to this tab, since re-taps of a
            // selected tab are filtered out above.
            MobclickAgent.onEvent(this, "account")
            if (thirdFragment == null) {
                this.thirdFragment = WardrobeFragment()
                transaction.add(R.id.frameLayout, thirdFragment!!)
            } else {
                transaction.show(thirdFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(this.resources.getColor(R.color.theme_main_color))
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.drawable.zi_u_second_fragment_pre)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            transaction.commit()
        }
    }
    fun onFourthTabClick(view: View) {
        if (!findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()
            if (fourthFragment == null) {
                this.fourthFragment = CalendarFragment()
                transaction.add(R.id.frameLayout, fourthFragment!!)
            } else {
                transaction.show(fourthFragment!!)
            }
            findViewById<TextView>(R.id.tv_four).setTextColor(this.resources.getColor(R.color.theme_main_color))
            findViewById<ImageView>(R.id.iv_four).setImageResource(R.drawable.ic_nav_profile_pre)
            findViewById<LinearLayout>(R.id.ll_four).isSelected = true
            transaction.commit()
        }
    }
    /**
     * Starting at 0 makes the first back press always show the toast instead of exiting.
     */
    private var lastBackPressTime = 0L
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // For example, a press at 10000 ms shows the toast; a second press at 11500 ms (difference
        // 1500) finishes the activity, while one at 12500 ms (difference 2500) shows the toast
        // again and restarts the window.
        if (currentTime - lastBackPressTime > 2000L) {
            ToastHelper.show("再按一次退出程序")
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }
    /**
     * Fragments never created are skipped, because they were never added and have nothing to hide.
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        if (firstFragment != null) {
            transaction.hide(firstFragment!!)
        }
        if (fourthFragment != null) {
            transaction.hide(fourthFragment!!)
        }
        if (secondFragment != null) {
            transaction.hide(secondFragment!!)
        }
        if (thirdFragment != null) {
            transaction.hide(thirdFragment!!)
        }
    }
    /**
     * Clears every tab's selected flag and restores the unselected text colour and icon for all
     * four, so the caller only has to highlight the new tab.
     */
    fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        // The bottom bar's background is also reset on every switch.
        findViewById<LinearLayout>(R.id.ll_bot).setBackgroundColor(this.resources.getColor(R.color.msgRightBackground))
        findViewById<TextView>(R.id.tv_one).setTextColor(this.resources.getColor(R.color.black_666))
        findViewById<TextView>(R.id.tv_two).setTextColor(this.resources.getColor(R.color.black_666))
        findViewById<TextView>(R.id.tv_three).setTextColor(this.resources.getColor(R.color.black_666))
        findViewById<TextView>(R.id.tv_four).setTextColor(this.resources.getColor(R.color.black_666))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.zty_first_fragment_unpre)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.zty_fifth_fragment_unpre)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.drawable.zi_u_second_fragment_unpre)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.drawable.ic_nav_profile_unpre)
    }
    /**
     * This adds the home fragment without hiding anything, so it must run only once, when the
     * container is still empty.
     */
    fun showDefaultTab() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.frameLayout, firstFragment!!).commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(this.resources.getColor(R.color.theme_main_color))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.zty_first_fragment_pre)
        // Marking tab one as selected makes the guard in onFirstTabClick ignore a tap on it until
        // another tab has been chosen.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }
    override fun onDestroyView() {
    }
}
