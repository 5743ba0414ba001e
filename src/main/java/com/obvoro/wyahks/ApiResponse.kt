/*
 * Wraps a coded reply; apiData yields data for code 200, else throws Reminder(code, message).
 */
package com.obvoro.wyahks

import common.net.base.Reminder

data class ApiResponse<T>(val code: Int, val message: String, var data: T?){
    fun apiData(): T?{
        if (code == 200) {
            return data
        } else {
            throw Reminder(code, message)
        }
    }
}
