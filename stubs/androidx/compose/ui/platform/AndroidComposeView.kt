// Stand-in for Compose UI's AndroidComposeView: the view that hosts a composition, here a plain View
// (playSoundEffect is View's).
package androidx.compose.ui.platform

import android.content.Context
import android.view.View

open class AndroidComposeView(context: Context) : View(context)
