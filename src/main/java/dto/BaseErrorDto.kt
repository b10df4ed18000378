/*
 * Error payload that Gson fills from the error_code, error_subcode, error_msg, error_text and
 * request_params keys, and that can also be passed through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must use the same field order. That order is the code, the flagged
 * subcode, two strings, then a flagged and counted list of BaseRequestParamDto entries, each
 * written and read by that class's own methods.
 */
package dto

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class BaseErrorDto(

    /**
     * Error code.
     */
    @SerializedName("error_code")
    private val errorCode: Int,

    /**
     * Error subcode.
     */
    @SerializedName("error_subcode")
    private val errorSubcode: Int?,

    /**
     * Error message text.
     */
    @SerializedName("error_msg")
    private val errorMsg: String?,

    /**
     * Error text.
     */
    @SerializedName("error_text")
    private val errorText: String?,

    /**
     * The request parameters passed.
     */
    @SerializedName("request_params")
    private val requestParams: List<BaseRequestParamDto>?

) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errorCode)
        // A nullable Int gets a 0/1 presence marker before its value. A null subcode writes only
        // 0, and a subcode of 5 writes 1 and then 5.
        if (errorSubcode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errorSubcode)
        }
        parcel.writeString(errorMsg)
        parcel.writeString(errorText)
        // A null list writes only 0. A list of two params writes 1, then 2, then each param's key
        // and value in turn.
        if (requestParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(requestParams.size)
            for (param in requestParams) {
                param.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<BaseErrorDto> {
        override fun createFromParcel(parcel: Parcel): BaseErrorDto {
            val errorCode = parcel.readInt()
            // The presence marker decides whether a value follows. Reading without it would shift
            // every later field out of place.
            val errorSubcode = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val errorMsg = parcel.readString()
            val errorText = parcel.readString()
            val requestParams = if (parcel.readInt() == 0) {
                null
            } else {
                // The count read here sets how many entries are read next and pre-sizes the list.
                // A count of 0 gives an empty list, not null.
                val size = parcel.readInt()
                val list = ArrayList<BaseRequestParamDto>(size)
                for (i in 0 until size) {
                    list.add(BaseRequestParamDto.createFromParcel(parcel))
                }
                list
            }
            return BaseErrorDto(
                errorCode = errorCode,
                errorSubcode = errorSubcode,
                errorMsg = errorMsg,
                errorText = errorText,
                requestParams = requestParams
            )
        }

        override fun newArray(size: Int): Array<BaseErrorDto?> {
            return arrayOfNulls(size)
        }
    }
}
