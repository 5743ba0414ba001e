/*
 * Wraps one string for an event bus post; getInstance builds a new instance on every call.
 */
package com.xd.calendar.seas.model

/** An EventBus event; "update_schedule" tells the home screen to reload its schedules. */
class Message private constructor(val message: String) {
    companion object {
        @JvmStatic
        fun getInstance(message: String): Message = Message(message)
    }
}
