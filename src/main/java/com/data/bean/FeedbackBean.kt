/*
 * A mutable bean whose strings start empty and whose type starts at 0.
 */
package com.data.bean

/** One feedback submission: where it comes from, what it says, its type and how to reach its author. */
class FeedbackBean {
    var appSource = ""
    var appVersion = ""
    var deviceId = ""
    var content = ""
    var contactInformation = ""
    var feedbackType = 0
}
