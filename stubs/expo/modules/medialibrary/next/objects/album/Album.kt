// Stand-in for Expo media library's Album object: getTitle reads its title from the media store, as a compiled suspend
// function entered through its frame, AlbumNameContinuation.
package expo.modules.medialibrary.next.objects.album

import android.content.Context
import android.provider.MediaStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.Dispatchers
import unnamed.AlbumNameContinuation
import unnamed.ResultChecks
import unnamed.CoroutineFrame

class Album(val id: String, private val context: Context) {
    /** Label 0 queries once and suspends until the query resumes the frame; label 1 hands back what it holds. */
    fun getTitle(continuation: Continuation<Any?>): Any? {
        val frame = if (continuation is AlbumNameContinuation && continuation.label and Int.MIN_VALUE != 0) {
            continuation.apply { label -= Int.MIN_VALUE }
        } else AlbumNameContinuation(this, continuation as CoroutineFrame)
        return when (frame.label) {
            0 -> {
                frame.label = 1
                Dispatchers.IO.dispatch(EmptyCoroutineContext) { frame.resumeWith(runCatching { title() }) }
                COROUTINE_SUSPENDED
            }
            1 -> frame.result.also { ResultChecks.checkResult(it) }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    private fun title() = context.contentResolver.query(MediaStore.Files.getContentUri("external"),
        arrayOf("bucket_display_name"), "bucket_id=?", arrayOf(id), null)?.use { if (it.moveToFirst()) it.getString(0) else null }
        ?: throw IllegalStateException("No album $id")
}
