/*
 * An Exception subclass that carries only a message; no cause can be passed.
 */
package app.exceptions

class RetryLimitException(message: String) : Exception(message)
