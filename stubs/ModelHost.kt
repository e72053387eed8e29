// Stand-in for the host's model (host.ModelHost): one model with its location, moment and location manager.
package host

import kotlinx.serialization.json.JsonObject

class ModelHost private constructor() {
    private val model = Model()

    fun model() = model

    companion object {
        private val host = ModelHost()

        fun get() = host
    }
}

class Model {
    private val location = Location(LocationInfo("Home", 2f))
    private val momentModel = MomentModel()
    private val locationManager = LocationManager()

    fun location() = location

    fun momentModel() = momentModel

    fun locationManager() = locationManager
}

class Location(var mainInfo: LocationInfo?) {
    val weather = LocationWeather()

    fun requireInfo() = checkNotNull(mainInfo)
}

/** [timeZone] is in hours. */
class LocationInfo(var name: String?, val timeZone: Float) {
    fun apply() {}
}

class LocationWeather {
    val current = WeatherFeed()
    val forecast = WeatherFeed()
}

class WeatherFeed {
    var json: JsonObject? = null
        private set

    fun setDebugJson(json: JsonObject) {
        this.json = json
    }
}

class LocationManager {
    var applyCount = 0
        private set

    fun invalidate() {}

    fun apply() {
        applyCount++
    }
}

class MomentModel {
    val day = Day()
    val moment = Moment()
}

class Day {
    var debugSeasonId: String? = null
}

/** The world clock: [timeZone] is in hours. */
class Moment {
    var timeZone = 2f
    var gmt = 0L
        private set

    fun setGmt(gmt: Long) {
        this.gmt = gmt
    }
}
