/*
 * Tests TrainController inside TownLandscape, driving engine ticks with example.frame. The init
 * block plays a season and runs two frames, so the town is attached before each test. The
 * after-test hook detaches the town and turns Debug off, because Debug is process-wide. The view
 * is 1000 wide and vectorScale is 1 by default, so Train.move disposes a train below x −1500 or
 * above 2500; many expected positions come from these edges. Direction 1 lowers x, so it moves
 * left.
 */
package trains

import application.App
import core.Debug
import example.frame
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.*
import seasons.SeasonController

class TrainTest {
    private val app = App()
    private val town: TownLandscape
    private val trains get() = town.trains

    init {
        SeasonController(app).playNext()
        frame(0)
        frame(0)
        town = app.sceneHolder().scene().landscape() as TownLandscape
    }

    @AfterTest
    fun detach() {
        town.detach()
        Debug.enabled = false
    }

    @Test
    fun attachPlacesOrSchedulesATrainAndListensToTicks() {
        val train = trains.currentTrain
        // After attach, either a train is on or near the screen, or one is scheduled within 20 s.
        assertTrue(if (train != null) train.x in -200f..1200f else trains.nextTrainTime in 0..20000)
        trains.scheduleTrain(1000)
        // A 100 ms tick is expected to count the timer down from 1000 to 900.
        frame(100)
        assertEquals(900, trains.nextTrainTime)
    }

    @Test
    fun expiryBringsATrainFromOffScreen() {
        trains.currentTrain?.dispose()
        // A zero timer expires on a 1 ms frame. The new train starts at the edge it comes in from:
        // 2500 for direction 1 moving left, −1500 otherwise. A value of −1 means nothing is
        // scheduled.
        trains.scheduleTrain(0)
        frame(1)
        val train = trains.currentTrain!!
        assertEquals(if (train.direction == 1) 2500f else -1500f, train.x)
        assertEquals(-1, trains.nextTrainTime)
    }

    @Test
    fun expiryWithATrainStillThereReportsAndSpawnsNothing() {
        trains.spawnGoodsTrain()
        val train = trains.currentTrain
        trains.nextTrainTime = 0
        val err = ByteArrayOutputStream()
        val stderr = System.err
        // stderr is captured because ErrorReporter prints to System.err.
        System.setErr(PrintStream(err))
        try {
            frame(1)
        } finally {
            System.setErr(stderr)
        }
        assertSame(train, trains.currentTrain)
        assertTrue("currentTrain is not null" in err.toString())
    }

    @Test
    fun passengerTrainsStopAndGoodsTrainsMostlyPassFaster() {
        // Kinds are random, so 200 resumes are expected to show every pair. Stopping trains stop
        // at −400 for direction 1 or 1600 for direction 2 and run at 0.2; trains that pass run at
        // 0.3.
        val kinds = (1..200).map {
            trains.currentTrain?.dispose()
            trains.resumeTrain()
            val train = trains.currentTrain!!
            val stops = !train.preciseStopX.isNaN()
            if (stops) assertEquals(if (train.direction == 1) -400f else 1600f, train.preciseStopX)
            assertEquals(if (stops) 0.2f else 0.3f, train.vx)
            train.type to stops
        }
        assertEquals(setOf("passenger" to true, "goods" to true, "goods" to false), kinds.toSet())
    }

    @Test
    fun aStoppedPassengerTrainJoinsTheStreetLifeAndItsLeavingSchedulesTheNext() {
        Debug.enabled = true
        trains.spawnPassengerTrain()
        val train = trains.currentTrain!!
        // Ticks run until the station stop. The default stationStopTimeout of 5000 ms then lets
        // the train leave and cross the edge, and TrainDisposedListener clears it and schedules
        // the next train.
        while (!train.isStopped()) frame(100)
        assertSame<Any?>(train, town.streetLife().train)
        while (trains.currentTrain === train) frame(100)
        assertNull(trains.currentTrain)
        assertTrue(trains.nextTrainTime in 5000..30000)
    }

    @Test
    fun theDelayBoundGrowsWithTheFrequencyTo60s() {
        fun delays() = (1..300).map { trains.scheduleTrain(); trains.nextTrainTime }
        assertTrue(delays().all { it in 5000 until 30000 })
        // Each round disposes any current train and expires the timer, so a new train arrives each
        // time. After eight arrivals, the largest sampled delay is expected to lie between 45 s
        // and 60 s.
        repeat(8) {
            trains.currentTrain?.dispose()
            trains.scheduleTrain(0)
            frame(1)
        }
        assertTrue(delays().max() in 45000 until 60000)
    }

    @Test
    fun specialEventQForcesAGoodsTrainAndOtherNamesAreNotHandled() {
        assertFalse(town.specialEvent("x"))
        // "q" is expected to force a goods train at x 500, mid-view, heading right with no stop.
        assertTrue(town.specialEvent("q"))
        val train = trains.currentTrain!!
        assertEquals(listOf<Any>("goods", 2, 500f), listOf(train.type, train.direction, train.x))
        assertTrue(train.preciseStopX.isNaN())
    }

    @Test
    fun resumeSpawnsReplacesInDebugOrRestartsAStoppedTrainWithABoost() {
        trains.currentTrain?.dispose()
        trains.resumeTrain()
        val first = trains.currentTrain!!
        // Resuming with no train is expected to spawn one at the view edge: 1000 for direction 1,
        // 0 otherwise.
        assertEquals(if (first.direction == 1) 1000f else 0f, first.x)
        Debug.enabled = true
        trains.resumeTrain()
        assertNotSame(first, trains.currentTrain)
        Debug.enabled = false
        trains.spawnSteamTrain()
        val steam = trains.currentTrain!!
        // A standing steam train is expected to start with a 4000 ms boost.
        trains.resumeTrain()
        assertFalse(steam.isStopped())
        assertEquals(4000, steam.boostMs)
    }

    @Test
    fun aPassengerTrainSpawnsAtTheEdgeInDebugModeOnly() {
        trains.spawnGoodsTrain()
        val goods = trains.currentTrain
        // Outside Debug, a passenger spawn while a goods train runs changes nothing.
        trains.spawnPassengerTrain()
        assertSame(goods, trains.currentTrain)
        Debug.enabled = true
        trains.spawnPassengerTrain()
        val train = trains.currentTrain!!
        assertEquals("passenger", train.type)
        assertEquals(if (train.direction == 1) 1000f else 0f, train.x)
    }

    @Test
    fun aSteamTrainStandsUntilResumed() {
        trains.spawnSteamTrain()
        val train = trains.currentTrain!!
        frame(100)
        // Even after a 100 ms tick, the steam train is expected to stand at 850 with zero speed
        // and zero timeouts.
        assertEquals(listOf<Any>("passenger", 850f, 1600f, 0f, 0L, 0L), listOf(train.type, train.x, train.preciseStopX, train.vx, train.stationStopTimeout, train.steamIgnitionTimeout))
        assertTrue(train.isStopped())
    }

    @Test
    fun detachStopsTheTicksAndDisposesTheTrain() {
        trains.spawnGoodsTrain()
        val train = trains.currentTrain!!
        // Detaching is expected to dispose the train and stop the ticks, so a later frame changes
        // neither the timer nor the train's x.
        town.detach()
        assertNull(trains.currentTrain)
        val next = trains.nextTrainTime
        frame(100)
        assertEquals(next, trains.nextTrainTime)
        assertEquals(500f, train.x)
    }
}
