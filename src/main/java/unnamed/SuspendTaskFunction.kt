/*
 * Routes input by type: 0, 1 and any other value call handleInput, 2 calls processInput, and 3
 * runs detectGestures with a GestureHandler.
 */
package unnamed

suspend fun suspendTaskFunction(controller: GestureController, scope: InputScope, type: Int) {
    when (type) {
        0 -> controller.handleInput(scope)
        1 -> controller.handleInput(scope)
        2 -> GestureController.processInput(controller, scope)
        3 -> detectGestures(scope, null, GestureHandler(controller, 1))
        else -> controller.handleInput(scope)
    }
}
