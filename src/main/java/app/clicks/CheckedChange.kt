package app.clicks

import android.widget.RadioGroup

interface CheckedChangeHandler {
    fun onCheckedChanged(checkedId: Int)
}

fun bindCheckedChange(group: RadioGroup, handler: CheckedChangeHandler) {
    group.setOnCheckedChangeListener { _, checkedId -> handler.onCheckedChanged(checkedId) }
}
