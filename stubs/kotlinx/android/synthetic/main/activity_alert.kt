// Stand-in for kotlin-android-extensions: the views of activity_alert by id.
package kotlinx.android.synthetic.main.activity_alert

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.torvivan.album.R

val Activity.rvAlert: RecyclerView get() = findViewById(R.id.rvAlert)
val Activity.refreshLayoutAlert: SwipeRefreshLayout get() = findViewById(R.id.refreshLayoutAlert)
