package unnamed

import android.net.Uri
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

/** Turns a loaded response into a value. */
interface ResponseParser {
    @Throws(IOException::class)
    fun parse(uri: Uri?, stream: DataSourceStream): Any?
}

/** A loaded response's bytes. */
class DataSourceStream(source: InputStream) : FilterInputStream(source)

/** Content that could not be parsed. */
class ParsingException(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic fun malformed(message: String?, cause: Throwable?) = ParsingException(message, cause)
    }
}
