/*
 * Base for timed season scripts. start resets play, lets the subclass set up weather, then resets
 * the current thread's dispatcher and posts a step to it. Subclasses call startScript, which waits
 * for the landscape selection task if there is one. After that, onSeasonReady applies the season
 * id, invalidates the scene's season and starts the named scene, and then the subclass's countdown
 * begins.
 */
package seasons

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.script.TickerScript
import rs.lib.mp.task.Task
import rs.lib.mp.thread.Threads

abstract class SeasonScript(protected val controller: SeasonController) : TickerScript() {
    protected var sceneName = "daySwipe"
    protected var speed = 0f
    private var seasonId: String? = null
    private val finishListener = object : EventListener<Event>() {
        override fun onEvent(e: Event) {
            onSeasonReady()
        }
    }

    private fun onSeasonReady() {
        val app = controller.app
        if (seasonId != null) {
            app.model().momentModel().day.debugSeasonId = seasonId!!
        }
        val sceneHolder = app.sceneHolder()
        val scene = sceneHolder.scene()
        scene.context().season().invalidate()

        val landscape = scene.landscape()
        // While the landscape is still loading, the scene start is left to the listener added to
        // onLoaded, and this method returns without starting it.
        if (landscape.isLoading()) {
            landscape.onLoaded.add(SeasonReadyListener(landscape, this))
            return
        }
        finishSeason()
    }

    internal fun finishSeason() {
        controller.app.sceneHolder().scene().landscape().startScene(sceneName)
        startCountdown()
    }

    protected fun startScript(scriptName: String?, seasonId: String?) {
        val app = controller.app
        this.seasonId = seasonId
        var task: Task? = null
        // A null scriptName, or a selection that returns no task, runs onSeasonReady at once,
        // inside this call.
        if (scriptName != null) {
            task = app.selectLandscape(scriptName, true)
        }
        if (task != null) {
            task.onFinishSignal.add(finishListener)
        } else {
            onSeasonReady()
        }
    }

    override fun start() {
        super.start()
        play = false
        setupWeather()
        // Throws if start runs on a thread for which Threads.current() gives null.
        val thread = checkNotNull(Threads.current())
        val dispatcher = thread.dispatcher()
        dispatcher.reset()
        dispatcher.post(SeasonStepLambda(dispatcher, this))
    }

    protected abstract fun setupWeather()

    protected abstract fun startCountdown()

}
