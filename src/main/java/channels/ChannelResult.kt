/*
 * Holds a channel operation's outcome in a single untyped field. Any plain value means success, a
 * Failed marker means failure, and Closed, a Failed subtype carrying a cause, means a closed
 * channel, so a closed result is never successful.
 */
package channels

@JvmInline
public value class ChannelResult private constructor(
   private val value: Any?
) {

   public val isSuccess: Boolean
      get() = value !is Failed

   public val isClosed: Boolean
      get() = value is Closed

   public fun getOrNull(): Any? =
      if (value is Failed) null else value

   /**
    * Returns null both for success and for a plain failure. A Closed result may also hold a null
    * cause.
    */
   public fun exceptionOrNull(): Throwable? =
      (value as? Closed)?.cause

   internal open class Failed {
      override fun toString(): String = "Failed"
   }

   internal class Closed(
      @JvmField val cause: Throwable?
   ) : Failed() {
      override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
      /**
       * A null cause hashes to 0 through Kotlin's nullable hashCode extension.
       */
      override fun hashCode(): Int = cause.hashCode()
      override fun toString(): String = "Closed($cause)"
   }

   public companion object Factory {
      private val failed: Failed = Failed()

      fun <T> closed(cause: Throwable?): ChannelResult = ChannelResult(Closed(cause))

      fun <T> failure(): ChannelResult = ChannelResult(failed)

      fun <T> successValue(value: T): ChannelResult = ChannelResult(value)
   }
}
