package trains

import yo.lib.mp.gl.landscape.core.Landscape

/**
 * The town landscape: its street life and its train part.
 */
class TownLandscape(id: String) : Landscape(id) {
    private val life = Life()
    val trains = TrainController()

    init {
        add(trains)
    }

    fun streetLife() = life
}
