package unnamed

import android.content.Context
import android.content.SharedPreferences
import expo.modules.kotlin.modules.Module
import kotlin.reflect.typeOf

/**
 * setBackgroundColor(color) stores the root background colour and applies it to the current
 * activity's root view (ModuleCallback kinds above 8).
 */
class RootViewController : Module() {
    override fun definition() = callbackDefinition("SystemUI", "setBackgroundColor", 9, false, typeOf<Int?>())

    companion object {
        @JvmStatic
        fun preferences(controller: RootViewController): SharedPreferences {
            return controller.reactContext().getSharedPreferences("root_view", Context.MODE_PRIVATE)
        }

        /** Sets [color] as the background of the current activity's window decor view, on its UI thread. */
        @JvmStatic
        fun applyBackgroundColor(controller: RootViewController, color: Int) {
            val activity = controller.appContext.currentActivity ?: return
            activity.runOnUiThread { activity.window.decorView.setBackgroundColor(color) }
        }
    }
}
