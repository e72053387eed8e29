// Stand-in for the engine's events (rs.lib.mp.event): events, listeners and signals.
package rs.lib.mp.event

open class Event

abstract class EventListener<T> {
    abstract fun onEvent(e: T)
}

class Signal<T> {
    private val listeners = mutableListOf<EventListener<T>>()

    fun add(listener: EventListener<T>) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun listen(listener: EventListener<T>) = add(listener)

    fun remove(listener: EventListener<T>) {
        listeners.remove(listener)
    }

    /** A listener removed while this runs is not called. */
    fun dispatch(e: T) {
        for (listener in listeners.toList()) if (listener in listeners) listener.onEvent(e)
    }
}
