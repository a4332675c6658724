package unnamed

import com.facebook.react.bridge.ReactContext
import expo.modules.kotlin.modules.Module
import java.lang.ref.WeakReference
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/** "RideNotice": actions on the ride's foreground notification; RideNoticeReceiver reports them as "onAction". */
class RideNoticeModule : Module() {
    companion object {
        /** The running module, which the receiver sends its events through. */
        var instance: WeakReference<RideNoticeModule>? = null

        /** The last action the receiver was sent. */
        var lastAction: String? = null

        @JvmStatic
        fun getReactContext(owner: RideNoticeModule): ReactContext = owner.reactContext()
    }

    override fun definition(): ModuleDefinition {
        val builder = ModuleBuilder(this, false)
        builder.name = "RideNotice"
        builder.registerEvents("onAction")
        builder.eventListeners[LifecycleEvent.MODULE_CREATE] = ModuleEventHandler(LifecycleEvent.MODULE_CREATE) { instance = WeakReference(this) }
        fun add(name: String, case: Int, vararg types: KType) {
            builder.syncFunctions[name] = SyncFunctionDefinition(name, builder.argTypes(types.toList()), RideNoticeAction(this, case), 1)
        }
        val text = typeOf<String>()
        add("updateTextAndAddPause", 0, text, text, text)
        add("addStopSharingAction", 1, text, text)
        add("clearSharingStopAt", 2, typeOf<Double>())
        add("getSharingStopAt", 3)
        return builder.build()
    }
}
