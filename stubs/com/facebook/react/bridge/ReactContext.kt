// Stand-in for React Native's ReactContext: the app's context as the JS runtime sees it. There is
// no JS engine here; device events go to the listener that the JS side (the host's caller) sets.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.lang.ref.WeakReference

open class ReactContext(base: Context) : ContextWrapper(base) {
    private var activity: WeakReference<Activity>? = null

    /** Receives every device event, as JS listeners would. */
    var deviceEventListener: ((String, Any?) -> Unit)? = null

    /** Native modules that live as long as this context. */
    val nativeModules = ArrayList<Any>()

    val currentActivity: Activity?
        get() = activity?.get()

    fun onHostResume(activity: Activity?) {
        this.activity = activity?.let { WeakReference(it) }
    }

    fun emitDeviceEvent(eventName: String, params: Any?) {
        deviceEventListener?.invoke(eventName, params)
    }
}
