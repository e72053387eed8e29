// Stand-in for the host app (application.App): its model, its scene holder and landscape selection.
package application

import core.MainLoop
import host.ModelHost
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.Task
import trains.TownLandscape
import yo.lib.mp.gl.landscape.core.SceneHolder

class App {
    private val sceneHolder = SceneHolder()

    fun model() = ModelHost.get().model()

    fun sceneHolder() = sceneHolder

    /** The load task finishes on the host's next frame, then the landscape is selected; null when it already is. */
    fun selectLandscape(id: String, flag: Boolean): Task? {
        val scene = sceneHolder.scene()
        if (scene.selected?.id == id) return null
        val task = object : Task() {
            override fun doStart() = MainLoop.get().post(::done)
        }
        task.onFinishSignal.add(object : EventListener<Event>() {
            override fun onEvent(e: Event) = scene.select(TownLandscape(id))
        })
        task.start()
        return task
    }
}
