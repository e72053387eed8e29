// Stand-in for the host's random helpers (mathutil.RandomUtil).
package mathutil

import kotlin.random.Random

object RandomUtil {
    fun randomLong(from: Long, until: Long) = Random.nextLong(from, until)

    fun randomFloat(from: Float, until: Float) = from + Random.nextFloat() * (until - from)

    fun random() = Random.nextDouble()
}
