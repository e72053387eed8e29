package trains

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import yo.lib.gl.town.train.Train

/**
 * When the train is disposed while it is still the current one, clears it and schedules the next by
 * frequency.
 */
class TrainDisposedListener(
    private val train: Train,
    private val controller: TrainController,
    ) : EventListener<Event>() {
    override fun onEvent(e: Event) {
        if (controller.currentTrain !== train) {
            return
        }
        controller.currentTrain = null
        controller.scheduleTrain()
    }
}
