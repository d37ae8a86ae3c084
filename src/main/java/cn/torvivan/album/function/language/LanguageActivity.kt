/*
 * Lets the user choose between English and Chinese. Each list entry is a LanguageBean holding a
 * display name and a locale language code. Tapping a row stores its code under "albumLanguage" in
 * SpUtil at once and redraws the list, and the adapter checks the row whose code matches the
 * stored value. The toolbar's Save action works only after a row has been tapped. It asks for
 * confirmation, then restarts the app by scheduling its launch intent with AlarmManager and ending
 * the process.
 */
package cn.torvivan.album.function.language

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torvivan.album.R
import cn.torvivan.album.utils.SpUtil
import cn.torvivan.xdroidmvp.mvp.XActivity
import cn.torvivan.xdroidmvp.router.Router
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import java.util.Locale
import kotlin.system.exitProcess

class LanguageActivity : XActivity<LanguagePresenter>() {

    /**
     * Null until a row is tapped; it only gates the Save action, since the choice itself is
     * already written to SpUtil on tap.
     */
    var languageBean: LanguageBean? = null
    var selectPosition = 0

    override fun initData(savedInstanceState: Bundle?) {
        mToolbar.setTitle(getString(R.string.setting_language))
        mToolbar.setRightText(resources.getString(R.string.save));
        mToolbar.setRightTextClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With no row tapped in this visit, Save does nothing, even if a language was
                // stored earlier.
                if (languageBean == null) {
                    return
                }

                // Only the confirm button leads to rebootApp; the cancel listener is null, so
                // cancelling closes the dialog and leaves the stored language without a restart.
                XPopup.Builder(this@LanguageActivity).asConfirm(
                    getString(R.string.language_change_reboot_title),
                    getString(R.string.language_change_reboot),
                    getString(R.string.action_cancel), getString(R.string.action_confirm),
                    object : OnConfirmListener {
                        override fun onConfirm() {
                            rebootApp()
                        }
                    }, null, false
                )
                    .bindLayout(R.layout.my_popup_center_impl_confirm)
                    .show()
            }
        })

        // The order of the adds fixes the positions, 0 for English ("en") and 1 for Chinese
        // ("zh"); onItemClick indexes this same list by position.
        val languageList = ArrayList<LanguageBean>()
        languageList.add(
            LanguageBean(
                getString(R.string.album_language_en),
                Locale.ENGLISH.language
            )
        )
        languageList.add(
            LanguageBean(
                getString(R.string.album_language_zh),
                Locale.CHINESE.language
            )
        )
        val rvLanguage = findViewById<RecyclerView>(R.id.rvLanguage)
        rvLanguage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val languageAdapter = LanguageAdapter(R.layout.adapter_language_item, languageList)
        rvLanguage.adapter = languageAdapter
        languageAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                selectPosition = position
                // For example, tapping position 1 stores "zh"; notifyDataSetChanged then rebinds
                // every row, so the check mark moves to Chinese.
                languageBean = languageList.get(position);
                SpUtil.put("albumLanguage", languageBean?.type)
                languageAdapter.notifyDataSetChanged()
            }
        })


    }

    class LanguageAdapter(layoutResId: Int, data: MutableList<LanguageBean>) :
        BaseQuickAdapter<LanguageBean, BaseViewHolder>(layoutResId, data) {
        /**
         * The adapter keeps no selection of its own: each bind reads the stored code again and
         * checks the row only when its type equals that code.
         */
        override fun convert(holder: BaseViewHolder, item: LanguageBean) {

            holder.getView<TextView>(R.id.tvTitleLanguage).text = item.name
            if (TextUtils.equals(item.type, SpUtil.get<Any>("albumLanguage", "") as String)) {
                holder.getView<ImageView>(R.id.ivCheck)
                    .setBackgroundResource(R.drawable.shape_yuyan_selected)
            } else {
                holder.getView<ImageView>(R.id.ivCheck).setBackgroundResource(R.drawable.icon_unchecked)
            }
        }
    }

    fun rebootApp() {
        // The launch intent for this package is wrapped in a one-shot PendingIntent. AlarmManager
        // fires it 1000 ms after now, in wall-clock RTC time, and the alarm outlives the process
        // that exitProcess(0) ends right after, so the app opens again about a second later.
        val packageManager = this.baseContext.packageManager
        val intent = packageManager.getLaunchIntentForPackage(this.baseContext.packageName)
        val restartIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent)
        exitProcess(0)
    }

    override fun newP(): LanguagePresenter? {
        return LanguagePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language
    }

    companion object {
        /**
         * Opens this screen through Router with an empty Bundle, since the screen takes no input.
         */
        fun launch(activity: Activity) {
            Router.newIntent(activity)
                .to(LanguageActivity::class.java)
                .data(Bundle())
                .launch()
        }
    }
}
