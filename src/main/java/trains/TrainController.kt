/*
 * Runs one train at a time on the town track. The preload task supplies sprite and armature data,
 * and doAfterAttach builds the train factory from that data and street life, subscribes to ticks,
 * and either spawns a train or schedules one. The tick listener counts nextTrainTime down and
 * spawns an off-screen train in a random direction when the time runs out. Every spawn path goes
 * through placeTrain, which makes the train current and attaches its listeners. Detaching
 * unsubscribes from ticks and disposes the train.
 */
package trains

import core.Debug
import core.ErrorReporter
import mathutil.RandomUtil
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.Task
import yo.lib.gl.town.train.PassengerTrain
import yo.lib.gl.town.train.Train
import yo.lib.mp.gl.landscape.core.LandscapePart
import kotlin.random.Random

class TrainController : LandscapePart(null, null, null) {

    private val trackContainer = LandscapePart("track", "tunnelFront")
    /**
     * Set in doCreatePreloadTask, which must run before doAfterAttach reads it; otherwise the
     * lateinit access throws.
     */
    private lateinit var trainCollectionPreloadTask: TrainCollectionPreloadTask

    private lateinit var factory: TrainFactory
    var currentTrain: Train? = null
    private var currentTrainType: String? = null

    /**
     * Milliseconds left until the tick listener spawns a train; -1 means nothing is scheduled.
     */
    var nextTrainTime: Long = -1

    //говорит о популярности поездов
    private var trainFrequency: Long = 0

    private val tickListener = object : EventListener<Event>() {
        override fun onEvent(e: Event) {
            val delta = context.ticker.deltaMs
            if (nextTrainTime == -1L) {
                return
            }
            // Example: 100 ms left and a 16 ms tick leaves 84. Once the value drops below zero it
            // is reset to -1, so the spawn happens only once.
            nextTrainTime -= delta
            if (nextTrainTime < 0) {
                nextTrainTime = -1
                // If a train is still present, the error is reported. Because nextTrainTime is
                // already -1, no tick-driven train follows until it is set again.
                if (currentTrain != null) {
                    ErrorReporter.report(IllegalStateException("currentTrain is not null"))
                    return
                }
                val random = Random.Default
                val direction = if (random.nextDouble() < 0.5) 1 else 2
                val startX =
                    if (direction == 1) view.width() + 1500 * vectorScale else -1500 * vectorScale
                spawnTrain(direction, startX, null)
                trainFrequency++
            }
        }
    }
    /**
     * Only passenger trains are handed to street life, and each one replaces any train attached
     * before it.
     */
    internal fun attachPassengers(train: Train) {
        val ls = landscape as TownLandscape
        val life = ls.streetLife()
        if (train.type == "passenger") {
            val passengerTrain = train as PassengerTrain
            life.detachTrain()
            life.attachTrain(passengerTrain)
        }
    }

    init {
        add(trackContainer)
    }

    private fun restartTrain() {
        spawnGoodsTrain()
    }

    /**
     * 0 - ASAP
     * -1 - according to the frequency
     */
    fun scheduleTrain(time: Long = -1L) {
        // The upper bound grows by 5 s for each tick-spawned train. trainFrequency 0 gives 5 to 30
        // s, 3 gives 5 to 45 s, and 6 or more is capped at 5 to 60 s.
        if (time == -1L) {
            nextTrainTime = RandomUtil.randomLong(
                    5000L,
                    minOf(60L, 30 + 5 * trainFrequency) * 1000L)
        } else {
            nextTrainTime = time
        }
    }

    private fun getTrainStartX(direction: Int): Float {
        return if (direction == 1) view.width() else 0.0f
    }

    private fun spawnTrain(direction: Int, x0: Float, preferredType: String? = null) {
        currentTrain?.dispose()

        val isPassengerTrain = preferredType == "passenger"
        val train = if (isPassengerTrain) {
            factory.createPassengerTrain()
        } else if (preferredType == "goods") {
            factory.createGoodsTrain()
        } else if (Random.nextDouble() < 0.4) {
            factory.createPassengerTrain()
        } else {
            factory.createGoodsTrain()
        }
        train.direction = direction

        val stopX = (if (direction == 1) -400 else 1600) * vectorScale

        // Speeds are per millisecond, so 200 * vectorScale / 1000 is 0.2 * vectorScale. Passenger
        // trains always stop at stopX. Goods trains stop there 10% of the time and otherwise pass
        // through at 300 / 1000.
        var vx = 200 * vectorScale /1000L
        if (train.type == "passenger") {
            train.preciseStopX = stopX
        } else if (train.type == "goods") {
            if (Random.nextDouble() < 0.1) {
                train.preciseStopX = stopX
            } else {
                vx = 300 * vectorScale / 1000L
            }
        }

        train.vx = vx
        train.preferredVx = train.vx
        train.x = x0

        placeTrain(train)
        train.start()
    }

    private fun placeTrain(train: Train) {
        nextTrainTime = -1L
        train.y = 1192 * vectorScale
        trackContainer.container.addChild(train)
        currentTrain = train
        train.onDisposed.add(TrainDisposedListener(train, this))
        // stateListener is declared further down, but it is initialized during construction,
        // before any train can be placed.
        train.onStateChange.listen(stateListener)
        currentTrainType = train.type

    }

    override fun doAfterAttach() {
        val ls: TownLandscape = landscape as TownLandscape
        val life: Life = ls.streetLife()
        val menController = life.menController
        val manFactory = menController.factory
        factory = TrainFactory(
                view, checkNotNull(trainCollectionPreloadTask.spriteTree), trainCollectionPreloadTask.armatureFactoryCollection,
                manFactory, menController.densityController
        )
        this.context.ticker.onTick.add(tickListener)
        val random = Random.Default
        // On 20% of attaches a train appears at once at a random x from -200 to 1200. Otherwise
        // the first train is scheduled after a random delay scaled from 20000 ms.
        if (random.nextDouble() < 0.2) {
            val direction = if (random.nextDouble() < 0.5) 1 else 2
            spawnTrain(
                    direction,
                    RandomUtil.randomFloat(-200f, 1200f),
                    null
            )
        } else {
            scheduleTrain(
                    (RandomUtil.random() * 20 * 1000L).toLong()
            )
        }
    }

    override fun doCreatePreloadTask(): Task? {
        trainCollectionPreloadTask = TrainCollectionPreloadTask(landscape)
        return trainCollectionPreloadTask
    }

    override fun doDetach() {
        context.ticker.onTick.remove(tickListener)

        currentTrain?.dispose()
        currentTrain = null
    }

    private val stateListener = TrainStateListener(this)

    override fun doSpecialEvent(name: String): Boolean {
        if (name == "q") {
            restartTrain()
            return true
        }
        return false
    }

    /**
     * With no train, a new one is spawned at a view edge. In debug mode the current train is
     * replaced. Otherwise a stopped train is restarted with a 4000 ms boost.
     */
    fun resumeTrain() {
        val random = Random.Default
        val direction = if (random.nextDouble() < 0.5) 1 else 2
        val startX = getTrainStartX(direction)
        val train = currentTrain
        if (train == null) {
            spawnTrain(direction, startX, null)
        } else if (Debug.enabled) {
            train.dispose()
            spawnTrain(direction, startX, null)
        } else {
            if (train.isStopped()) {
                train.start()
                train.releaseBoostStream(4000L)
            }
        }
    }

    fun spawnGoodsTrain() {
        currentTrain?.dispose()

        // The factory picks the train kind here. The train ends up moving in direction 2 from 500
        // * vectorScale, with preciseStopX set to NaN.
        val train = factory.createTrain()
        train.preciseStopX = -160 * vectorScale
        val vx = 200 * vectorScale / 1000L
        train.vx = vx
        train.preferredVx = train.vx
        train.x = 450 * vectorScale
        train.preciseStopX = Float.NaN
        train.direction = 2
        train.x = 500 * vectorScale
        placeTrain(train)
        train.start()
    }

    fun spawnPassengerTrain() {
        if (Debug.enabled) {
            currentTrain?.dispose()
            val random = Random.Default
            val direction = if (random.nextDouble() < 0.5) 1 else 2
            val startX = getTrainStartX(direction)
            spawnTrain(direction, startX, "passenger")
        }
    }

    /**
     * Places a direction-2 passenger train at 850 * vectorScale with zero speed, a preferred speed
     * of 0.4 * vectorScale per ms, and zero station and ignition timeouts. Unlike the other
     * spawners, it does not call start.
     */
    fun spawnSteamTrain() {
        currentTrain?.dispose()

        val train = factory.createPassengerTrain()
        train.direction = 2
        val stopX = (if (train.direction == 1) -400 else 1600) * vectorScale
        train.preciseStopX = stopX
        train.preferredVx = 400 * vectorScale / 1000L
        train.vx = 0f
        train.stationStopTimeout = 0
        train.steamIgnitionTimeout = 0
        train.x = 850 * vectorScale
        placeTrain(train)
    }
}
