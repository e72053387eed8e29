// The start: plays the host's part. It creates the App and a SeasonController and runs the commands
// given as arguments, printing one status line after each.
package example

import application.App
import clock.Clock
import core.Debug
import core.MainLoop
import java.time.Instant
import rs.lib.mp.thread.Threads
import seasons.SeasonController
import trains.TownLandscape

/**
 * Command words that main understands; a word that takes a value reads it from the next argument,
 * and this list is printed for any unknown word.
 */
const val COMMANDS = "season, wait MS, key NAME, resume, passenger, steam, goods, schedule MS, debug, timescale X, detach"

/** One host frame: the main loop's posted blocks, the engine thread's dispatcher, one engine tick. */
fun frame(deltaMs: Long) {
    // The main loop runs first, so blocks that tasks posted there, such as a finished load, fire
    // before the engine's dispatcher and tick. Blocks posted during a run wait for the next frame,
    // which is why set-up often needs two frames.
    MainLoop.get().run()
    val thread = Threads.current()!!
    thread.dispatcher().run()
    // Trains read this delta through ticker.deltaMs to move, so deltaMs sets how far this frame
    // moves them.
    thread.ticker.tick(deltaMs)
}

fun status(app: App): String {
    val moment = app.model().momentModel()
    // The cast gives null until a town is selected, so the train part prints "none" and the other
    // town fields print "null".
    val town = app.sceneHolder().scene().selected as? TownLandscape
    val train = town?.trains?.currentTrain?.run { "$type dir $direction x ${x.toInt()} vx $vx stopped ${isStopped()}" }
    // Instant prints the moment's gmt in UTC, not local time.
    return "${app.model().location().mainInfo?.name} | ${Instant.ofEpochMilli(moment.moment.gmt)}" +
        " | season ${moment.day.debugSeasonId} | scene ${town?.startedScene} | train ${train ?: "none"}" +
        " | next ${town?.trains?.nextTrainTime} | street life's train ${town?.streetLife()?.train?.type}"
}

/**
 * Arguments are read left to right. A missing value makes removeFirst throw
 * NoSuchElementException, and a value that is not a number throws NumberFormatException.
 */
fun main(args: Array<String>) {
    val app = App()
    val seasons = SeasonController(app)
    val words = ArrayDeque(args.toList())
    while (words.isNotEmpty()) {
        val command = words.removeFirst()
        // The town is looked up again for each command because "season" can change which landscape
        // is selected.
        val town = app.sceneHolder().scene().selected as? TownLandscape
        when (command) {
            "season" -> seasons.playNext()
            "wait" -> {
                val end = System.currentTimeMillis() + words.removeFirst().toLong()
                var last = System.currentTimeMillis()
                while (last < end) {
                    // Each frame gets the measured wall time since the last one, not a fixed 10
                    // ms. So "wait 100" runs about nine or ten frames whose deltas add up to the
                    // time that passed.
                    Thread.sleep(10)
                    val now = System.currentTimeMillis()
                    frame(now - last)
                    last = now
                }
            }
            "key" -> {
                val name = words.removeFirst()
                // The result is true when some part of the landscape handled the key, and null
                // when no town is selected.
                println("handled: ${town?.specialEvent(name)}")
            }
            "resume" -> town?.trains?.resumeTrain()
            "passenger" -> town?.trains?.spawnPassengerTrain()
            "steam" -> town?.trains?.spawnSteamTrain()
            "goods" -> town?.trains?.spawnGoodsTrain()
            "schedule" -> {
                val time = words.removeFirst().toLong()
                town?.trains?.scheduleTrain(time)
            }
            "debug" -> Debug.enabled = !Debug.enabled
            "timescale" -> Clock.timeScale = words.removeFirst().toFloat()
            "detach" -> town?.detach()
            else -> println("commands: $COMMANDS")
        }
        // A status line is printed after every command, including an unknown one.
        println(status(app))
    }
}
