// Stand-in for React Native's ReactMarker: startup markers handed to the registered listeners.
package com.facebook.react.bridge

object ReactMarker {
    fun interface MarkerListener {
        fun logMarker(name: String, tag: String?)
    }

    private val listeners = java.util.concurrent.CopyOnWriteArrayList<MarkerListener>()

    @JvmStatic
    fun addListener(listener: MarkerListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @JvmStatic
    fun logMarker(name: String, tag: String? = null) {
        for (listener in listeners) listener.logMarker(name, tag)
    }
}
