/*
 * Swaps which fragment is visible in one container without removing either, so hidden fragments
 * keep their views and state; callers keep the returned fragment as their new current one.
 */
package app.calendar.core.alarm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows [target] in [containerId] (added under the tag [index] the first time) and hides [current];
 * returns the fragment now shown. The change is committed asynchronously, allowing state loss when
 * [allowStateLoss].
 */
fun switchFragment(
    manager: FragmentManager?, current: Fragment?, target: Fragment?, containerId: Int, index: Int, allowStateLoss: Boolean
): Fragment? {
    // With nothing to show, or with the target already current, the current fragment comes back
    // unchanged and no transaction is made.
    if (manager == null || target == null || target === current) return current
    val transaction = manager.beginTransaction()
    current?.let { transaction.hide(it) }
    if (target.isAdded) transaction.show(target) else transaction.add(containerId, target, index.toString())
    if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
    return target
}
