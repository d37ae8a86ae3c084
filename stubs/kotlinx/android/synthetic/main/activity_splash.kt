// Stand-in for kotlin-android-extensions: the views of activity_splash by id.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.torvivan.album.R

/**
 * Each read calls findViewById again; real synthetic properties cache the view.
 */
val Activity.welcome_base: LinearLayout get() = findViewById(R.id.welcome_base)
val Activity.rlPermissionsView: RelativeLayout get() = findViewById(R.id.rlPermissionsView)
val Activity.tv_permission: TextView get() = findViewById(R.id.tv_permission)
