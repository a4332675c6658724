package unnamed

import android.Manifest.permission
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import expo.modules.medialibrary.AssetsOptions
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The media library's access to the device: its permissions and the React context. */
class MediaRepository(private val context: () -> Context?) {
    fun requireContext(): Context = context() ?: throw IllegalStateException("The React context has been lost")

    /** Throws unless media reads (and, before scoped storage, writes when asked) are granted. */
    fun ensurePermissions(write: Boolean) {
        val ctx = requireContext()
        val sdk = Build.VERSION.SDK_INT
        val needed = (if (sdk >= 33) listOf(permission.READ_MEDIA_IMAGES, permission.READ_MEDIA_VIDEO)
            else listOf(permission.READ_EXTERNAL_STORAGE)) +
            (if (write && sdk < 29) listOf(permission.WRITE_EXTERNAL_STORAGE) else emptyList())
        if (needed.any { ctx.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED })
            throw SecurityException("Missing media library permissions: $needed")
    }
}

object IoDispatcher {
    @JvmField
    val instance: CoroutineDispatcher = Dispatchers.IO
}

object DispatcherHolder {
    @JvmField
    val dispatcher: CoroutineDispatcher = Dispatchers.Default
}

/** Reads rows of the device's media store; values always go in as selection arguments. */
object MediaStoreQueries {
    @JvmField
    val queryContext: CoroutineContext = IoDispatcher.instance
    val files = MediaStore.Files.getContentUri("external")
    val columns = arrayOf("_id", "_display_name", "media_type", "bucket_id", "date_added")
    // JS sort keys to their columns
    private val sortColumns = mapOf("creationTime" to "date_added", "modificationTime" to "date_modified", "mediaType" to "media_type")

    fun sortColumn(key: String?): String? = sortColumns[key]

    fun rows(context: Context, columns: Array<String>, selection: String?, args: Array<String>?, sort: String?) =
        context.contentResolver.query(files, columns, selection, args, sort)?.use { c ->
            List(c.count) { row ->
                c.moveToPosition(row)
                columns.indices.associate {
                    c.getColumnName(it) to if (c.getType(it) == Cursor.FIELD_TYPE_INTEGER) c.getLong(it) else c.getString(it)
                }
            }
        } ?: emptyList()

    fun uri(row: Map<String, Any?>) = ContentUris.withAppendedId(files, row["_id"] as Long).toString()
}

/** One asset's row, with its file path when fullInfo; null when none matches. */
class ContentQuery(
    private val context: Context, private val selection: String, private val args: Array<String>,
    private val fullInfo: Boolean, private val sort: String?
) : () -> Any? {
    override fun invoke(): Any? = MediaStoreQueries.rows(
        context, if (fullInfo) MediaStoreQueries.columns + "_data" else MediaStoreQueries.columns, selection, args, sort
    ).firstOrNull()
}

/** The newest assets (of one bucket when given), at most limit of them. */
class ThumbnailQuery(private val context: Context, private val bucketId: String?, private val limit: Int) : () -> Any? {
    override fun invoke(): Any? = MediaStoreQueries.rows(
        context, MediaStoreQueries.columns, bucketId?.let { "bucket_id=?" }, bucketId?.let { arrayOf(it) }, "date_added DESC"
    ).take(limit)
}

/** The album at index among the buckets of the matching rows, or null. */
class BucketQuery(
    private val context: Context, private val selection: String, private val args: Array<String>,
    private val sort: String?, private val index: Int
) : () -> Any? {
    override fun invoke(): Any? = MediaStoreQueries.rows(context, arrayOf("bucket_id", "bucket_display_name"), selection, args, sort)
        .groupBy { it["bucket_id"] }.values.elementAtOrNull(index)
        ?.let { mapOf("id" to it[0]["bucket_id"], "title" to it[0]["bucket_display_name"], "assetCount" to it.size) }
}

object AssetLookup {
    /** The content URI of the asset, or null when it is not in the media store. */
    fun find(context: Context, assetId: String, continuation: CoroutineContinuation): Any? =
        TypeResolver.runOn(IoDispatcher.instance, {
            MediaStoreQueries.rows(context, arrayOf("_id"), "_id=?", arrayOf(assetId), null).firstOrNull()?.let(MediaStoreQueries::uri)
        }, continuation)
}

object AssetResolver {
    /** The assets of an album, ordered by the sort key's column when sorted. */
    fun resolve(context: Context, albumId: String, sorted: Boolean, sortBy: String?, continuation: CoroutineContinuation): Any? =
        TypeResolver.runOn(IoDispatcher.instance, {
            MediaStoreQueries.rows(context, MediaStoreQueries.columns, "bucket_id=?", arrayOf(albumId),
                if (sorted) MediaStoreQueries.sortColumn(sortBy) else null)
        }, continuation)
}

object AssetsLookup {
    private val mediaTypes = mapOf("photo" to "1", "audio" to "2", "video" to "3")

    /** A page of the first assets of the album and media types the options give. */
    fun query(context: Context, options: AssetsOptions, continuation: CoroutineContinuation): Any? =
        TypeResolver.runOn(IoDispatcher.instance, {
            val types = options.mediaType.mapNotNull { mediaTypes[it] }
            val parts = listOfNotNull(options.album?.let { "bucket_id=?" },
                types.takeIf { it.isNotEmpty() }?.let { t -> t.joinToString(",", "media_type IN (", ")") { "?" } })
            val rows = MediaStoreQueries.rows(context, MediaStoreQueries.columns, parts.joinToString(" AND ").ifEmpty { null },
                (listOfNotNull(options.album) + types).toTypedArray(), "date_added DESC")
            val first = options.first.toInt()
            mapOf("assets" to rows.take(first), "hasNextPage" to (rows.size > first), "totalCount" to rows.size)
        }, continuation)
}

object ScopedStorageCheck {
    /** True when the media file at path belongs to another app, so writing it needs the user's consent. */
    fun check(context: Context, path: String, continuation: CoroutineContinuation): Any? =
        TypeResolver.runOn(IoDispatcher.instance, {
            MediaStoreQueries.rows(context, arrayOf("owner_package_name"), "_data=?", arrayOf(path), null)
                .any { it["owner_package_name"] != context.packageName }
        }, continuation)
}
