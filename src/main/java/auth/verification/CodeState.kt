/*
 * Models the stages of a verification-code flow as a sealed family of Parcelable states, most of
 * them timed by a start time and a duration. Each state builds its successor through createNext.
 * States are chained backward through previous and forward through next. Parcelling goes through
 * writeCodeState, which writes an integer tag, the state's own fields and then the previous state.
 * CREATOR reads them back in that same order, so a state's backward chain travels with it while
 * next does not.
 */
package auth.verification

import android.os.Parcel
import android.os.Parcelable
import app.extensions.simpleClassName
import java.util.concurrent.TimeUnit

sealed class CodeState : Parcelable {
    private var previous: CodeState? = null
    /**
     * Forward link set only by linkNext. It is never parcelled, so a state read back from a parcel
     * has no next until linkNext is called again.
     */
    private var next: CodeState? = null

    /**
     * Code length for the states that override it, 0 for the rest. The parcel stores this value as
     * their length.
     */
    open fun getIndex(): Int = 0

    // States are equal when they are of the same class
    override fun equals(other: Any?): Boolean {
        return this.simpleClassName == other?.simpleClassName
    }

    // A newly created state is linked back to this one but not stored as next
    fun getOrCreateNext() : CodeState {
        // Until linkNext is called, every call builds a new successor, so two calls return two
        // distinct objects that both point back here. Once next is set, it is returned untouched.
        return next ?: createNext()
            .also {
                it.previous = this
            }
    }

    fun getPreviousState() : CodeState? {
        return previous
    }

    abstract fun createNext() : CodeState

    override fun describeContents() = 0

    /**
     * Depends only on the runtime class, matching equals, so two states of the same class hash
     * alike whatever their times or lengths.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    fun linkNext(nextCodeState: CodeState) {
        nextCodeState.previous = this
        this.next = nextCodeState
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeCodeState(this, parcel, flags)
    }

    /**
     * Built with a duration of 0, so its parcel form holds only the start time and code length.
     * Reading it back gives duration 0 again.
     */
    class AppCodeState(startTime: Long, private val codeLength: Int) : TimedCodeState(startTime, 0) {
        override fun getIndex(): Int = codeLength

        override fun createNext(): CodeState = IdleCodeState(0)
    }
    /**
     * Defaults to starting now with a one-minute duration. getIndex is not overridden, so its code
     * length reads as 0.
     */
    class SmsSentCodeState(
            startTime: Long = System.currentTimeMillis(),
            duration: Long = resendTimeoutMillis
    ) : TimedCodeState(startTime, duration) {
        override fun createNext(): CodeState = IdleCodeState(0)
    }


    abstract class TimedCodeState(
            val startTime: Long,
            val duration: Long) : CodeState()

    /**
     * Its startTime becomes the duration of the SmsCodeState that createNext builds, starting at
     * the current time. IdleCodeState(0) leads to an SmsCodeState lasting 0 ms, while the default
     * leads to one lasting 60,000 ms.
     */
    class IdleCodeState(val startTime: Long = resendTimeoutMillis) : CodeState() {
        override fun createNext(): CodeState = SmsCodeState(System.currentTimeMillis(), startTime)
    }

    class SmsCodeState(startTime: Long, duration: Long = resendTimeoutMillis, private val codeLength: Int = 6) : TimedCodeState(startTime, duration) {
        override fun getIndex(): Int = codeLength

        override fun createNext(): CodeState = IdleCodeState()

    }

    class PushCodeState(startTime: Long, duration: Long = zeroTimeout, private val codeLength: Int = 6) : TimedCodeState(startTime, duration) {
        override fun getIndex(): Int = codeLength

        override fun createNext(): CodeState = IdleCodeState(0)

    }

    class EmailCodeState(
            startTime: Long = System.currentTimeMillis(),
            duration: Long = resendTimeoutMillis,
            private val codeLength: Int = 6,
            val extra: String? = ""
    ) : TimedCodeState(startTime, duration) {
        override fun getIndex(): Int = codeLength
        override fun createNext(): CodeState = IdleCodeState(0)
    }

    class FlashCallCodeState(
            startTime: Long,
            duration: Long
    ) : TimedCodeState(startTime, duration) {
        override fun createNext(): CodeState = IdleCodeState(0)
    }

    open class CallCodeState(
            startTime: Long,
            duration: Long = resendTimeoutMillis,
            private val codeLength: Int = 4
    ) : TimedCodeState(startTime, duration) {
        override fun getIndex(): Int = codeLength
        override fun createNext(): CodeState = IdleCodeState()
    }

    class CallMaskedCodeState(
            startTime: Long,
            duration: Long,
            codeLength: Int,
            val callerPhoneMask: String
    ) : CallCodeState(startTime, duration, codeLength) {
        override fun createNext(): CodeState = IdleCodeState()
    }

    companion object {

        /**
         * 60,000 ms, the default duration of most timed states and the default startTime of
         * IdleCodeState.
         */
        val resendTimeoutMillis: Long = TimeUnit.MINUTES.toMillis(1)
        val zeroTimeout: Long = 0

        @JvmField
        val CREATOR: Parcelable.Creator<CodeState?> = object : Parcelable.Creator<CodeState?> {
            // Reads the tag written by writeCodeState, then that state's fields in the same order,
            // then the previous state. An unknown tag gives null, and nothing further is read.
            override fun createFromParcel(parcel: Parcel): CodeState? {
                return when(parcel.readInt()) {
                    0 -> AppCodeState(parcel.readLong(), parcel.readInt())
                    1 -> SmsCodeState(parcel.readLong(), parcel.readLong(), parcel.readInt())
                    2 -> IdleCodeState(parcel.readLong())
                    3 -> FlashCallCodeState(parcel.readLong(), parcel.readLong())
                    4 -> CallCodeState(parcel.readLong(), parcel.readLong(), parcel.readInt())
                    5 -> EmailCodeState(parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readString())
                    // callerPhoneMask is non-null in the constructor, so a null string from the
                    // parcel becomes empty.
                    6 -> CallMaskedCodeState(
                            parcel.readLong(),
                            parcel.readLong(),
                            parcel.readInt(),
                            parcel.readString().orEmpty()
                    )
                    7 -> PushCodeState(parcel.readLong(), parcel.readLong(), parcel.readInt())
                    8 -> SmsSentCodeState(parcel.readLong(), parcel.readLong())
                    else -> null
                }?.apply {
                    // Goes through readParcelable back into this CREATOR, rebuilding the chain of
                    // previous states until a null is read.
                    previous = parcel.readParcelable(CodeState::class.java.classLoader)
                }
            }

            override fun newArray(i: Int): Array<CodeState?> = arrayOfNulls(i)
        }

        // Writes a type tag, the state's fields and then the previous state
        fun writeCodeState(
                codeState: CodeState,
                parcel: Parcel,
                flags: Int
        ) {
            codeState.apply {
                when (this) {
                    is AppCodeState -> {
                        parcel.writeInt(0)
                        parcel.writeLong(startTime)
                        parcel.writeInt(getIndex())
                    }
                    is SmsCodeState -> {
                        parcel.writeInt(1)
                        parcel.writeLong(startTime)
                        parcel.writeLong(duration)
                        parcel.writeInt(getIndex())
                    }
                    is PushCodeState -> {
                        parcel.writeInt(7)
                        parcel.writeLong(startTime)
                        parcel.writeLong(duration)
                        parcel.writeInt(getIndex())
                    }
                    is IdleCodeState -> {
                        parcel.writeInt(2)
                        parcel.writeLong(startTime)
                    }
                    is FlashCallCodeState -> {
                        parcel.writeInt(3)
                        parcel.writeLong(startTime)
                        parcel.writeLong(duration)
                    }
                    is CallMaskedCodeState -> {
                        parcel.writeInt(6)
                        parcel.writeLong(startTime)
                        parcel.writeLong(duration)
                        parcel.writeInt(getIndex())
                        parcel.writeString(callerPhoneMask)
                    }
                    is CallCodeState -> {
                        parcel.writeInt(4)
                        parcel.writeLong(startTime)
                        parcel.writeLong(duration)
                        parcel.writeInt(getIndex())
                    }
                    is EmailCodeState -> {
                        parcel.writeInt(5)
                        parcel.writeLong(startTime)
                        parcel.writeLong(duration)
                        parcel.writeInt(getIndex())
                        parcel.writeString(extra)
                    }
                    is SmsSentCodeState -> {
                        parcel.writeInt(8)
                        parcel.writeLong(startTime)
                        parcel.writeLong(duration)
                    }
                    // Other states are not written
                    else -> return
                }
                // Written last so CREATOR can read the state's own fields before the nested
                // previous state. writeParcelable writes a null marker when there is no
                // predecessor.
                parcel.writeParcelable(codeState.previous, flags)
            }
        }
    }
}
