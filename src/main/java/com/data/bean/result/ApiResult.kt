/*
 * A sealed result whose only case is Success, which carries the data.
 */
package com.data.bean.result

/** The outcome of a call to a data source. */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
}
