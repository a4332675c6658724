/*
 * Runs one media-library operation as a resumable coroutine step. invoke builds a fresh instance
 * for the chosen operation, stores its arguments and starts invokeSuspend. invokeSuspend checks
 * permissions, takes the context from repository and hands the work to a query helper, passing
 * itself as the continuation. When that helper resumes it, label 1 makes invokeSuspend return the
 * delivered result.
 */
package unnamed

import android.os.Build

import expo.modules.medialibrary.AssetsOptions

import kotlin.Unit

class MediaSuspendLambda(
    completion: CoroutineContinuation?,
    @JvmField val repository: MediaRepository,
    @JvmField val resumeIndex: Int
) : SuspendLambdaBase(3, completion), TriFunction {

    @JvmField
    var arguments: Array<Any?>? = null

    // 0 before the first run, 1 once the media call has been started
    @JvmField
    var label: Int = 0

    /**
     * Each call runs a new instance, so label and arguments start fresh for every operation.
     */
    override fun invoke(scope: Any?, args: Any?, continuation: Any?): Any? {
        val argArray = args as Array<Any?>
        val completion = continuation as CoroutineContinuation
        // Every index outside 0..6 falls through to the last variant
        val lambda = MediaSuspendLambda(completion, repository, if (resumeIndex in 0..6) resumeIndex else 7)
        lambda.arguments = argArray
        return lambda.invokeSuspend(Unit)
    }

    override fun invokeSuspend(initial: Any?): Any? {
        val args = arguments
        var outcome = initial
        // A resumed step only validates and passes back the value it received; any label other
        // than 0 or 1 is reported as a state error.
        if (label != 0) {
            if (label == 1) {
                ResultChecks.checkResult(outcome)
            } else {
                StateErrors.raise("call to 'resume' before 'invoke' with coroutine")
                outcome = null
            }
            return outcome
        }
        ResultChecks.checkResult(outcome)

        return when (resumeIndex) {
            0 -> {
                val first = args!![0]
                val options = args[1] as Map<*, *>
                val ids = arrayOf(first as String)
                repository.ensurePermissions(false)
                val resolver = repository.requireContext()
                arguments = null
                // arguments is cleared and label set to 1 before the helper gets this as
                // continuation, so a later resume takes the label 1 path instead of repeating the
                // query.
                label = 1
                val queryDispatcher = MediaStoreQueries.queryContext
                val dispatcherHolder = DispatcherHolder.dispatcher
                // The single id fills the placeholder in the selection, so rows are matched by
                // _id.
                TypeResolver.runOn(IoDispatcher.instance, ContentQuery(resolver, "_id=?", ids, true, null), this)
            }
            1 -> {
                val assetId = args!![0] as String
                repository.ensurePermissions(false)
                val resolver = repository.requireContext()
                arguments = null
                label = 1
                AssetLookup.find(resolver, assetId, this)
            }
            2 -> {
                val options = args!![0] as Map<*, *>
                repository.ensurePermissions(false)
                val resolver = repository.requireContext()
                arguments = null
                label = 1
                val dispatcherHolder = DispatcherHolder.dispatcher
                TypeResolver.runOn(IoDispatcher.instance, ThumbnailQuery(resolver, null, 21), this)
            }
            3 -> {
                val albumId = arrayOf(args!![0] as String)
                repository.ensurePermissions(false)
                val resolver = repository.requireContext()
                arguments = null
                label = 1
                val dispatcherHolder = DispatcherHolder.dispatcher
                // Selects rows with a nonzero media_type whose bucket_display_name equals the
                // given album name.
                TypeResolver.runOn(IoDispatcher.instance, BucketQuery(resolver, "media_type != 0 AND bucket_display_name=?", albumId, null, 0), this)
            }
            4 -> {
                val albumId = args!![0] as String
                // Branch 4 and the last variant call ensurePermissions with true; every other
                // branch passes false.
                repository.ensurePermissions(true)
                val resolver = repository.requireContext()
                arguments = null
                label = 1
                AssetResolver.resolve(resolver, albumId, false, null, this)
            }
            5 -> {
                val options = args!![0] as AssetsOptions
                repository.ensurePermissions(false)
                val resolver = repository.requireContext()
                arguments = null
                label = 1
                AssetsLookup.query(resolver, options, this)
            }
            6 -> {
                val path = args!![0] as String
                repository.ensurePermissions(false)
                // Below Android R this branch returns false at once, without suspending and with
                // label still 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val resolver = repository.requireContext()
                    arguments = null
                    label = 1
                    ScopedStorageCheck.check(resolver, path, this)
                } else {
                    false
                }
            }
            else -> {
                val first = args!![0]
                val sortProperty = args[1] as String
                val albumId = first as String
                repository.ensurePermissions(true)
                val resolver = repository.requireContext()
                arguments = null
                label = 1
                // This is the same resolver call as branch 4, but it passes true and the
                // sortProperty from the second argument instead of false and null.
                AssetResolver.resolve(resolver, albumId, true, sortProperty, this)
            }
        }
    }
}
