// Stand-in for the engine's threads (rs.lib.mp.thread): one engine thread with its dispatcher and ticker.
package rs.lib.mp.thread

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

open class Dispatcher {
    private val queue = ArrayDeque<() -> Unit>()

    fun post(block: () -> Unit) {
        queue.add(block)
    }

    fun reset() = queue.clear()

    /** Runs the blocks queued now; what they post waits for the next run. */
    fun run() = repeat(queue.size) { queue.removeFirstOrNull()?.invoke() }
}

class Ticker {
    var deltaMs = 0L
        private set
    val onTick = Signal<Event>()

    fun tick(ms: Long) {
        deltaMs = ms
        onTick.dispatch(Event())
    }
}

class EngineThread {
    val ticker = Ticker()
    private val dispatcher = Dispatcher()

    fun dispatcher() = dispatcher
}

object Threads {
    private val engine = EngineThread()

    fun current(): EngineThread? = engine
}
