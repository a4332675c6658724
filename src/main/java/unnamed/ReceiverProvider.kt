package unnamed

/** Gives the fixes client, made on first use and kept. */
abstract class ReceiverProvider {
    private val client by lazy { createClient() }

    protected abstract fun createClient(): Client

    interface Client {
        suspend fun fetch(): Any?
        fun primaryTask(): Any?
        fun secondaryTask(): Any?
    }

    companion object {
        fun clientOf(provider: ReceiverProvider) = provider.client
    }
}

interface AwaitableJob {
    suspend fun awaitResult(): Any?
}
