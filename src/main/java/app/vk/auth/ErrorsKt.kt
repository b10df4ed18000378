package app.vk.auth

import api.ApiException

/**
 * Only an ApiException can be retryable; every other throwable, including network IOExceptions,
 * returns false.
 */
fun Throwable.isRetryableException(): Boolean {
    return this is ApiException && this.isRetryableApiError()
}

/**
 * Является ли ошибка той, которую можно исправить, делая повторные вызовы
 *
 * @see isRetryableException
 */
fun ApiException.isRetryableApiError(): Boolean {
    // Each single-value range is an equality check, so only codes 103, 1112 and 9 count as
    // retryable.
    return this.errorCode in 103..103 || this.errorCode in 1112..1112 || this.errorCode in 9..9
}

/**
 * Both parts must match: code 5 with a different subcode is not a validation error.
 */
fun ApiException.isValidationApiError(): Boolean = errorCode == 5 && subErrorCode == 1192
