package u3091u4e46u3091u4e46u3b6u4e46u4e46u4e46.u3051u3051u3051u3b6u3091u3091u3b6.u3051u3051u3051u3b6u3091u3091u3b6.u3b6u3b6u4e46u3091u3091u3b6u3091u3051u3051u4e46.u3051u3051u3051u3b6u3091u3091u3b6

import android.widget.RadioGroup

/** Runs [listener] with the group and the id of the newly checked button on each change. */
fun RadioGroup.onCheckedChange(listener: (RadioGroup?, Int) -> Unit) =
    setOnCheckedChangeListener { group, checkedId -> listener(group, checkedId) }
