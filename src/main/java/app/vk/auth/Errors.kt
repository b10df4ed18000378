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
    return this.errorCode == 103 || this.errorCode == 1112 || this.errorCode == 9
}

/**
 * Both parts must match: code 5 with a different subcode is not a validation error.
 */
fun ApiException.isValidationApiError(): Boolean = errorCode == ApiException.ERROR_AUTH && subErrorCode == 1192
