/*
 * Puts the model into a fixed debug moment and selects the town landscape with the spring season
 * id. It then feeds in current and forecast weather, loaded through the controller and shifted to
 * that moment, and queues a location rename using the controller's config. The scene starts once
 * the landscape is ready, after which onUpdate ends the script following the scaled delay.
 */
package seasons

import clock.Clock
import core.MainLoop
import host.ModelHost
import rs.lib.mp.event.Event
import time.TimeUtil
import yo.lib.debug.DebugWeatherUtil

/**
 * Drives the spring scene. state is 0 after setupWeather, 1 after startCountdown and 3 from the next
 * update on. In state 3 it calls finish() once FINISH_DELAY, scaled by the clock speed, has passed
 * since startTime.
 */
class SpringSeasonScript(controller: SeasonController) : SeasonScript(controller) {
    private var state = 0
    private var startTime: Long = 0

    init {
        sceneName = "spring"
    }

    override fun onUpdate(e: Event) {
        super.onUpdate(e)
        if (state == 1) {
            state = 3
        }
        if (state == 3) {
            // Example: with Clock.timeScale at 2, finish runs once 10000 ms of wall time have
            // passed since startCountdown.
            if (System.currentTimeMillis() - startTime < FINISH_DELAY * Clock.timeScale) {
                return
            }
            finish()
        }
    }

    override fun setupWeather() {
        state = 0
        val model = controller.app.model()
        val location = model.location()
        // The location's time zone in hours, turned into milliseconds. An offset of 2 gives
        // 7200000, so loadTime is the given wall-clock time as read in the location's zone.
        val realTimeZone = location.requireInfo().timeZone * 3600000L
        val worldTimeZone = model.momentModel().moment.timeZone
        val dateToLoad = TimeUtil.toGmt(2014, 9, 9, 5, 12, 0)
        val loadTime = dateToLoad - realTimeZone.toLong()
        TimeUtil.setDebugTime(loadTime)
        // Subtracting the world time zone sets the local time to 17:30. With a zone of 2, the GMT
        // hour passed is 15.
        val gmt = TimeUtil.toGmt(2014, 9, 10, (17 - worldTimeZone).toInt(), 30, 0)
        model.momentModel().moment.setGmt(gmt)

        // If selectLandscape returns no task, the scene starts right here, before the weather JSON
        // below is set.
        startScript("com.yowindow.town", "spring")

        var json = controller.loadJson("currentAutumnDay")
        json = DebugWeatherUtil.adjustCurrentDomStartTime(json, gmt)
        location.weather.current.setDebugJson(json)
        json = controller.loadJson("forecastAutumn")
        json = DebugWeatherUtil.adjustForecastDomStartTime(json, worldTimeZone)
        location.weather.forecast.setDebugJson(json)

        // renames the location and re-applies the location manager
        MainLoop.get().post {
            val mainInfo = checkNotNull(location.mainInfo)
            mainInfo.name = controller.config.cityName("9")
            mainInfo.apply()
            val manager = ModelHost.get().model().locationManager()
            manager.invalidate()
            manager.apply()
        }
    }

    override fun startCountdown() {
        state = 1
        startTime = System.currentTimeMillis()
    }

    override fun doFinish() = Unit

    companion object {

        private const val FINISH_DELAY = 5000L
    }
}
