// Stand-in for the engine's landscape core (yo.lib.mp.gl.landscape.core): landscapes and their parts,
// the context with its ticker, view and season, display containers, the scene and its holder.
package yo.lib.mp.gl.landscape.core

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.Signal
import rs.lib.mp.task.Task
import rs.lib.mp.thread.Threads
import rs.lib.mp.thread.Ticker

open class DisplayObject {
    var parent: Container? = null
}

class Container(val part: LandscapePart) {
    val children = mutableListOf<DisplayObject>()

    fun addChild(child: DisplayObject) {
        children.add(child)
        child.parent = this
    }
}

class LandscapeView(private val width: Float) {
    fun width() = width
}

class Season {
    var invalid = false
        private set

    fun invalidate() {
        invalid = true
    }
}

class LandscapeContext(val ticker: Ticker, val view: LandscapeView) {
    private val season = Season()

    fun season() = season
}

open class LandscapePart(val path: String? = null, val name: String? = null, val third: Any? = null) {
    lateinit var landscape: Landscape
    lateinit var context: LandscapeContext
    val view get() = context.view
    var vectorScale = 1f
    val container = Container(this)
    private val children = mutableListOf<LandscapePart>()

    fun add(child: LandscapePart) {
        children.add(child)
    }

    fun parts(): List<LandscapePart> = listOf(this) + children.flatMap { it.parts() }

    open fun doCreatePreloadTask(): Task? = null

    open fun doAfterAttach() {}

    open fun doDetach() {}

    open fun doSpecialEvent(name: String) = false
}

/** Loading while its parts' preload tasks run; then their doAfterAttach() and onLoaded. */
open class Landscape(val id: String) : LandscapePart() {
    val onLoaded = Signal<Event>()
    private var loading = false
    var startedScene: String? = null
        private set

    fun isLoading() = loading

    fun startScene(name: String) {
        startedScene = name
    }

    fun attach(context: LandscapeContext) {
        val parts = parts()
        parts.forEach { it.landscape = this; it.context = context }
        val tasks = parts.mapNotNull { it.doCreatePreloadTask() }
        loading = true
        val loaded = object : EventListener<Event>() {
            override fun onEvent(e: Event) {
                if (tasks.any { !it.isFinished }) return
                parts.forEach { it.doAfterAttach() }
                loading = false
                onLoaded.dispatch(Event())
            }
        }
        tasks.forEach { it.onFinishSignal.add(loaded); it.start() }
        if (tasks.isEmpty()) loaded.onEvent(Event())
    }

    fun detach() = parts().forEach { it.doDetach() }

    /** Goes to the parts until one handles it. */
    fun specialEvent(name: String) = parts().any { it.doSpecialEvent(name) }
}

class Scene(private val context: LandscapeContext) {
    var selected: Landscape? = null
        private set

    fun context() = context

    fun landscape() = checkNotNull(selected)

    fun select(landscape: Landscape) {
        selected?.detach()
        selected = landscape
        landscape.attach(context)
    }
}

class SceneHolder {
    private val scene = Scene(LandscapeContext(Threads.current()!!.ticker, LandscapeView(1000f)))

    fun scene() = scene
}
