package com.shared.model

/** Success or Error; not sealed, so a `when` over it may handle Success alone. */
abstract class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
