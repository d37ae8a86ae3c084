// Stand-in for kotlin-android-extensions: the views of activity_cloud_home that Kotlin files use, found by id.
package kotlinx.android.synthetic.main.activity_cloud_home

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import cn.torvivan.album.R

val Activity.btnSignOut: Button get() = findViewById(R.id.btnSignOut)
val Activity.tv_login_state: TextView get() = findViewById(R.id.tv_login_state)
val Activity.tvAccountName: TextView get() = findViewById(R.id.tvAccountName)
