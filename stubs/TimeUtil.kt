// Stand-in for the host's time helpers (time.TimeUtil).
package time

import java.time.LocalDate

object TimeUtil {
    var debugTime = -1L
        private set

    fun setDebugTime(time: Long) {
        debugTime = time
    }

    /** UTC ms; month is 1–12, and hours outside 0–23 roll over into the next or previous day. */
    fun toGmt(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) =
        LocalDate.of(year, month, day).toEpochDay() * 86400000L + ((hour * 60L + minute) * 60 + second) * 1000
}
