// Stand-in for the engine's tasks (rs.lib.mp.task.Task).
package rs.lib.mp.task

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

open class Task {
    val onFinishSignal = Signal<Event>()
    var isFinished = false
        private set

    fun start() = doStart()

    protected open fun doStart() = done()

    protected fun done() {
        isFinished = true
        onFinishSignal.dispatch(Event())
    }
}
