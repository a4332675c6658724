package unnamed

import android.net.Uri
import java.io.File
import java.io.InputStream
import java.nio.file.Path
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.copyToRecursively

/** Makes copy functions; FileCopier takes one but copies by itself. */
interface CopyFactory

/** A file or directory that may live outside the file system (a document, an asset ...). */
interface FileLike {
    val isDirectory: Boolean
    val name: String
    fun children(): List<FileLike>
    fun openInputStream(): InputStream
}

/** A file on the file system. */
class FileTarget(@JvmField val file: File) : FileLike {
    override val isDirectory get() = file.isDirectory
    override val name: String get() = file.name
    override fun children() = file.listFiles().orEmpty().map(::FileTarget)
    override fun openInputStream(): InputStream = file.inputStream()
    fun mkdir() = file.mkdirs()
    fun toPath(): Path = file.toPath()

    /** What a file operation hands back: the file's uri. */
    val result: String get() = Uri.fromFile(file).toString()
}

abstract class SuspendFunctionBase {
    abstract suspend fun copyTo(source: FileLike): Any?
}

/** Tree copy flags: 4 overwrites existing files, 8 follows symbolic links. */
class CopyOptions(@JvmField val flags: Int) {
    val overwrite get() = flags and 4 != 0
    val followLinks get() = flags and 8 != 0
}

object FileCopyUtils {
    @OptIn(ExperimentalPathApi::class)
    fun copyTree(source: FileTarget, destination: FileTarget, options: CopyOptions) {
        source.toPath().copyToRecursively(destination.toPath(), followLinks = options.followLinks, overwrite = options.overwrite)
    }

    /** Fails on a file that already exists at the destination. */
    fun copyTree(source: FileTarget, destination: FileTarget) {
        source.file.copyRecursively(destination.file)
    }

    fun copyFileStreams(source: FileTarget, destination: FileTarget) = copyFile(source, destination)

    fun copyDirectory(source: FileLike, destination: FileTarget) {
        for (child in source.children()) {
            val target = FileTarget(File(destination.file, child.name))
            if (child.isDirectory) {
                target.mkdir()
                copyDirectory(child, target)
            } else {
                copyFile(child, target)
            }
        }
    }

    fun copyFile(source: FileLike, destination: FileTarget) {
        source.openInputStream().use { input -> destination.file.outputStream().use { input.copyTo(it) } }
    }
}
