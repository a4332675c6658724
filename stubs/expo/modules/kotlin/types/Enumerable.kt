// Stand-in for Expo's Enumerable: an enum converted from JS by the value of its first property.
package expo.modules.kotlin.types

interface Enumerable
