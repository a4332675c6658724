/*
 * Copies a file or directory tree into destination and returns destination.result. The strategy
 * depends on whether the source is a FileTarget, whether it is a directory, and the Android API
 * level.
 */
package unnamed

import android.os.Build

import java.nio.file.StandardCopyOption

class FileCopier(
    copyFactory: CopyFactory,
    @JvmField val destination: FileTarget,
) : SuspendFunctionBase() {
    
    override suspend fun copyTo(source: FileLike): Any? {
        when {
            // The directory test comes before the plain FileTarget branches, so a directory is
            // never handed to Files.copy.
            source is FileTarget && source.isDirectory -> {
                // The destination directory is created before the tree copy writes into it.
                destination.mkdir()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val options = CopyOptions(12)
                    FileCopyUtils.copyTree(source, destination, options)
                } else {
                    FileCopyUtils.copyTree(source, destination)
                }
            }
            source is FileTarget && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                val sourcePath = source.toPath()
                val destPath = destination.toPath()
                // REPLACE_EXISTING overwrites a file already at the destination path instead of
                // failing.
                java.nio.file.Files.copy(sourcePath, destPath, StandardCopyOption.REPLACE_EXISTING)
            }
            source is FileTarget -> {
                FileCopyUtils.copyFileStreams(source, destination)
            }
            source.isDirectory -> {
                destination.mkdir()
                FileCopyUtils.copyDirectory(source, destination)
            }
            else -> {
                FileCopyUtils.copyFile(source, destination)
            }
        }
        return destination.result
    }
}
