// Stand-in for React Native's feature-flag interop: keeps the provider that overrides the defaults.
package com.facebook.react.internal.featureflags

interface ReactNativeFeatureFlagsProvider

object ReactNativeFeatureFlagsCxxInterop {
    var provider: ReactNativeFeatureFlagsProvider? = null
        private set

    fun override(provider: ReactNativeFeatureFlagsProvider) {
        this.provider = provider
    }
}
