// Stand-in for the engine's town trains (yo.lib.gl.town.train): trains that move, stop and leave on the
// engine's ticks, with no art.
package yo.lib.gl.town.train

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.Signal
import yo.lib.mp.gl.landscape.core.DisplayObject

/** Direction 1 heads left, 2 heads right; vx is in units per ms; preciseStopX NaN means no stop. */
open class Train(val type: String) : DisplayObject() {
    var direction = 1
    var x = 0f
    var y = 0f
    var vx = 0f
    var preferredVx = 0f
    var preciseStopX = Float.NaN
    var stationStopTimeout = 5000L
    var steamIgnitionTimeout = 0L
    var boostMs = 0L
        private set
    val onDisposed = Signal<Event>()
    val onStateChange = Signal<Event>()
    private var moving = false
    private var stopLeftMs = -1L
    private var disposed = false
    private val ticker get() = parent!!.part.context.ticker
    private val tickListener = object : EventListener<Event>() {
        override fun onEvent(e: Event) = move(ticker.deltaMs)
    }

    fun start() {
        if (vx == 0f) vx = preferredVx
        moving = true
        stopLeftMs = -1
        ticker.onTick.add(tickListener)
    }

    fun isStopped() = !moving

    fun releaseBoostStream(ms: Long) {
        boostMs = ms
    }

    private fun move(delta: Long) {
        if (stopLeftMs >= 0) {
            stopLeftMs -= delta
            if (stopLeftMs < 0) {
                preciseStopX = Float.NaN
                moving = true
                onStateChange.dispatch(Event())
            }
            return
        }
        val sign = if (direction == 1) -1 else 1
        val nextX = x + sign * vx * delta
        if (sign * (preciseStopX - x) > 0 && sign * (preciseStopX - nextX) <= 0) {
            x = preciseStopX
            moving = false
            stopLeftMs = stationStopTimeout
            onStateChange.dispatch(Event())
            return
        }
        x = nextX
        val part = parent!!.part
        val edge = 1500 * part.vectorScale
        if (x < -edge || x > part.view.width() + edge) dispose()
    }

    fun dispose() {
        if (disposed) return
        disposed = true
        moving = false
        parent?.let { ticker.onTick.remove(tickListener); it.children.remove(this) }
        onDisposed.dispatch(Event())
    }
}

class PassengerTrain : Train("passenger")
