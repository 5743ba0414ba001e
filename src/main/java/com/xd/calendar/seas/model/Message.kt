package com.xd.calendar.seas.model

/** The EventBus event that asks its subscribers to refresh: [message] says what changed ("update_schedule"). */
class Message private constructor(val message: String) {
    companion object {
        @JvmStatic
        fun getInstance(message: String) = Message(message)
    }
}
