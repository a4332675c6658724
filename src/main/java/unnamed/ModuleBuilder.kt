/*
 * Collects a module's name, event names, lifecycle handlers and functions, and build() turns them
 * into a ModuleDefinition. Each Function or AsyncFunction overload reads its parameter types
 * through reified typeOf, makes one ArgType per parameter backed by the shared ConverterRegistry,
 * and stores a body that casts the argument array back to those types by position. The setters
 * only fill fields, so their calls may come in any order before build().
 */
package unnamed

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Builds a ModuleDefinition, either field by field or through the DSL functions below. Functions
 * in [syncFunctions] answer at once; those in [asyncFunctions] settle a promise.
 */
class ModuleBuilder(private val module: Module, @Suppress("UNUSED_PARAMETER") lazy: Boolean) {
    var name: String? = null
    private val events = ArrayList<String>()
    /**
     * One handler per event: a second OnCreate or OnDestroy call replaces the first.
     */
    val eventListeners = HashMap<LifecycleEvent, ModuleEventHandler>()
    val syncFunctions = LinkedHashMap<String, SyncFunctionDefinition>()
    val asyncFunctions = LinkedHashMap<String, SyncFunctionDefinition>()
    val converters: TypeConverterSource = ConverterRegistry.INSTANCE

    fun registerEvents(vararg names: String) {
        events += names
    }

    /**
     * Without a Name call the module's simple class name is used. The maps are joined with +, so a
     * name present in both keeps its asyncFunctions entry; the copies mean later calls leave a
     * built definition unchanged.
     */
    fun build() = ModuleDefinition(name ?: module.javaClass.simpleName, events.toList(), syncFunctions + asyncFunctions, eventListeners.toMap())

    fun Name(name: String) {
        this.name = name
    }

    fun Events(vararg names: String) = registerEvents(*names)

    fun OnCreate(body: () -> Unit) {
        eventListeners[LifecycleEvent.MODULE_CREATE] = ModuleEventHandler(LifecycleEvent.MODULE_CREATE, body)
    }

    fun OnDestroy(body: () -> Unit) {
        eventListeners[LifecycleEvent.MODULE_DESTROY] = ModuleEventHandler(LifecycleEvent.MODULE_DESTROY, body)
    }

    /**
     * Types are wrapped in order, so argument i is converted with types[i].
     */
    fun argTypes(types: List<KType>) = types.map { ArgType(TypeWrappers.wrap(it), converters) }.toTypedArray()

    fun addFunction(name: String, types: List<KType>, returnType: KType, body: (Array<Any?>) -> Any?) {
        // The cast needs a class as the return type's classifier; a type parameter there fails
        // with ClassCastException. Adding a name again overwrites the earlier entry.
        syncFunctions[name] = AsyncFunctionDef(name, argTypes(types), ReturnType(returnType.classifier as KClass<*>), body)
    }

    /** A last parameter of type Promise is not a JS argument: the body gets the promise and settles it. */
    fun addAsyncFunction(name: String, types: List<KType>, body: (Array<Any?>) -> Any?) {
        // With types [String, Promise], only String is converted from JS, and the stored body
        // appends the promise it is handed, so the user body gets [value, promise].
        val withPromise = types.lastOrNull()?.classifier == Promise::class
        val args = argTypes(if (withPromise) types.dropLast(1) else types)
        asyncFunctions[name] = SyncFunctionDefinition(name, args, { values: Array<Any?>, promise: ModulePromise ->
            body(if (withPromise) values + promise else values)
        }, if (withPromise) 0 else 1)
    }

    /**
     * typeOf keeps R's nullability and type arguments; the argument array goes unused.
     */
    inline fun <reified R> Function(name: String, crossinline body: () -> R) =
        addFunction(name, listOf(), typeOf<R>()) { body() }

    /** A lambda without parameters matches the generic forms of arity 0 and 1; this plain form takes it. */
    @JvmName("FunctionWithoutArgs")
    fun Function(name: String, body: () -> Any?) = addFunction(name, listOf(), typeOf<Any?>()) { body() }

    /**
     * P0 is reified, so the cast checks the value's class and a wrong value fails before the body
     * runs; a nullable P0 lets null through.
     */
    inline fun <reified R, reified P0> Function(name: String, crossinline body: (P0) -> R) =
        addFunction(name, listOf(typeOf<P0>()), typeOf<R>()) { body(it[0] as P0) }

    inline fun <reified R, reified P0, reified P1> Function(name: String, crossinline body: (P0, P1) -> R) =
        addFunction(name, listOf(typeOf<P0>(), typeOf<P1>()), typeOf<R>()) { body(it[0] as P0, it[1] as P1) }

    inline fun <reified R, reified P0, reified P1, reified P2> Function(name: String, crossinline body: (P0, P1, P2) -> R) =
        addFunction(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>()), typeOf<R>()) {
            body(it[0] as P0, it[1] as P1, it[2] as P2)
        }

    /**
     * The argument array must hold at least six values, or indexing throws before the body runs.
     */
    inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5> Function(
        name: String,
        crossinline body: (P0, P1, P2, P3, P4, P5) -> R,
    ) = addFunction(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>(), typeOf<P4>(), typeOf<P5>()), typeOf<R>()) {
        body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3, it[4] as P4, it[5] as P5)
    }

    /**
     * R only types the body here: unlike Function, the async forms record no return type.
     */
    inline fun <reified R> AsyncFunction(name: String, crossinline body: () -> R) =
        addAsyncFunction(name, listOf()) { body() }

    inline fun <reified R, reified P0> AsyncFunction(name: String, crossinline body: (P0) -> R) =
        addAsyncFunction(name, listOf(typeOf<P0>())) { body(it[0] as P0) }

    inline fun <reified R, reified P0, reified P1> AsyncFunction(name: String, crossinline body: (P0, P1) -> R) =
        addAsyncFunction(name, listOf(typeOf<P0>(), typeOf<P1>())) { body(it[0] as P0, it[1] as P1) }

    inline fun <reified R, reified P0, reified P1, reified P2> AsyncFunction(name: String, crossinline body: (P0, P1, P2) -> R) =
        addAsyncFunction(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>())) { body(it[0] as P0, it[1] as P1, it[2] as P2) }
}
