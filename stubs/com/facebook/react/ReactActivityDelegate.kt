// Stand-in for React Native's ReactActivityDelegate: the activity's link to its ReactDelegate.
package com.facebook.react

import unnamed.HostReactDelegate

class ReactActivityDelegate(val reactDelegate: HostReactDelegate)
