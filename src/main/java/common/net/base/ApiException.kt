package common.net.base

/** A call that a data source answered with an error [code] and its [message]. */
class Reminder(val code: Int, override val message: String) : Exception(message)
