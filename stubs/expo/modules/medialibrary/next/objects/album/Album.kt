// Stand-in for Expo media library's Album object: O0 is its title, read once from the media store.
package expo.modules.medialibrary.next.objects.album

import android.content.Context
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Album(val id: String, private val context: Context) {
    private var title: String? = null

    suspend fun O0(): String = title ?: withContext(Dispatchers.IO) {
        context.contentResolver.query(MediaStore.Files.getContentUri("external"), arrayOf("bucket_display_name"),
            "bucket_id=?", arrayOf(id), null)?.use { if (it.moveToFirst()) it.getString(0) else null }
            ?: throw IllegalStateException("No album $id")
    }.also { title = it }
}
