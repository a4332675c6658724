package com.zaldebex.hairpin.livelayer

/**
 * The bridge to the native live-layer library: it creates the native handle for a renderer.
 */
object NativeHost {
    /**
     * Runs on the first access to the object, so the library is loaded before create is called.
     */
    init {
        System.loadLibrary("hairpinlivelayer")
    }

    @JvmStatic
    external fun create(renderer: LiveRenderer): Long
}
