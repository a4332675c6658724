// Stand-ins for React Native's ReadableArray, ReadableMap and Dynamic: JS values read natively.
package com.facebook.react.bridge

class ReadableArray(private val items: List<Any?>) {
    fun size() = items.size

    fun toArrayList() = ArrayList(items)
}

class ReadableMap(private val entries: Map<String, Any?>) {
    fun toHashMap() = HashMap(entries)
}

class Dynamic(val value: Any?)
