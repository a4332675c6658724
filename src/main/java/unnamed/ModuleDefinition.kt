package unnamed

import expo.modules.kotlin.modules.Module

/** What the host reads of a module: its name, events, functions and lifecycle handlers. */
class ModuleDefinition(
    val name: String,
    val events: List<String>,
    val functions: Map<String, SyncFunctionDefinition>,
    val eventListeners: Map<LifecycleEvent, ModuleEventHandler>,
)

/** The DSL form: `ModuleDefinition { Name(...); Function(...) { ... } }`. */
fun Module.ModuleDefinition(block: ModuleBuilder.() -> Unit): ModuleDefinition =
    ModuleBuilder(this, false).apply(block).build()
