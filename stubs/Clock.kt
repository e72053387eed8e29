// Stand-in for the host's clock (clock.Clock): how fast time runs.
package clock

object Clock {
    var timeScale = 1f
}
