/*
 * Gets the provider's client, then by type: 0 returns fetch(), 1 awaits primaryTask, and any other
 * value awaits secondaryTask.
 */
package unnamed

suspend fun fixesSuspendFunction(provider: ReceiverProvider, type: Int): Any? {
    return when (type) {
        0 -> ReceiverProvider.clientOf(provider).fetch()
        1 -> (ReceiverProvider.clientOf(provider).primaryTask() as AwaitableJob).awaitResult()
        else -> (ReceiverProvider.clientOf(provider).secondaryTask() as AwaitableJob).awaitResult()
    }
}
