/*
 * Runs MediaSuspendLambda variants and the Album title frame against a fake media store. A small
 * ContentProvider, registered under the "media" authority, keeps rows in an in-memory SQLite table
 * and counts its queries. setUp grants the media permissions and inserts two assets in bucket 7.
 * Each variant is picked by index and called as a suspend function of a scope and an argument
 * array. The album title is read by resuming AlbumNameContinuation with a frame that records what
 * it is resumed with.
 */
package unnamed

import android.Manifest.permission
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import expo.modules.medialibrary.next.objects.album.Album
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MediaSuspendLambdaTest {
    // The media store's files table
    class Media : ContentProvider() {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, and setUp builds a new
         * provider, so each test starts with fresh rows.
         */
        private val db = SQLiteDatabase.create(null)
        override fun onCreate() = true.also {
            db.execSQL("CREATE TABLE f(_id INTEGER PRIMARY KEY, _display_name, media_type INTEGER, bucket_id, " +
                "bucket_display_name, date_added INTEGER, date_modified INTEGER, _data, owner_package_name)")
        }
        var queries = 0
        /**
         * Every query goes to table f, whatever its Uri, and bumps queries, which the album check
         * reads as a call count.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = db.query("f", p, s, a, null, null, o).also { queries++ }
        /**
         * The returned Uri ends with the new row id, so a.jpg gets id 1 and b.mp4 gets id 2.
         */
        override fun insert(u: Uri, v: ContentValues?) = ContentUris.withAppendedId(u, db.insert("f", null, v))
        override fun getType(u: Uri) = null
        /**
         * Deletes and updates change nothing and report zero rows.
         */
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()
    private val repo = MediaRepository { app }
    private lateinit var media: Media

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(permission.READ_MEDIA_IMAGES, permission.READ_MEDIA_VIDEO, permission.READ_EXTERNAL_STORAGE)
        // Registering under "media" makes MediaStore Uris resolve to this provider.
        media = Robolectric.setupContentProvider(Media::class.java, "media")
        // a.jpg is added with date 20 and b.mp4 with date 10, both in album 7, Trips, and owned by
        // another package.
        for ((name, date) in listOf("a.jpg" to 20, "b.mp4" to 10)) app.contentResolver.insert(
            MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put("_display_name", name); put("media_type", 1); put("bucket_id", "7"); put("bucket_display_name", "Trips")
                put("date_added", date); put("_data", "/d/$name"); put("owner_package_name", "com.other")
            })
    }

    // Runs a variant the way a coroutine function body is run: as a suspend (scope, args) function
    private fun run(index: Int, vararg args: Any?) =
        runBlocking { (MediaSuspendLambda(null, repo, index) as suspend (Any?, Any?) -> Any?)(this, arrayOf(*args)) }

    @Test
    fun readsAssetAndAlbumName() {
        // Variant 0 with id "2" returns b.mp4's row as a map.
        val info = run(0, "2", emptyMap<String, Any>()) as Map<*, *>
        assertEquals(listOf("b.mp4", "/d/b.mp4"), listOf(info["_display_name"], info["_data"]))
        // Reset so the album read below counts only its own queries.
        media.queries = 0
        // queries is reset only here, so the missing-album check below expects 2: this one query
        // plus one for album 8.
        assertEquals("Trips" to 1, (albumName("7") as AlbumName).value to media.queries)
        // A missing album fails once, after one query.
        assertEquals("No album 8" to 2, (albumName("8") as Result<*>).exceptionOrNull()!!.message to media.queries)
    }

    // Enters Album.getTitle through its frame, as the callers do: the first outcome its caller is resumed with
    private fun albumName(id: String): Any? {
        val outcomes = LinkedBlockingQueue<Any?>()
        AlbumNameContinuation(Album(id, app), object : CoroutineFrame(null) {
            // Every resume adds its result to the queue, but the helper takes only the first.
            override fun invokeSuspend(result: Any?) = outcomes.add(result)
        }).resumeWith(Result.success(Unit))
        // poll waits up to five seconds and gives null if the frame was never resumed.
        return outcomes.poll(5, SECONDS)
    }

    @Test
    fun branches() {
        // A resume finding a label other than 0 or 1
        val lambda = MediaSuspendLambda(null, repo, 0).apply { label = 2 }
        // Label 2 is neither start nor resume point, so invokeSuspend throws.
        assertThrows(IllegalStateException::class.java) { lambda.invokeSuspend(Unit) }
        // Scoped storage check from API 30; below it false with no query
        assertEquals(true, run(6, "/d/a.jpg"))
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is overwritten for one call and restored in finally, so other tests see the real
        // value even if the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            assertEquals(false, run(6, "/d/a.jpg"))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // Out-of-range indexes take the last variant: album assets sorted by the sort key
        for (i in listOf(7, 8, -1)) assertEquals(listOf(2L, 1L), (run(i, "7", "creationTime") as List<*>).map { (it as Map<*, *>)["_id"] })
        // By creationTime, b.mp4 (date 10, id 2) comes before a.jpg (date 20, id 1), which gives
        // the 2, 1 order above. Variant 4 lists the same album in id order.
        assertEquals(listOf(1L, 2L), (run(4, "7") as List<*>).map { (it as Map<*, *>)["_id"] })
        // SuspendLambda: variant 9 passes two values, the others the first or Unit
        val done = Continuation<Any?>(EmptyCoroutineContext) {}
        val pair = object : TriFunction { override fun invoke(a: Any?, b: Any?, c: Any?) = listOf(a, b) }
        // done ignores what it receives, and invoke returns its value directly here.
        assertEquals(listOf("x", "y"), SuspendLambda({ pair }, null, 9).invoke(arrayOf("x", "y"), done))
        val first: (Any?, Any?) -> Any? = { a, _ -> a }
        assertEquals("x", SuspendLambda({ first }, null, 40).invoke(arrayOf("x", "y"), done))
        assertEquals(Unit, SuspendLambda({ first }, null, 0).invoke(arrayOf<Any?>(), done))
    }
}
