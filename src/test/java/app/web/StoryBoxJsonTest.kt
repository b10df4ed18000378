/*
 * Parses story-box elements (clickable zones, both sticker kinds, text and time actions, service
 * info) from JSON. Each parsed value is sent through a Parcel and compared with equals to the
 * value read back. Invalid JSON is expected to fail with JSONException rather than produce a
 * partial object. Absent values are expected to stay null after the round trip instead of turning
 * into defaults.
 */
package app.web

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import webaction.StickerItem
import webaction.WebActionText
import webaction.WebActionTime

@RunWith(RobolectricTestRunner::class)
class StoryBoxJsonTest {

    /**
     * Writes with flags 0 and rewinds to position 0, because writing leaves the cursor at the end
     * and reading from there would find nothing. It then rebuilds the value through the given
     * CREATOR and recycles the parcel only after reading.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun clickableZoneIsParsedAndParcelled() {
        // The "junk" entry in clickable_area is dropped, and {"x":3} becomes point (3, 0). Of the
        // text action, only text and alignment are set; its other three fields are expected to be
        // null.
        val zone = WebClickableZone.fromJson(JSONObject(
            """{"action_type":"text","action":{"text":"Hi","alignment":"left"},"clickable_area":[{"x":1,"y":2},"junk",{"x":3}]}"""
        ))

        val copy = roundTrip(zone, WebClickableZone.CREATOR)

        assertEquals(zone, copy)
        assertEquals(WebActionText("Hi", null, null, "left", null), copy.action)
        assertEquals(listOf(WebClickablePoint(1, 2), WebClickablePoint(3, 0)), copy.clickableArea)
    }

    @Test
    fun stickersOfBothTypesAreParsedAndParcelled() {
        // sticker_type "native" yields a NativeSticker. sticker_id 9 ends up in a StickerItem
        // action, a rotation of 45 becomes 45f, and can_delete false becomes flag false.
        val native = StickerParser.parse(JSONObject(
            """{"sticker_type":"native","sticker":{"action_type":"sticker","action":{"sticker_id":9},"transform":{"rotation":45},"can_delete":false}}"""
        )) as NativeSticker
        val nativeCopy = roundTrip(native, NativeSticker.CREATOR)
        assertEquals(9, (nativeCopy.action as StickerItem).stickerId)
        assertEquals(45f, nativeCopy.transform.rotation)
        assertEquals(false, nativeCopy.flag)

        // A renderable image sticker keeps its url and has no blob. With no can_delete key, the
        // flag comes back true.
        val image = StickerParser.parse(JSONObject(
            """{"sticker_type":"renderable","sticker":{"content_type":"image","url":"https://example.org/s.png"}}"""
        )) as RenderableSticker
        val imageCopy = roundTrip(image, RenderableSticker.CREATOR)
        assertEquals("https://example.org/s.png", imageCopy.url)
        assertNull(imageCopy.blob)
        assertEquals(true, imageCopy.flag)
    }

    @Test
    fun invalidElementsAreRejected() {
        // The four inputs that must throw JSONException are: an image sticker with no url, an
        // action_type of "poll", a text style of "comic", and a time action that carries a date
        // next to timestamp_ms.
        assertThrows(JSONException::class.java) {
            StickerParser.parse(JSONObject("""{"sticker_type":"renderable","sticker":{"content_type":"image"}}"""))
        }
        assertThrows(JSONException::class.java) {
            WebClickableZone.fromJson(JSONObject("""{"action_type":"poll","action":{}}"""))
        }
        assertThrows(JSONException::class.java) {
            WebActionText.fromJson(JSONObject("""{"text":"Hi","style":"comic"}"""))
        }
        assertThrows(JSONException::class.java) {
            WebActionTime.fromJson(JSONObject("""{"timestamp_ms":5,"date":"today"}"""))
        }
    }

    @Test
    fun absentValuesStayAbsentThroughAParcel() {
        // Only style and title are given, so the other two fields are expected to be null both
        // before and after the parcel.
        val time = WebActionTime.fromJson(JSONObject("""{"style":"white","title":"Now"}"""))
        assertEquals(WebActionTime("white", null, "Now", null), roundTrip(time, WebActionTime.CREATOR))
        // The expected object has null where the JSON gives no usable value and false for the
        // missing favourite-related flag; situational_suggest_id 3 and is_favorite true carry
        // over.
        val info = WebServiceInfo.fromJson(JSONObject("""{"mask_id":"","situational_suggest_id":3,"is_favorite":true}"""))
        assertEquals(WebServiceInfo(null, null, false, 3, true), roundTrip(info, WebServiceInfo.CREATOR))
    }
}
