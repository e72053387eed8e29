// Stand-in for the host's settings (settings.Settings): the installed config.
package settings

object Settings {
    var config: Config? = null
        private set

    fun install(config: Config) {
        this.config = config
    }

    class Config {
        var lang = ""
        var locale = ""
        var units = ""
        val cities = mutableMapOf<String, String>()

        fun cityName(id: String) = cities[id]
    }
}
