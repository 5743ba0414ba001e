/*
 * Hosts a screen of three kinds of entries (rc, sr, jnr). Each kind has a row, a "more" text and
 * an "add" text. Both the row and the "more" text open that kind's list activity, and the "add"
 * text opens the entry editor with a type code and a default object built by AlarmScheduler. Each
 * click's work is handed as a block to ViewContainerLoader.runChecked. Views are found through a
 * per-id cache that fills on first lookup and is emptied when the fragment's view is destroyed.
 */
package com.ralrazo.ui.alarm

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.lorverex.zahsjd.gfhaj.BaseFragment
import com.lorverex.zahsjd.paosi.aayshd.JnrListActivity
import com.lorverex.zahsjd.paosi.difua.BirthdayListActivity as SrListActivity
import com.lorverex.zahsjd.paosi.qqjskk.ScheduleListActivity as RcListActivity
import com.lorverex.zahsjd.paosi.ssjad.AddReminderActivity as EntryEditor
import com.xd.calendar.seas.R

import app.ad.common.ViewContainerLoader
import app.feature.calendar.alarm.AlarmScheduler
import com.common.util.ClickUtil as ClickHelper
import com.common.util.StatusBarUtil as LayoutAdjuster

import org.jetbrains.anko.support.v4.startActivity

class FunctionalFragment : BaseFragment() {

    /**
     * Maps a view id to the View found for it in the current view hierarchy, so each id is looked
     * up with findViewById at most once per hierarchy.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Every cast here is to a non-null type, so each id must exist in fragment_functional once the
     * view is created; a missing id makes findCachedView return null and the cast throws.
     */
    override fun initViews() {
        val activity = requireActivity()
        LayoutAdjuster.initTopBar(activity, findCachedView(R.id.ll_functional_display_all) as RelativeLayout)
        // Passing false to statusBarDarkFont asks ImmersionBar for light status-bar icons.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        ClickHelper.setOnClick(findCachedView(R.id.ll_rc) as LinearLayout, object :
            ClickHelper.OnClickListener {
            override fun onClick() {
                // requireActivity() is read when the click happens, not at setup, so it is the
                // activity the fragment is attached to at that moment.
                ViewContainerLoader.runChecked(requireActivity()) {
                    startActivity<RcListActivity>()
                }
            }
        })

        ClickHelper.setOnClick(findCachedView(R.id.ll_sr) as LinearLayout, object :
            ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runChecked(requireActivity()) {
                    startActivity<SrListActivity>()
                }
            }
        })

        ClickHelper.setOnClick(findCachedView(R.id.ll_jnr) as LinearLayout, object :
            ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runChecked(requireActivity()) {
                    startActivity<JnrListActivity>()
                }
            }
        })

        // The "more" texts start the same activities as the rows above, so each list has two entry
        // points.
        ClickHelper.setOnClick(findCachedView(R.id.tv_rc_more) as TextView, object :
            ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runChecked(requireActivity()) {
                    startActivity<RcListActivity>()
                }
            }
        })

        ClickHelper.setOnClick(findCachedView(R.id.tv_sr_more) as TextView, object :
            ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runChecked(requireActivity()) {
                    startActivity<SrListActivity>()
                }
            }
        })

        ClickHelper.setOnClick(findCachedView(R.id.tv_jnr_more) as TextView, object :
            ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runChecked(requireActivity()) {
                    startActivity<JnrListActivity>()
                }
            }
        })

        // Entry types: 0 = rc, 1 = sr, 2 = jnr
        ClickHelper.setOnClick(findCachedView(R.id.tv_rc_add) as TextView, object :
            ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runChecked(requireActivity()) {
                    // Each add call sends its type code together with the matching default from
                    // AlarmScheduler; here it is startSchedule with 0.
                    EntryEditor.startSchedule(requireActivity(), 0, AlarmScheduler.createDefaultSchedule())
                }
            }
        })

        ClickHelper.setOnClick(findCachedView(R.id.tv_sr_add) as TextView, object :
            ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runChecked(requireActivity()) {
                    EntryEditor.startBirthday(requireActivity(), 1, AlarmScheduler.createDefaultBirthday())
                }
            }
        })

        ClickHelper.setOnClick(findCachedView(R.id.tv_jnr_add) as TextView, object :
            ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runChecked(requireActivity()) {
                    EntryEditor.startCommemoration(requireActivity(), 2, AlarmScheduler.createDefaultCommemorationDay())
                }
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so the cache is cleared; otherwise a
        // later view would get stale views back from it.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.fragment_functional
    }

    fun findCachedView(id: Int): View? {
        // getOrPut is inline, so this return null exits findCachedView itself. When there is no
        // view yet or the id isn't found, nothing is stored and null comes back, and a later call
        // tries the lookup again.
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }

    override fun onFirstShow() {
    }
}
