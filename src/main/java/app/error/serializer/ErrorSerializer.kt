/*
 * Gson serializer that turns a ClientError into a JSON object with error_type, request_id and
 * error_data, where error_data comes from turning errorData into a tree with a private Gson
 * instance.
 */
package app.error.serializer

import app.error.ClientError
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object ErrorSerializer : JsonSerializer<ClientError> {

    private var gson: Gson = GsonBuilder().create()

    override fun serialize(src: ClientError, type: Type?, context: JsonSerializationContext?): JsonElement {
        val responseData = JsonObject()
        responseData.addProperty("error_type", src.errorType)
        responseData.addProperty("request_id", src.requestId)
        // asJsonObject throws if errorData does not serialize to a JSON object, and first() below
        // throws when that object has no keys.
        val errorData = gson.toJsonTree(src.errorData).asJsonObject
        // Only the value under the first key of the serialized error data is sent.
        responseData.add(
            "error_data",
            errorData.get(errorData.keySet().first()),
        )
        return responseData
    }
}
