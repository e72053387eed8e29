/*
 * Builds a settings config and installs it when constructed, and posts a rename of the model's
 * main location to the main loop. It also reads weather JSON files and cycles through a fixed
 * array of season scripts, cancelling the running script before it starts the next one in
 * round-robin order.
 */
package seasons

import application.App
import core.MainLoop
import host.ModelHost
import java.io.IOException
import kotlinx.serialization.json.JsonObject
import rs.lib.mp.file.FileUtil
import rs.lib.mp.script.Script
import settings.Settings

class SeasonController(
    val app: App,
    ) {
    private var currentScript: Script? = null
    private val scripts = arrayOf<Script>(SpringSeasonScript(this))
    private var scriptIndex = 0
    @JvmField
    var config: Settings.Config

    init {
        val model = app.model()
        val location = model.location()

        val config = Settings.Config().apply {
            lang = "en_uk"
            locale = "en"
            cities.put("9", "Budapest")
        }
        MainLoop.get().post {
            val mainInfo = checkNotNull(location.mainInfo)
            mainInfo.name = "Budapest"
            mainInfo.apply()
            val manager = ModelHost.get().model().locationManager()
            manager.invalidate()
            manager.apply()
        }
        config.units = "metric"

        this.config = config
        Settings.install(config)
    }

    /**
     * Looks for name under weather/ with a .js suffix, so "forecastAutumn" reads
     * weather/forecastAutumn.js. A read error is printed and then, like a null result, ends in a
     * RuntimeException that names the path.
     */
    fun loadJson(name: String): JsonObject {
        val path = "weather/$name.js"
        var json: JsonObject? = null
        try {
            json = FileUtil.readJson(path)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (json == null) {
            throw RuntimeException("json load error, path: $path")
        }
        return json
    }

    fun playNext() {
        switchScript()
    }

    fun switchScript() {
        currentScript?.cancel()
        // With the single script held here, every call after the first wraps the index to 0 and
        // restarts that same script after cancelling it.
        if (scriptIndex == scripts.size) {
            scriptIndex = 0
        }
        val script = scripts[scriptIndex]
        script.start()
        currentScript = script
        scriptIndex++
    }
}
