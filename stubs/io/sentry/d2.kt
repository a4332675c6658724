// Stand-in for Sentry's d2: f() stops a caller that reached a state it has no case for.
package io.sentry

object d2 {
    @JvmStatic fun f(): Nothing = throw IllegalStateException()
}
