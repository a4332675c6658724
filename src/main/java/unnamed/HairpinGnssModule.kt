/*
 * Builds the native module named HairpinGnss, which declares the onFixes event and a set of
 * functions callable from JavaScript. definition() fills a ModuleBuilder in order: lifecycle
 * listeners, then three no-argument entries in syncFunctions (isAvailable, isGpsEnabled, current),
 * then four entries in asyncFunctions (start, stop, readFixes, discard), and finally calls
 * build(). Every function is routed to the same AsyncFunctionHandler class and told apart only by
 * a distinct integer code from 0 to 6. Type descriptors come from shared caches when an entry
 * exists; otherwise they are built on the spot. The whole definition runs inside a trace section
 * that the finally block always closes.
 */
package unnamed

import android.content.Context
import android.os.Trace
import com.zaldebex.hairpin.gnss.StartOptions
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.modules.Module
import java.lang.ref.WeakReference

class HairpinGnssModule : Module() {
    companion object {
        /**
         * Exposed to Java as a plain static field. The weak reference does not keep a module
         * alive, so both the reference and its target can be null.
         */
        @JvmField
        var instanceRef: WeakReference<HairpinGnssModule?>? = null
    }

    val reactContext: ReactApplicationContext?
        get() {
            // The holder is read on every access, so the result can change over the module's life.
            val context = appContext.reactContextHolder.get()
            if (context != null) {
                return context
            }
            // A missing context is reported and null is returned instead of throwing; the context
            // property turns that null into a failure.
            Errors.reportMissingContext()
            return null
        }

    /** The React context; a lost one fails the call. */
    val context: Context
        get() = reactContext ?: ModuleErrors.reactContextLost()

    override fun definition(): ModuleDefinition {
        // Paired with Trace.endSection in the finally block. The try follows directly so that a
        // throw from any registration still closes the section.
        ModuleLogger.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", HairpinGnssModule::class.java)
        try {
            val moduleBuilder = ModuleBuilder(this, false)

            // The name and the onFixes event must be on the builder before build() at the end
            // reads them.
            moduleBuilder.name = "HairpinGnss"
            moduleBuilder.registerEvents("onFixes")

            // Create and destroy share the ModuleCreateHandler class and differ only in the
            // integer passed with the module, 0 or 1.
            moduleBuilder.eventListeners.put(LifecycleEvent.MODULE_CREATE, ModuleEventHandler(LifecycleEvent.MODULE_CREATE, ModuleCreateHandler(this, 0)))
            moduleBuilder.eventListeners.put(LifecycleEvent.MODULE_DESTROY, ModuleEventHandler(LifecycleEvent.MODULE_DESTROY, ModuleCreateHandler(this, 1)))

            // Return types are cached per class; a missing entry is created and stored
            val returnTypes = ConverterCache.cache

            // ==================== isAvailable ====================
            var isAvailableReturnType = returnTypes[Any::class.java] as ReturnType?
            if (isAvailableReturnType == null) {
                // Prefers the cached class lookup and creates one only when none is cached. The
                // result is stored back, so the later lookups for the same key normally reuse this
                // instance.
                isAvailableReturnType = ReturnType(ClassLookup.cached(Any::class.java) ?: ClassLookup.create(Any::class.java, null))
                returnTypes[Any::class.java] = isAvailableReturnType
            }
            // Takes no arguments; handler code 4.
            moduleBuilder.syncFunctions.put(
                "isAvailable",
                AsyncFunctionDef(
                    "isAvailable",
                    arrayOf(),
                    isAvailableReturnType,
                    AsyncFunctionHandler(this, 4)
                )
            )

            // ==================== isGpsEnabled ====================
            var isGpsEnabledReturnType = returnTypes[Any::class.java] as ReturnType?
            if (isGpsEnabledReturnType == null) {
                isGpsEnabledReturnType = ReturnType(ClassLookup.cached(Any::class.java) ?: ClassLookup.create(Any::class.java, null))
                returnTypes[Any::class.java] = isGpsEnabledReturnType
            }
            // Same return-type key as isAvailable; handler code 5.
            moduleBuilder.syncFunctions.put(
                "isGpsEnabled",
                AsyncFunctionDef(
                    "isGpsEnabled",
                    arrayOf(),
                    isGpsEnabledReturnType,
                    AsyncFunctionHandler(this, 5)
                )
            )

            // ==================== current ====================
            var currentReturnType = returnTypes[Any::class.java] as ReturnType?
            if (currentReturnType == null) {
                currentReturnType = ReturnType(ClassLookup.cached(Any::class.java) ?: ClassLookup.create(Any::class.java, null))
                returnTypes[Any::class.java] = currentReturnType
            }
            // Same return-type key again; handler code 6.
            moduleBuilder.syncFunctions.put(
                "current",
                AsyncFunctionDef(
                    "current",
                    arrayOf(),
                    currentReturnType,
                    AsyncFunctionHandler(this, 6)
                )
            )

            // ==================== start ====================
            // Argument types come from the shared cache; otherwise they are resolved lazily, falling back to the plain type
            var startIdType = TypeCache.types[Pair(ReflectionFactory.instance.kotlinClass(String::class.java), false)] as ArgType?
            if (startIdType == null) {
                // runCatching turns any resolution failure into null, which falls back to wrapping
                // the plain String type. Unlike return types, a freshly built ArgType is not
                // written back to TypeCache.
                val resolved = runCatching { DeferredType(TypeResolver.resolve(TypeRefs.STRING), TypeSuppliers.START_ID) }.getOrNull()
                startIdType = ArgType(resolved ?: TypeWrappers.wrap(ReflectionFactory.typeOf(String::class.java)), moduleBuilder.converters)
            }
            var startOptionsType = TypeCache.types[Pair(ReflectionFactory.instance.kotlinClass(StartOptions::class.java), false)] as ArgType?
            if (startOptionsType == null) {
                // Resolved the same way as the id, with StartOptions as the type.
                val resolved = runCatching { DeferredType(TypeResolver.resolve(TypeRefs.of(StartOptions::class.java, false, null)), TypeSuppliers.START_OPTIONS) }.getOrNull()
                startOptionsType = ArgType(resolved ?: TypeWrappers.wrap(ReflectionFactory.typeOf(StartOptions::class.java)), moduleBuilder.converters)
            }
            // This order fixes the argument positions: the string id first, then the options.
            val startArgs = arrayOf(startIdType, startOptionsType)
            val startHandler = AsyncFunctionHandler(this, 0)
            val startReturnType: Class<*> = Unit::class.java
            // startReturnType is Unit, which matches none of Int, Boolean, Double, Float or
            // String. The else branch therefore always runs, registering a SyncFunctionDefinition
            // with 1. The trailing numbers in the other branches map Boolean to 0, Double to 1,
            // Float to 2, Int to 3 and String to 4.
            moduleBuilder.asyncFunctions.put(
                "start",
                when (startReturnType) {
                    Int::class.java -> FunctionDefinition("start", startArgs, startHandler, false, 3)
                    Boolean::class.java -> FunctionDefinition("start", startArgs, startHandler, false, 0)
                    Double::class.java -> FunctionDefinition("start", startArgs, startHandler, false, 1)
                    Float::class.java -> FunctionDefinition("start", startArgs, startHandler, false, 2)
                    String::class.java -> FunctionDefinition("start", startArgs, startHandler, false, 4)
                    else -> SyncFunctionDefinition("start", startArgs, startHandler, 1)
                }
            )

            // ==================== stop ====================
            moduleBuilder.asyncFunctions.put(
                "stop",
                SyncFunctionDefinition(
                    "stop",
                    arrayOf(),
                    AsyncFunctionHandler(this, 3),
                    1
                )
            )

            // ==================== readFixes ====================
            var readFixesIdType = TypeCache.types[Pair(ReflectionFactory.instance.kotlinClass(String::class.java), false)] as ArgType?
            if (readFixesIdType == null) {
                val resolved = runCatching { DeferredType(TypeResolver.resolve(TypeRefs.STRING), TypeSuppliers.READ_FIXES_ID) }.getOrNull()
                readFixesIdType = ArgType(resolved ?: TypeWrappers.wrap(ReflectionFactory.typeOf(String::class.java)), moduleBuilder.converters)
            }
            // The cache key uses the boxed Integer class, while the fallback below wraps the
            // primitive int type.
            var readFixesCountType = TypeCache.types[Pair(ReflectionFactory.instance.kotlinClass(Int::class.javaObjectType), false)] as ArgType?
            if (readFixesCountType == null) {
                val resolved = runCatching { DeferredType(TypeResolver.resolve(TypeRefs.INT), TypeSuppliers.READ_FIXES_COUNT) }.getOrNull()
                readFixesCountType = ArgType(resolved ?: TypeWrappers.wrap(ReflectionFactory.typeOf(Int::class.java)), moduleBuilder.converters)
            }
            // The id comes first, then the count; handler code 1.
            val readFixesArgs = arrayOf(readFixesIdType, readFixesCountType)
            val readFixesHandler = AsyncFunctionHandler(this, 1)
            val readFixesReturnType: Class<*> = List::class.java
            // List is not one of the listed primitive or String classes, so this also takes the
            // else branch.
            moduleBuilder.asyncFunctions.put(
                "readFixes",
                when (readFixesReturnType) {
                    Int::class.java -> FunctionDefinition("readFixes", readFixesArgs, readFixesHandler, false, 3)
                    Boolean::class.java -> FunctionDefinition("readFixes", readFixesArgs, readFixesHandler, false, 0)
                    Double::class.java -> FunctionDefinition("readFixes", readFixesArgs, readFixesHandler, false, 1)
                    Float::class.java -> FunctionDefinition("readFixes", readFixesArgs, readFixesHandler, false, 2)
                    String::class.java -> FunctionDefinition("readFixes", readFixesArgs, readFixesHandler, false, 4)
                    else -> SyncFunctionDefinition("readFixes", readFixesArgs, readFixesHandler, 1)
                }
            )

            // ==================== discard ====================
            val discardAny = String::class.java
            // The class is String, so the JsPromise test below is false and only the else branch
            // runs.
            val discardStartClass: Class<*> = discardAny

            // This branch would register discard with no arguments and with ModuleCallback in
            // place of AsyncFunctionHandler.
            val discardStart = if (discardStartClass == JsPromise::class.java) {
                SyncFunctionDefinition(
                    "discard",
                    arrayOf(),
                    ModuleCallback(4, this),
                    0
                )
            } else {
                // Same string-type lookup and fallback as the id arguments of start and readFixes.
                var discardIdType = TypeCache.types[Pair(ReflectionFactory.instance.kotlinClass(String::class.java), false)] as ArgType?
                if (discardIdType == null) {
                    val resolved = runCatching { DeferredType(TypeResolver.resolve(TypeRefs.STRING), TypeSuppliers.DISCARD_ID) }.getOrNull()
                    discardIdType = ArgType(resolved ?: TypeWrappers.wrap(ReflectionFactory.typeOf(String::class.java)), moduleBuilder.converters)
                }
                val discardArgs = arrayOf(discardIdType)
                // Handler code 2 with one string argument. The Unit return type again selects the
                // else branch with 1.
                val discardHandler = AsyncFunctionHandler(this, 2)
                val discardReturnType: Class<*> = Unit::class.java
                when (discardReturnType) {
                    Int::class.java -> FunctionDefinition("discard", discardArgs, discardHandler, false, 3)
                    Boolean::class.java -> FunctionDefinition("discard", discardArgs, discardHandler, false, 0)
                    Double::class.java -> FunctionDefinition("discard", discardArgs, discardHandler, false, 1)
                    Float::class.java -> FunctionDefinition("discard", discardArgs, discardHandler, false, 2)
                    String::class.java -> FunctionDefinition("discard", discardArgs, discardHandler, false, 4)
                    else -> SyncFunctionDefinition("discard", discardArgs, discardHandler, 1)
                }
            }
            // Stored in the same map as start, stop and readFixes.
            moduleBuilder.asyncFunctions.put("discard", discardStart)

            // build() runs inside the try, so the section is closed only after the definition
            // exists or a throw occurs.
            return moduleBuilder.build()
        } finally {
            Trace.endSection()
        }
    }
}
