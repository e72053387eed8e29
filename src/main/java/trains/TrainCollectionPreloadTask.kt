package trains

import core.MainLoop
import rs.lib.mp.task.Task
import yo.lib.mp.gl.landscape.core.Landscape

/**
 * Loads the train collection for the landscape. The art is a blank placeholder, ready on the host's
 * next frame.
 */
class TrainCollectionPreloadTask(val landscape: Landscape) : Task() {
    var spriteTree: Any? = null
    var armatureFactoryCollection: Any? = null

    override fun doStart() = MainLoop.get().post {
        spriteTree = Any()
        armatureFactoryCollection = Any()
        done()
    }
}
