package seasons

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import yo.lib.mp.gl.landscape.core.Landscape

/**
 * Waits for a landscape that was still loading: on its onLoaded it stops listening and finishes the
 * season.
 */
class SeasonReadyListener(
    private val landscape: Landscape,
    private val script: SeasonScript,
    ) : EventListener<Event>() {
    override fun onEvent(e: Event) {
        landscape.onLoaded.remove(this)
        script.finishSeason()
    }
}
