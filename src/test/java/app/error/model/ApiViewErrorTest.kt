/*
 * Checks how ApiViewError.fromApiException turns an ApiException into the fields an error view
 * reads. The first test takes a real failure from the local ApiServer and expects the CUSTOM view
 * type, with 0 and null where the response left out a subcode and a description. The second builds
 * the exception from JSON and expects view, subcode and error_text to carry through.
 */
package app.error.model

import api.ApiException
import apiserver.ApiServer
import app.api.ApiConfig
import app.api.ApiManager
import app.error.view.ErrorViewType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiViewErrorTest {

    @Test
    fun anApiFailureBecomesAViewErrorShownAsCustom() {
        val server = ApiServer().start()
        // The try expression yields null if the call succeeds and the caught exception if it
        // fails; finally stops the server on both paths.
        val error = try {
            ApiManager(ApiConfig(server.host)).call("apps.getGroupsList", mapOf("app_id" to "7"))
            null
        } catch (e: ApiException) {
            e
        } finally {
            server.stop()
        }

        // If the call unexpectedly succeeded, error is null and the !! throws, so the test fails
        // here.
        val view = ApiViewError.fromApiException(error!!)

        // The method name is expected to come from the call's own method argument.
        assertEquals("apps.getGroupsList", view.method)
        assertEquals(ErrorViewType.CUSTOM, view.viewType)
        assertEquals("User authorization failed: invalid access_token", view.errorMessage)
        assertEquals(5, view.errorCode)
        assertEquals(0, view.subErrorCode)
        assertNull(view.errorDescription)
    }

    @Test
    fun theViewTypeSubcodeAndDescriptionOfTheErrorAreKept() {
        // The method is taken from the request_params entry whose key is "method", and error_text
        // becomes errorDescription rather than error_msg.
        val json = JSONObject("""{"error_code":1110,"error_subcode":2,"error_msg":"Incorrect code","error_text":"Check the code","view":"input",
            "request_params":[{"key":"method","value":"auth.validatePhoneConfirm"}]}""")

        val view = ApiViewError.fromApiException(ApiException.fromJson(json))

        assertEquals("auth.validatePhoneConfirm", view.method)
        // A "view" value of "input" maps to ErrorViewType.INPUT.
        assertEquals(ErrorViewType.INPUT, view.viewType)
        assertEquals(1110, view.errorCode)
        assertEquals(2, view.subErrorCode)
        assertEquals("Check the code", view.errorDescription)
    }
}
