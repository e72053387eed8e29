/*
 * Builds a new train on each call: createPassengerTrain gives a PassengerTrain, while
 * createGoodsTrain and createTrain both give a Train typed "goods".
 */
package trains

import yo.lib.gl.town.train.PassengerTrain
import yo.lib.gl.town.train.Train
import yo.lib.mp.gl.landscape.core.LandscapeView

/**
 * Makes the trains from the train collection's art.
 */
class TrainFactory(
    val view: LandscapeView,
    val spriteTree: Any,
    val armatureFactoryCollection: Any?,
    val manFactory: Any,
    val densityController: Any,
    ) {
    fun createPassengerTrain() = PassengerTrain()

    fun createGoodsTrain() = Train("goods")

    fun createTrain() = createGoodsTrain()
}
