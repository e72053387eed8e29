/*
 * Tests SeasonController and SpringSeasonScript against the host model, driving time with
 * example.frame. Each test makes a new App and controller, but the model, Settings, Clock and
 * TimeUtil are process-wide objects. Values set in one test, such as the location name or
 * Clock.timeScale, therefore stay for later tests. A season needs one frame for App's landscape
 * load task and another for the landscape's preload tasks before its scene starts.
 */
package seasons

import application.App
import clock.Clock
import example.frame
import kotlin.test.*
import kotlinx.serialization.json.*
import settings.Settings
import time.TimeUtil
import trains.TownLandscape

class SeasonTest {
    private val app = App()
    private val controller = SeasonController(app)
    private val model = app.model()
    private val moment = model.momentModel().moment

    /**
     * Converts a zone in hours to ms: 2f gives 7200000.
     */
    private fun hours(h: Float) = (h * 3600000L).toLong()

    @Test
    fun controllerInstallsTheConfigAndRenamesTheLocation() {
        val config = controller.config
        assertSame(config, Settings.config)
        assertEquals(listOf("en_uk", "en", "metric", "Budapest"), listOf(config.lang, config.locale, config.units, config.cityName("9")))
        val applied = model.locationManager().applyCount
        model.location().mainInfo!!.name = "Home"
        // One frame is expected to restore the configured city name and to call
        // LocationManager.apply again, which raises applyCount.
        frame(0)
        assertEquals("Budapest", model.location().mainInfo!!.name)
        assertTrue(model.locationManager().applyCount > applied)
    }

    @Test
    fun springSetUpTimesTheMomentAndWeatherAndSelectsTheTown() {
        frame(0)
        model.location().mainInfo!!.name = "Home"
        controller.playNext()
        val zone = model.location().requireInfo().timeZone
        // Expects the debug time to be 05:12 local time on 9 September 2014, moved back by the
        // zone; with zone 2 that is 03:12 GMT.
        assertEquals(TimeUtil.toGmt(2014, 9, 9, 5, 12, 0) - hours(zone), TimeUtil.debugTime)
        // The moment is expected at 17:30 local time on 10 September 2014, checked by adding the
        // zone back to gmt.
        assertEquals(TimeUtil.toGmt(2014, 9, 10, 17, 30, 0), moment.gmt + hours(moment.timeZone))
        val weather = model.location().weather
        assertEquals(moment.gmt, weather.current.json!!.getValue("startTime").jsonPrimitive.long)
        val first = weather.forecast.json!!.getValue("items").jsonArray[0].jsonObject.getValue("startTime")
        // Forecast items are expected to be moved forward by the zone in ms.
        assertEquals(1412150400000 + hours(moment.timeZone), first.jsonPrimitive.long)
        frame(0)
        assertEquals("Budapest", model.location().mainInfo!!.name)
        assertIs<TownLandscape>(app.sceneHolder().scene().selected)
    }

    @Test
    fun seasonWaitsForTheLoadTaskAndTheLandscapeThenFinishesAfterTheScaledDelay() {
        // A scale of 0.04 shortens the finishing delay, so the 250 ms sleep below covers it.
        Clock.timeScale = 0.04f
        model.momentModel().day.debugSeasonId = null
        val script = SpringSeasonScript(controller)
        script.start()
        val scene = app.sceneHolder().scene()
        assertNull(scene.selected)
        frame(0)
        assertEquals("spring", model.momentModel().day.debugSeasonId)
        assertTrue(scene.context().season().invalid)
        assertTrue(scene.landscape().isLoading())
        assertNull(scene.landscape().startedScene)
        // The second frame finishes the preload tasks, and the loaded landscape is then expected
        // to have started the "spring" scene.
        frame(0)
        assertEquals("spring", scene.landscape().startedScene)
        frame(0)
        assertTrue(script.isRunning)
        Thread.sleep(250)
        frame(0)
        assertFalse(script.isRunning)
        Clock.timeScale = 1f
    }

    @Test
    fun playNextRestartsTheScriptAndANullTaskMakesTheSeasonReadyAtOnce() {
        controller.playNext()
        frame(0)
        frame(0)
        // The town is already selected after the first season, so the second playNext is expected
        // to restore the time and season at once, with no frame in between.
        moment.setGmt(0)
        model.momentModel().day.debugSeasonId = null
        controller.playNext()
        assertEquals(TimeUtil.toGmt(2014, 9, 10, 17, 30, 0), moment.gmt + hours(moment.timeZone))
        assertEquals("spring", model.momentModel().day.debugSeasonId)
    }

    @Test
    fun anUnreadableWeatherFileNamesThePath() {
        val e = assertFailsWith<RuntimeException> { controller.loadJson("missing") }
        // The failure message is expected to name the resource path "weather/missing.js".
        assertTrue("weather/missing.js" in e.message!!)
    }
}
