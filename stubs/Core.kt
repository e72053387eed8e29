// Stand-in for the host's core: its main loop, debug switch and error reporter.
package core

import rs.lib.mp.thread.Dispatcher

/** Blocks posted here run on the host's next frame. */
class MainLoop private constructor() : Dispatcher() {
    companion object {
        private val loop = MainLoop()

        fun get() = loop
    }
}

object Debug {
    var enabled = false
}

object ErrorReporter {
    fun report(e: Throwable) = System.err.println("error: $e")
}
