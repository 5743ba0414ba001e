package app.ad.common

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Stand-in for the app's ad service (banner slots and the ads shown before an action). It shows no
 * ad: slots stay empty and every gated action runs at once.
 */
object ViewContainerLoader {
    /** Fills [container] with the ad of slot [type]; here the slot is left empty. */
    fun loadContainer(activity: Activity, container: ViewGroup, type: Int = 1) = container.removeAllViews()

    /** Runs [action] after the ad that precedes it; here there is none. */
    fun runAfterAd(activity: Activity, action: () -> Unit) = action()

    /** The home screen's names for loadContainer and runAfterAd. */
    fun showFrame(activity: Activity, container: ViewGroup) = loadContainer(activity, container)

    fun showThen(activity: Activity, action: () -> Unit) = runAfterAd(activity, action)

    fun showBeforeSave(activity: Activity, action: () -> Unit) = runAfterAd(activity, action)

    /** runAfterAd under the names the Functional tab and the birthday list give it. */
    fun runChecked(activity: Activity, action: () -> Unit) = runAfterAd(activity, action)
    fun confirm(activity: Activity, action: () -> Unit) = runAfterAd(activity, action)

    /** Prepares the ads of [activity]; here there are none. */
    fun init(activity: Activity) = Unit

    /** Shows the ad that floats over [view]; here there is none. */
    fun show(activity: Activity, view: View) = Unit
}

/** The add-birthday page's names for an ad slot and for an action after an ad. */
fun Activity.showAd(container: ViewGroup) = ViewContainerLoader.loadContainer(this, container)
fun Activity.runOnActivity(action: () -> Unit) = ViewContainerLoader.runAfterAd(this, action)
