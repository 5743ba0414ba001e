package app.calendar.ui.alarm.category.bean

/** A category the user names: CustomCategoryDialog edits its [nickname] in place. */
class DialogUtil(var nickname: String? = null)
