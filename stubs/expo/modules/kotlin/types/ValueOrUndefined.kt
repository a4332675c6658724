// Stand-in for Expo's ValueOrUndefined: a value, or undefined when JS left the argument out.
package expo.modules.kotlin.types

class ValueOrUndefined<T>(val value: T?, val isUndefined: Boolean)
