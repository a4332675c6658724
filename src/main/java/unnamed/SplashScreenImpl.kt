package unnamed

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.window.SplashScreenView

/** Below API 31: a view over the window shows the splash screen until the first frame is ready. */
open class SplashScreenImpl(protected val activity: Activity) {
    private var splashView: View? = null

    open fun install() {
        val decor = activity.window.decorView as ViewGroup
        splashView = View(activity).apply { setBackgroundColor(Color.WHITE) }.also {
            decor.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /** The listener gets the splash screen once the content is about to draw its first frame. */
    open fun setOnExitAnimationListener(listener: (SplashScreenViewProvider) -> Unit) {
        val view = splashView ?: return
        val content = activity.window.decorView
        content.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                content.viewTreeObserver.removeOnPreDrawListener(this)
                listener(SplashScreenViewProvider(view))
                return true
            }
        })
    }
}

/** From API 31 the system shows the splash screen and hands it over when it starts to exit. */
class SplashScreenImpl31(activity: Activity) : SplashScreenImpl(activity) {
    override fun install() {}

    override fun setOnExitAnimationListener(listener: (SplashScreenViewProvider) -> Unit) {
        activity.splashScreen.setOnExitAnimationListener { listener(SplashScreenViewProvider(it)) }
    }
}

class SplashScreenViewProvider(val view: View) {
    fun remove() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && view is SplashScreenView) view.remove()
        else (view.parent as? ViewGroup)?.removeView(view)
    }
}
