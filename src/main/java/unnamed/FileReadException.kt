/*
 * Wraps an ExecutionException from reading a file in a coded exception whose message includes the
 * file's URI.
 */
package unnamed

import android.net.Uri
import expo.modules.kotlin.exception.CodedException
import java.io.File
import java.util.concurrent.ExecutionException

class FileReadException(file: File, cause: ExecutionException) : CodedException(StringConcat.join(Uri.fromFile(file), "Failed to read a file '"), cause)
