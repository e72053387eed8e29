package seasons

import rs.lib.mp.thread.Dispatcher

/**
 * The step that SeasonScript.start() queues on the thread's dispatcher. When run it sets the script
 * playing again, so onUpdate ticks resume after set-up.
 */
class SeasonStepLambda(
    private val dispatcher: Dispatcher,
    private val script: SeasonScript,
    ) : () -> Unit {
    override fun invoke() {
        script.play = true
    }
}
