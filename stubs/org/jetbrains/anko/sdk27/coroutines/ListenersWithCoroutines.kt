package org.jetbrains.anko.sdk27.coroutines

import android.widget.RadioGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Stand-in for Anko's coroutine listener of a RadioGroup: each change of the checked button runs
 * [handler] in a coroutine on [context] (the main thread unless told otherwise).
 */
fun RadioGroup.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(group: RadioGroup?, checkedId: Int) -> Unit
) = setOnCheckedChangeListener { group, checkedId -> GlobalScope.launch(context) { handler(group, checkedId) } }
