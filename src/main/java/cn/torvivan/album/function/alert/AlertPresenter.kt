/*
 * Deletes the files behind the given photo beans and asks AlertActivity to reload, or shows an
 * error message when the list is empty.
 */
package cn.torvivan.album.function.alert

import android.text.TextUtils
import cn.torvivan.album.R
import cn.torvivan.album.function.album.model.PhotoBean
import cn.torvivan.album.utils.CommonUtil
import cn.torvivan.album.utils.FileUtil
import cn.torvivan.xdroidmvp.mvp.XPresent

class AlertPresenter : XPresent<AlertActivity>() {

    fun deleteAlertPhoto(photoList: List<PhotoBean>) {
        if (CommonUtil.nonEmptyList(photoList)) {
            for (bean in photoList) {
                // Beans with an empty or null path are skipped silently; the reload still happens.
                if (!TextUtils.isEmpty(bean.path))
                    FileUtil.deleteFiles(bean.path)
            }
            v.updateData()
        } else {
            v.showErrorMessage(v.getString(R.string.album_alert_selected_delete))
        }

    }
}
