// Stand-in for the engine's debug weather (yo.lib.debug.DebugWeatherUtil): re-times weather documents.
package yo.lib.debug

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

object DebugWeatherUtil {
    /** A copy whose startTime is [gmt]. */
    fun adjustCurrentDomStartTime(json: JsonObject, gmt: Long) = JsonObject(json + ("startTime" to JsonPrimitive(gmt)))

    /** A copy whose items' startTimes move by [timeZone] hours. */
    fun adjustForecastDomStartTime(json: JsonObject, timeZone: Float): JsonObject {
        val shift = (timeZone * 3600000L).toLong()
        val items = json.getValue("items").jsonArray.map {
            val startTime = it.jsonObject.getValue("startTime").jsonPrimitive.long
            JsonObject(it.jsonObject + ("startTime" to JsonPrimitive(startTime + shift)))
        }
        return JsonObject(json + ("items" to JsonArray(items)))
    }
}
