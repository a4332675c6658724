package unnamed

import android.os.Trace
import kotlin.reflect.typeOf

class GallerySaveModule : ModuleBase() {

    override fun definition(): ModuleDefinition {
        // This section is closed by Trace.endSection in the finally block, even if building
        // throws.
        ModuleLogger.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", GallerySaveModule::class.java)
        try {
            val moduleDefBuilder = ModuleBuilder(this, false)
            moduleDefBuilder.name = "GallerySave"

            val converter = moduleDefBuilder.converters

            // Tipo de argumento en caché o, si falta, resuelto aquí.
            var firstArg = ArgCache.entries[Pair(String::class, false)] as ArgumentTypeHolder?
            if (firstArg == null) {
                // Any resolution failure becomes null and falls back to a type built from
                // typeOf<String>().
                val resolved = runCatching {
                    ArgType(TypeResolver.resolve(TypeKeys.stringKey), TypeProviders.firstArgument)
                }.getOrNull()
                firstArg = ArgumentTypeHolder(resolved ?: TypeFactory.create(typeOf<String>()), converter)
            }
            // Both arguments read the same cache key (String, false); only the provider differs
            // when resolved here.
            var secondArg = ArgCache.entries[Pair(String::class, false)] as ArgumentTypeHolder?
            if (secondArg == null) {
                val resolved = runCatching {
                    ArgType(TypeResolver.resolve(TypeKeys.stringKey), TypeProviders.secondArgument)
                }.getOrNull()
                secondArg = ArgumentTypeHolder(resolved ?: TypeFactory.create(typeOf<String>()), converter)
            }

            val argSig: Array<ArgumentTypeHolder> = arrayOf(firstArg, secondArg)

            val block = ModuleLambda(23, this)

            val returnType: Class<*> = Unit::class.java
            // returnType is Unit, so the else branch builds a plain FunctionComponent; the
            // primitive branches match other return types.
            val coroutineBlock: FunctionComponent = when (returnType) {
                Int::class.javaPrimitiveType      -> PrimitiveFunctionComponent("saveImage", argSig, block, false, 3)
                Boolean::class.javaPrimitiveType  -> PrimitiveFunctionComponent("saveImage", argSig, block, false, 0)
                Double::class.javaPrimitiveType   -> PrimitiveFunctionComponent("saveImage", argSig, block, false, 1)
                Float::class.javaPrimitiveType    -> PrimitiveFunctionComponent("saveImage", argSig, block, false, 2)
                String::class.java                -> PrimitiveFunctionComponent("saveImage", argSig, block, false, 4)
                else                              -> FunctionComponent("saveImage", argSig, block, 1)
            }

            // The map key must match the name given to the component, "saveImage".
            moduleDefBuilder.functions["saveImage"] = coroutineBlock
            return moduleDefBuilder.build()
        } finally {
            Trace.endSection()
        }
    }
}
