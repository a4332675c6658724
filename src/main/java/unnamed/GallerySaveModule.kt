/*
 * Registers a native module named GallerySave that exposes one synchronous function, saveImage,
 * which takes two String arguments and is handled by ModuleLambda 23. definition() builds the
 * argument types, picks a function definition by return type and stores it in the builder's
 * syncFunctions before building. The trace section opened at the start is ended in the finally
 * block, even when building throws.
 */
package unnamed

import android.os.Trace
import expo.modules.kotlin.modules.Module
import kotlin.reflect.typeOf

class GallerySaveModule : Module() {

    override fun definition(): ModuleDefinition {
        ModuleLogger.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", GallerySaveModule::class.java)
        try {
            val moduleDefBuilder = ModuleBuilder(this, false)
            moduleDefBuilder.name = "GallerySave"

            val converter = moduleDefBuilder.converters

            // Tipo de argumento en caché o, si falta, resuelto aquí.
            var firstArg = TypeCache.types[Pair(String::class, false)] as ArgType?
            if (firstArg == null) {
                // If resolving the deferred type throws, runCatching yields null, and the type
                // falls back to wrapping typeOf<String>().
                val resolved = runCatching {
                    DeferredType(TypeResolver.resolve(TypeRefs.STRING), TypeSuppliers.firstArgument)
                }.getOrNull()
                firstArg = ArgType(resolved ?: TypeWrappers.wrap(typeOf<String>()), converter)
            }
            // This uses the same cache key as the first argument, so one cached String type serves
            // both arguments. Only the supplier differs when the type is resolved here.
            var secondArg = TypeCache.types[Pair(String::class, false)] as ArgType?
            if (secondArg == null) {
                val resolved = runCatching {
                    DeferredType(TypeResolver.resolve(TypeRefs.STRING), TypeSuppliers.secondArgument)
                }.getOrNull()
                secondArg = ArgType(resolved ?: TypeWrappers.wrap(typeOf<String>()), converter)
            }

            val argSig: Array<ArgType> = arrayOf(firstArg, secondArg)

            val block = ModuleLambda(23, this)

            val returnType: Class<*> = Unit::class.java
            // With returnType set to Unit::class.java, the else branch is taken, which gives a
            // SyncFunctionDefinition whose last argument is 1.
            val coroutineBlock: SyncFunctionDefinition = when (returnType) {
                Int::class.javaPrimitiveType      -> FunctionDefinition("saveImage", argSig, block, false, 3)
                Boolean::class.javaPrimitiveType  -> FunctionDefinition("saveImage", argSig, block, false, 0)
                Double::class.javaPrimitiveType   -> FunctionDefinition("saveImage", argSig, block, false, 1)
                Float::class.javaPrimitiveType    -> FunctionDefinition("saveImage", argSig, block, false, 2)
                String::class.java                -> FunctionDefinition("saveImage", argSig, block, false, 4)
                else                              -> SyncFunctionDefinition("saveImage", argSig, block, 1)
            }

            moduleDefBuilder.syncFunctions["saveImage"] = coroutineBlock
            return moduleDefBuilder.build()
        } finally {
            Trace.endSection()
        }
    }
}
