// Stand-in for the engine's scripts (rs.lib.mp.script): Script and TickerScript.
package rs.lib.mp.script

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.thread.Threads

open class Script {
    var isRunning = false
        private set

    open fun start() {
        isRunning = true
    }

    fun cancel() = stop()

    fun finish() {
        stop()
        doFinish()
    }

    protected open fun stop() {
        isRunning = false
    }

    protected open fun doFinish() {}
}

/** Calls onUpdate on each engine tick while it runs and play is set. */
open class TickerScript : Script() {
    var play = true
    private val ticker get() = Threads.current()!!.ticker
    private val tickListener = object : EventListener<Event>() {
        override fun onEvent(e: Event) {
            if (play) onUpdate(e)
        }
    }

    override fun start() {
        super.start()
        ticker.onTick.add(tickListener)
    }

    override fun stop() {
        super.stop()
        ticker.onTick.remove(tickListener)
    }

    open fun onUpdate(e: Event) {}
}
