/*
 * Key/value request parameter that Gson fills from JSON and that travels through a Parcel as two
 * strings, key first. BaseErrorDto writes and reads its list entries through these two methods.
 */
package dto

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class BaseRequestParamDto(
    @SerializedName("key")
    private val key: String,
    @SerializedName("value")
    private val value: String
) : Parcelable {

    override fun describeContents(): Int  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<BaseRequestParamDto> {
        override fun createFromParcel(parcel: Parcel): BaseRequestParamDto {
            // The !! throws NullPointerException if either string reads back as null, so the
            // parcel must have been written by writeToParcel.
            val key = parcel.readString()!!
            val value = parcel.readString()!!
            return BaseRequestParamDto(key, value)
        }

        override fun newArray(size: Int): Array<BaseRequestParamDto?> {
            return arrayOfNulls(size)
        }
    }

}
