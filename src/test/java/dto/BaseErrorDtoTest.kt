/*
 * Checks that BaseErrorDto parses from an API error with Gson and survives a Parcel round trip
 * unchanged. roundTrip writes the dto, rewinds the parcel, reads it back with the dto class's
 * loader, and recycles the parcel. The first test uses a real server reply for an unknown method.
 * The second uses fixed JSON with a subcode, an error text and an empty parameter list.
 */
package dto

import android.os.Parcel
import apiserver.ApiServer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseErrorDtoTest {

    private fun roundTrip(dto: BaseErrorDto): BaseErrorDto {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(dto, 0)
        // Rewinding to 0 is required; otherwise reading would start at the end of the written
        // data.
        parcel.setDataPosition(0)
        val read = parcel.readParcelable<BaseErrorDto>(BaseErrorDto::class.java.classLoader)!!
        parcel.recycle()
        return read
    }

    @Test
    fun anApiErrorReplyParsesAndSurvivesAParcel() {
        // The server answers an unknown method with an error object that echoes the request
        // parameters.
        val reply = ApiServer().answer("apps.unknown", mapOf("app_id" to "7", "v" to "5.199"))
        val dto = Gson().fromJson(reply.getJSONObject("error").toString(), BaseErrorDto::class.java)

        // Code 3 with no subcode and no error text. The echoed params list the method first, then
        // the sent parameters in order.
        val expected = BaseErrorDto(
            3, null, "Unknown method passed", null,
            listOf(
                BaseRequestParamDto("method", "apps.unknown"),
                BaseRequestParamDto("app_id", "7"),
                BaseRequestParamDto("v", "5.199"),
            )
        )
        assertEquals(expected, dto)
        assertEquals(expected, roundTrip(dto))
    }

    @Test
    fun subcodeTextAndAnEmptyParamListSurviveAParcel() {
        val json = """{"error_code":5,"error_subcode":1117,"error_msg":"expired","error_text":"Log in again","request_params":[]}"""
        val dto = Gson().fromJson(json, BaseErrorDto::class.java)

        val read = roundTrip(dto)

        assertEquals(BaseErrorDto(5, 1117, "expired", "Log in again", emptyList()), read)
        // An empty list and null are different values, so the parcel must keep the empty list as
        // empty.
        assertNotEquals(BaseErrorDto(5, 1117, "expired", "Log in again", null), read)
    }
}
