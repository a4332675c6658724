package unnamed

import android.content.res.AssetManager
import android.graphics.Typeface
import android.os.Build
import expo.modules.font.RenderToImageOptions
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import java.io.Closeable
import kotlin.reflect.typeOf

/**
 * renderToImage(text, options) draws the text into a PNG in the cache and answers its uri, size in
 * dp and scale (ModuleCallback kind 0).
 */
class FontModule : Module() {
    override fun definition() =
        callbackDefinition("Font", "renderToImage", 0, true, typeOf<String>(), typeOf<RenderToImageOptions>())
}

/** A typeface style: [style] is Typeface's NORMAL, BOLD, ITALIC or BOLD_ITALIC, [weight] 1-1000 or -1 for unset. */
class TypefaceStyle(val style: Int, val weight: Int) {
    fun apply(base: Typeface): Typeface = if (weight < 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) Typeface.create(base, style)
        else Typeface.create(base, weight, style and Typeface.ITALIC != 0)
}

object TypefaceResolver {
    /** The family's font from the app's assets (fonts/<family>.ttf or .otf), else the system's family. */
    fun getTypeface(family: String, style: TypefaceStyle, assets: AssetManager): Typeface {
        val base = listOf(".ttf", ".otf").firstNotNullOfOrNull {
            runCatching { Typeface.createFromAsset(assets, "fonts/$family$it") }.getOrNull()
        } ?: Typeface.create(family, Typeface.NORMAL)
        return style.apply(base)
    }
}

class ImageSaveException(message: String, cause: Throwable) : CodedException(message, cause)

object Closeables {
    /** Closes [closeable] while [cause] propagates; a failure to close is kept as suppressed by it. */
    @JvmStatic
    fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) return closeable.close()
        try {
            closeable.close()
        } catch (e: Throwable) {
            cause.addSuppressed(e)
        }
    }
}
