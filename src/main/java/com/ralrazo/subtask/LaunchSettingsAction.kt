/*
 * Opens SettingsActivity from the HomeFragment's host activity whenever this no-argument function
 * is invoked.
 */
package com.ralrazo.subtask

import com.app.module.feedback.SettingsActivity
import org.jetbrains.anko.startActivity

class LaunchSettingsAction(private val homeFragment: HomeFragment) : () -> Unit {

    override fun invoke() {
        homeFragment.requireActivity().startActivity<SettingsActivity>()
    }
}
