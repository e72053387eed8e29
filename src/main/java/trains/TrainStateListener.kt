package trains

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener

/**
 * When the current train has stopped, hands it to the street life (passenger trains only).
 */
class TrainStateListener(private val controller: TrainController) : EventListener<Event>() {
    override fun onEvent(e: Event) {
        val train = controller.currentTrain
        if (train != null && train.isStopped()) {
            controller.attachPassengers(train)
        }
    }
}
