package trains

import yo.lib.gl.town.train.PassengerTrain

/**
 * The town's street life. Its people use the passenger train that is attached.
 */
class Life {
    val menController = MenController()
    var train: PassengerTrain? = null
        private set

    fun attachTrain(train: PassengerTrain) {
        this.train = train
    }

    fun detachTrain() {
        train = null
    }
}

/**
 * The street's people. Their factory and density are placeholders here.
 */
class MenController {
    val factory = Any()
    val densityController = Any()
}
