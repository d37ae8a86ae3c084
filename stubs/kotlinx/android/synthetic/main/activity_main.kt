// Stand-in for kotlin-android-extensions: the views of activity_main that Kotlin files use, found by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.torvivan.album.R

val Activity.vp_content: ViewPager get() = findViewById(R.id.vp_content)
val Activity.iv_bottom_album: ImageView get() = findViewById(R.id.iv_bottom_album)
val Activity.iv_bottom_setting: ImageView get() = findViewById(R.id.iv_bottom_setting)
val Activity.tv_bottom_album: TextView get() = findViewById(R.id.tv_bottom_album)
val Activity.tv_bottom_setting: TextView get() = findViewById(R.id.tv_bottom_setting)
