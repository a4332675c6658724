// Stand-ins for Expo's SharedObject and SharedRef: native objects that JS holds by reference.
package expo.modules.kotlin.sharedobjects

open class SharedObject

open class SharedRef<T>(val ref: T) : SharedObject()
