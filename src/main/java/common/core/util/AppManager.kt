/*
 * Keeps a list of the app's living activities and the one in the foreground by listening to
 * lifecycle callbacks. Creation adds an activity and destruction removes it; resume sets the
 * foreground activity and that activity's own pause clears it. register must be called with the
 * application before either means anything.
 */
package common.core.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The stack of the app's living activities, kept through the Application's lifecycle callbacks. */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()
    /**
     * Cleared only when the pausing activity is the one held, so a late pause of an older activity
     * cannot wipe a newer resume.
     */
    private var resumed: Activity? = null

    /** Finishes every living activity of class [cls]. */
    fun finishActivity(cls: Class<*>) = activities.filter { it.javaClass == cls }.forEach { it.finish() }

    /** The activity in front, or null when none is. */
    fun currentActivity(): Activity? = resumed

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) {
        resumed = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed == activity) resumed = null
    }

    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    companion object {
        /**
         * Before register, this instance is never registered and stays empty; register swaps in a
         * fresh one, so references taken earlier keep the old object.
         */
        private var instance = AppManager()

        fun getInstance() = instance

        /** Tracks the activities of [app], a newly created application, from none. */
        fun register(app: Application) {
            instance = AppManager()
            app.registerActivityLifecycleCallbacks(instance)
        }
    }
}
