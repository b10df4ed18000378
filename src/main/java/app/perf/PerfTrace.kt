/*
 * Records wall-clock timestamps for the stages of a load, along with a cached flag, a track code
 * and a skipped or error outcome. It can be passed around as an Android Parcelable. startTime is
 * stamped at creation, and the mark methods stamp other stages from System.currentTimeMillis.
 * Stages that are never set stay at 0. setError and setSkipped each clear the other outcome. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package app.perf

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils

class PerfTrace() : Parcelable {
    var cached: Boolean = false
    /**
     * Set when the object is built; the parcel constructor then overwrites it with the value that
     * was sent.
     */
    var startTime = currentTime()
    var connectTime: Long = 0
    var requestTime: Long = 0
    var responseTime: Long = 0
    var renderTime: Long = 0
    var trackCode: String? = null
    var finishTime: Long = 0
    var idleTime: Long = 0
    var firstFrameTime: Long = 0
    var lastFrameTime: Long = 0
    var loadEndTime: Long = 0
    var readyTime: Long = 0
    var skipped: Boolean = false
    var errorCode: Int? = null
    var errorMessage: String? = null


    /**
     * Derived on each read from skipped and errorCode, so the latest setError or setSkipped call
     * decides the result.
     */
    val isFailed: Boolean
        get() = skipped || hasError

    @Suppress("RedundantUnitReturnType")
    fun markLoadEnd(): Unit {
        loadEndTime = currentTime()
    }

    @Suppress("RedundantUnitReturnType")
    fun markRender(): Unit {
        renderTime = currentTime()
    }

    @Suppress("RedundantUnitReturnType")
    fun markReady(): Unit {
        readyTime = currentTime()
    }

    @Suppress("RedundantUnitReturnType")
    fun markFinished(): Unit {
        finishTime = currentTime()
    }

    fun setError(errorCode: Int, errorMessage: String?) {
        this.skipped = false
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }

    fun setSkipped() {
        this.skipped = true
        this.errorCode = null
        this.errorMessage = null
    }

    val hasError: Boolean get() = errorCode != null

    constructor(parcel: Parcel) : this() {
        cached = ParcelUtils.readBoolean(parcel)
        startTime = parcel.readLong()
        connectTime = parcel.readLong()
        requestTime = parcel.readLong()
        responseTime = parcel.readLong()
        renderTime = parcel.readLong()
        trackCode = parcel.readString()
        finishTime = parcel.readLong()
        idleTime = parcel.readLong()
        firstFrameTime = parcel.readLong()
        lastFrameTime = parcel.readLong()
        loadEndTime = parcel.readLong()
        readyTime = parcel.readLong()
        skipped = ParcelUtils.readBoolean(parcel)
        // -1 stands for a missing error code (see writeToParcel). A real error code of -1
        // therefore comes back as null after a round trip.
        parcel.readInt().takeIf { it != -1 }?.let { errorCode = it }
        errorMessage = parcel.readString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelUtils.writeBoolean(parcel, cached)
        parcel.writeLong(startTime)
        parcel.writeLong(connectTime)
        parcel.writeLong(requestTime)
        parcel.writeLong(responseTime)
        parcel.writeLong(renderTime)
        parcel.writeString(trackCode)
        parcel.writeLong(finishTime)
        parcel.writeLong(idleTime)
        parcel.writeLong(firstFrameTime)
        parcel.writeLong(lastFrameTime)
        parcel.writeLong(loadEndTime)
        parcel.writeLong(readyTime)
        ParcelUtils.writeBoolean(parcel, skipped)
        // writeInt has no null form, so a null code is sent as -1.
        parcel.writeInt(errorCode ?: -1)
        parcel.writeString(errorMessage)
    }

    val isErrorCodeFive get() = errorCode == 5
    /**
     * Requires both loadEndTime and firstFrameTime to be non-zero. markLoadEnd sets the first, but
     * nothing in this class sets firstFrameTime.
     */
    val isLoaded get() = loadEndTime != 0L && firstFrameTime != 0L
    /**
     * Naming the companion CREATOR makes it the Parcelable.Creator the platform looks up. It also
     * holds the clock used for every timestamp.
     */
    companion object CREATOR : Parcelable.Creator<PerfTrace> {
        private fun currentTime() = System.currentTimeMillis()

        override fun createFromParcel(parcel: Parcel): PerfTrace {
            return PerfTrace(parcel)
        }

        override fun newArray(size: Int): Array<PerfTrace?> {
            return arrayOfNulls(size)
        }
    }
}
