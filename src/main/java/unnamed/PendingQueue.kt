package unnamed

import android.speech.tts.TextToSpeech
import expo.modules.kotlin.modules.Module
import java.util.Collections

/**
 * getVoices() answers the text-to-speech voices (identifier and language of each); calls made while
 * the engine starts wait for it, and an engine that failed to start gives EmptyItems (ModuleCallback kind 8).
 */
class PendingQueue : Module() {
    /** ModuleCallback branches on the ordinal: keep the order. */
    enum class State { STARTING, READY, UNAVAILABLE }

    @JvmField
    @Volatile
    var state = State.STARTING

    /** Promises waiting for the engine to start. */
    @JvmField
    val waiting: MutableList<ModulePromise> = Collections.synchronizedList(ArrayList())

    private var engine: TextToSpeech? = null

    /** Starts the engine once; answers the waiting promises when it is up, or now if it already is. */
    fun start() {
        if (engine == null) {
            val context = reactContext()
            engine = TextToSpeech(context) { status ->
                state = if (status == TextToSpeech.SUCCESS) State.READY else State.UNAVAILABLE
                answerWaiting()
            }
        } else if (state != State.STARTING) {
            answerWaiting()
        }
    }

    fun result(): List<Map<String, String>> =
        engine?.voices.orEmpty().map { mapOf("identifier" to it.name, "language" to it.locale.toLanguageTag()) }

    private fun answerWaiting() {
        val promises = synchronized(waiting) { waiting.toList().also { waiting.clear() } }
        for (promise in promises) promise.resolve(if (state == State.READY) result() else EmptyItems)
    }

    override fun definition() = ModuleBuilder(this, false).run {
        name = "Speech"
        asyncFunctions["getVoices"] = SyncFunctionDefinition("getVoices", arrayOf(), ModuleCallback(8, this@PendingQueue), 0)
        OnDestroy { engine?.shutdown() }
        build()
    }
}

/** No items. */
object EmptyItems : List<Any?> by emptyList()
