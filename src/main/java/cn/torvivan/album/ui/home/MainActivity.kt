/*
 * Hosts the home screen by giving the XActivity base a PBasePager presenter and the activity_main
 * layout. A static launch entry opens it through Router with an empty Bundle, and a helper keeps
 * the content pager and the bottom tab highlight in step.
 */
package cn.torvivan.album.ui.home

import android.app.Activity
import android.os.Bundle

import cn.torvivan.album.R
import cn.torvivan.album.present.PBasePager
import cn.torvivan.xdroidmvp.mvp.XActivity
import cn.torvivan.xdroidmvp.router.Router

import kotlinx.android.synthetic.main.activity_main.*

/** APP首页主界面
 */
class MainActivityKt : XActivity<PBasePager>() {
    companion object {
        fun launch(activity: Activity) {
            Router.newIntent(activity)
                .to(MainActivityKt::class.java)
                .data(Bundle())
                .launch()
        }
    }

    override fun newP(): PBasePager {
        return PBasePager()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    // Position 0 selects the album icon and label. Any other position, such as 1, selects the
    // setting pair instead, so only one tab pair is highlighted at a time.
    private fun setCurrentItem(position: Int) {
        val isChoosePic = position == 0
        val isSetting = !isChoosePic
        vp_content.currentItem = position
        iv_bottom_album.isSelected = isChoosePic
        iv_bottom_setting.isSelected = isSetting
        tv_bottom_album.isSelected = isChoosePic
        tv_bottom_setting.isSelected = isSetting
    }

    private fun initContentFragment() {

    }
}
