/*
 * Shows the photos from AlbumModel.loadAutoCameraPhotos in a vertical list with pull-to-refresh. A
 * long-press enters a multi-select mode where the user can toggle items, select or clear all, and
 * delete the chosen ones after a confirmation dialog. The listeners share photoList: they change
 * the isSelected flags on its beans and push the list back to the adapter with setList.
 * AlertPresenter does the deletion and then calls updateData, which reloads the list and leaves
 * edit mode.
 */
package cn.torvivan.album.function.alert

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torvivan.album.R
import cn.torvivan.album.function.album.model.AlbumModel
import cn.torvivan.album.function.album.model.PhotoBean
import cn.torvivan.album.utils.CommonUtil
import cn.torvivan.album.utils.SpUtil
import cn.torvivan.album.widget.SpacesItemDecoration
import cn.torvivan.xdroidmvp.mvp.XActivity
import cn.torvivan.xdroidmvp.router.Router
import com.lxj.xpopup.XPopup
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_alert.*

/**
 * 入侵警报
 */
class AlertActivity : XActivity<AlertPresenter>() {

    var adapter: AlertAdpter? = null
    var photoList: List<PhotoBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_alert
    }

    override fun newP(): AlertPresenter {
        return AlertPresenter()
    }

    override fun initData(state: Bundle?) {
        // Cleared each time the screen opens, before the list is loaded.
        SpUtil.put("albumAlert", false)
        mToolbar.setTitle(this.getString(R.string.vip_intrusion_alert))
        // Only updateData replaces this field; every listener below reads and changes the beans it
        // holds.
        photoList = AlbumModel().loadAutoCameraPhotos()
        adapter = AlertAdpter(R.layout.adapter_alert_item, photoList)
        rvAlert.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Inflated against rvAlert's parent with attachToRoot false, so it gets that parent's
        // layout params without being added to it.
        val emptyView = layoutInflater.inflate(R.layout.empty_view_alert, rvAlert.parent as ViewGroup, false)
        adapter?.setEmptyView(emptyView)
        rvAlert.addItemDecoration(SpacesItemDecoration(32))
        rvAlert.adapter = adapter
        // A long-press both turns on edit mode and selects the pressed item; for example,
        // long-pressing position 2 marks photoList[2] selected.
        adapter?.setOnItemLongClickListener { _, _, position ->
            mToolbar.setRightIcon(R.drawable.icon_delete)
            mToolbar.setLeftText(this.getString(R.string.action_select_all))
            this.adapter?.isEditStatus = true //设置选择状态
            // Pull-to-refresh would replace photoList during selection; updateData and back turn
            // it back on.
            refreshLayoutAlert.isEnabled = false//禁用下拉
            val photoBean = photoList?.get(position)
            photoBean?.isSelected = true
            (photoList as MutableList<PhotoBean>?)!![position] = photoBean!!
            this.adapter?.setList(photoList)
            false
        }

        // Taps change selection only while in edit mode; otherwise they do nothing.
        adapter?.setOnItemClickListener { _, _, position ->
            if (this.adapter!!.isEditStatus) {
                val photoBean = photoList!![position]
                photoBean.isSelected = !photoBean.isSelected
                (photoList as MutableList<PhotoBean>?)!![position] = photoBean
                this.adapter?.setList(photoList)
            }
        }

        // Waits 1000 ms before updateData, which stops the spinner and also leaves edit mode.
        refreshLayoutAlert.setOnRefreshListener {
            Handler().postDelayed({
                updateData()
            }, 1000)
        }

        // Collects a snapshot of the selected beans; if none are selected, the tap is ignored and
        // no dialog is shown. Confirming passes that snapshot to p.deleteAlertPhoto, and
        // cancelling does nothing.
        mToolbar.setRightImageClickListener {
            val list = ArrayList<PhotoBean>()
            for (bean in photoList!!) {
                if (bean.isSelected) {
                    list.add(bean)
                }
            }
            if (CommonUtil.isEmptyList(list)) {
                return@setRightImageClickListener
            }
            mToolbar.setLeftText(this.getString(R.string.action_select_all))
            XPopup.Builder(this).asConfirm(
                this.getString(R.string.vip_intrusion_alert),
                this.getString(R.string.album_alert_delete_message),
                this.getString(R.string.action_cancel),
                this.getString(R.string.action_delete),
                { p.deleteAlertPhoto(list) }, null, false
            ).bindLayout(R.layout.my_popup_center_impl_confirm).show()
        }

        // Toggles on the label's current text rather than on the real selection state. If it reads
        // select-all, every bean is selected and the label flips to select-none; otherwise every
        // bean is cleared. Single-item taps never update this label.
        mToolbar.setLeftTextClickListener {
            val all_str = this.getString(R.string.action_select_all)
            val tv_left = mToolbar.leftTextView
            if (TextUtils.equals(all_str, tv_left.text)) {
                mToolbar.setLeftText(this.getString(R.string.action_select_none))
                for (bean in photoList!!) {
                    bean.isSelected = true
                }
                adapter?.setList(photoList)
            } else {
                mToolbar.setLeftText(this.getString(R.string.action_select_all))
                for (bean in photoList!!) {
                    bean.isSelected = false
                }
                adapter?.setList(photoList)
            }
        }


    }

    // Runs after a deletion and after a refresh: it ends edit mode, restores the toolbar, and
    // reloads photos from the model so removed files drop out of the list.
    fun updateData() {
        refreshLayoutAlert.isRefreshing = false
        refreshLayoutAlert.isEnabled = true
        adapter?.isEditStatus = false //设置选择状态
        mToolbar.showNavigationIcon()
        mToolbar.setRightIconVisbility(View.GONE)
        photoList = AlbumModel().loadAutoCameraPhotos()
        adapter?.setList(photoList)
    }

    fun showErrorMessage(errorMsg: String) {
        Toasty.error(this, errorMsg, Toast.LENGTH_SHORT, false).show()
    }

    override fun onBackPressed() {
        // In edit mode, back only leaves edit mode and re-enables pull-to-refresh; it closes the
        // screen only when not editing.
        if (adapter!!.isEditStatus) {
            adapter?.isEditStatus = false
            refreshLayoutAlert.isEnabled = true
            mToolbar.showNavigationIcon()
            mToolbar.setRightIconVisbility(View.GONE)
            adapter?.setList(photoList)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Starts this screen with an empty Bundle of extras.
         */
        fun launch(activity: Activity) {
            Router.newIntent(activity)
                .to(AlertActivity::class.java)
                .data(Bundle())
                .launch()

        }
    }

}
