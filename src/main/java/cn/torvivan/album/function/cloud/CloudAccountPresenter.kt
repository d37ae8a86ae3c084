/*
 * Presenter that CloudHomeActivity creates in its newP, typed to that activity through XPresent.
 */
package cn.torvivan.album.function.cloud

import cn.torvivan.xdroidmvp.mvp.XPresent

class CloudAccountPresenter : XPresent<CloudHomeActivity>() {

    fun login() {


    }
}
