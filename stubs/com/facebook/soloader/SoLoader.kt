// Stand-in for SoLoader: there are no React Native native libraries here, so init only records
// the context and mapping it was given.
package com.facebook.soloader

import android.content.Context

object SoLoader {
    var initialized = false
        private set

    fun init(context: Context, mapping: Any) {
        initialized = true
    }
}
