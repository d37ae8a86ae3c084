/*
 * Runs the splash flow. initData reads the first-use flag and requests permissions, and once they
 * are granted here or in onRequestPermissionsResult it asks the presenter for user info and ad
 * settings, then calls initPrivacy. initPrivacy either shows the privacy popup or starts a timed
 * animation, and the end of that animation calls next(), which routes to the guide or fingerprint
 * screen and finishes. showData and showError can also start the animation, so next() is reachable
 * from several paths.
 */
package cn.torvivan.album.ui.welcome

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import cn.torvivan.album.R
import cn.torvivan.album.function.login.present.UserInfoPresenter
import cn.torvivan.album.function.login.ui.GuideActivity
import cn.torvivan.album.kit.CoreZygote
import cn.torvivan.album.model.UserInfoResult
import cn.torvivan.album.ui.FingerprintActivity
import cn.torvivan.album.utils.DevicesUtil
import cn.torvivan.album.utils.FileUtil
import cn.torvivan.album.utils.SpUtil
import cn.torvivan.album.widget.PrivacyPopupView
import cn.torvivan.xdroidmvp.mvp.XActivity
import cn.torvivan.xdroidmvp.net.NetError

import com.huantansheng.easyphotos.utils.permission.PermissionUtil
import com.huantansheng.easyphotos.utils.settings.SettingsUtils

import kotlinx.android.synthetic.main.activity_splash.*

/**启动页面
 */
class SplashActivity : XActivity<UserInfoPresenter>(){

    private val TAG = SplashActivity::class.java.simpleName

    private var alphaAnimation: AlphaAnimation? = null
    // Stays true until initData reads "userFirstUse". It picks the guide or fingerprint branch in
    // next and decides whether showError starts the animation.
    private var isFirstUser: Boolean = true
    // Set true only when initPrivacy finds consent already stored, which gives the animation a
    // 2000 ms duration. Confirming the popup clears it.
    private var isDelay: Boolean = false
    private var isVip: Boolean = false

    // On first use this opens GuideActivity and stores "userFirstUse" as false so later launches
    // take the fingerprint branch. It then clears files under the base path.
    fun next() {
        if (isFirstUser) {
            startActivity(Intent(this, GuideActivity::class.java))
            //设置已经使用过
            SpUtil.put("userFirstUse", false)
            //清理应用数据
            CoreZygote.getPathServices().basePath.run {
                FileUtil.deleteFolderFile(this, false)
            }
        } else {
            val appLock: Boolean = SpUtil.get("appLock", false)
            val password: String = SpUtil.get("luck_password", "")
            val isLock = appLock && !TextUtils.isEmpty(password)
            Log.e(TAG, "isLock--------------------- $isLock")
            FingerprintActivity.launch(this)
        }
        // Finishing removes the splash from the back stack, and the fade transition that follows
        // replaces the default one.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun startAnimation() {
        // Nothing moves on past a privacy popup that is not confirmed yet.
        if (!SpUtil.get("userAgree", false)) return
        // An alpha of 1 to 1 keeps the view fully opaque. The animation acts only as a timer whose
        // end calls next().
        alphaAnimation = AlphaAnimation(1f, 1f)
        alphaAnimation?.run {
            // With isDelay false the duration is left unset, so the end arrives without the
            // two-second wait.
            if (isDelay) {
                duration = 2000
            }
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    next()
                }

                override fun onAnimationStart(animation: Animation?) {}

            })
        }
        welcome_base.startAnimation(alphaAnimation)
    }

    // Confirm stores "userAgree" so the guard in startAnimation passes, then starts the animation
    // without delay. Cancel closes the splash.
    private fun showPrivacy() {
        PrivacyPopupView(this)
            .setListener(object : PrivacyPopupView.OnConfirmListener {
                override fun onConfirmListener() {
                    SpUtil.put("userAgree", true)
                    isDelay = false
                    startAnimation()
                }

                override fun onCancel() {
                    finish()
                }
            })
    }

    override fun newP(): UserInfoPresenter {
        return UserInfoPresenter()
    }

    override fun bindUI(root: View?) {
        super.bindUI(root)
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    // Each field is saved only when it is non-empty, so values stored earlier survive blank
    // fields. For example, islong "0" with uvip "1" still gives isVip true. The stores finish
    // before next() runs, because next() waits for the animation to end. Integer.parseInt throws
    // on a non-numeric id.
    fun showData(userInfo: UserInfoResult) {
        if (userInfo.result == null) return
        with(userInfo.result) {
            isVip = TextUtils.equals(this.islong, "1") || TextUtils.equals(this.uvip, "1")
            startAnimation()
            SpUtil.put("userVip", isVip)
            if (!TextUtils.isEmpty(this.email)) {
                SpUtil.put("user_email", this.email)
            }
            if (!TextUtils.isEmpty(this.id)) {
                SpUtil.put("userId", Integer.parseInt(this.id))
            }
            if (!TextUtils.isEmpty(this.token)) {
                SpUtil.put("userToken", this.token)
            }
            if (!TextUtils.isEmpty(this.totime)) {
                SpUtil.put("userVipLimitTime", this.totime)
            }
            // Only zhifu "1" writes userVipFirstTime. Any other value leaves the stored flag
            // unchanged.
            if (!TextUtils.isEmpty(this.zhifu)) {
                if (TextUtils.equals("1", this.zhifu)) {
                    SpUtil.put("userVipFirstTime", true)
                }
            }
        }
    }

    // Only returning users move on after a network error. A first-time user moves on only through
    // initPrivacy.
    fun showError(error: NetError) {
        if (!isFirstUser) {
            startAnimation()
        }
    }

    // Both branches return the same four permissions.
    internal fun getNeedPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA)
        } else {
            arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On success this repeats the steps of initData. If the user may still be asked, a banner
        // re-requests on click and continues only when the permissions are then granted. If the
        // permissions are finally refused, the banner opens the app details settings.
        PermissionUtil.onPermissionResult(
            this,
            permissions,
            grantResults,
            object : PermissionUtil.PermissionCallBack {
                override fun onSuccess() {
                    p.getUserInfo(DevicesUtil.getDeviceUniqueId())
                    p.getAdMobShow()
                    initPrivacy()
                }

                override fun onShouldShow() {
                    rlPermissionsView.visibility = View.VISIBLE
                    tv_permission.setText(R.string.permissions_again_easy_photos)
                    rlPermissionsView.setOnClickListener {
                        if (PermissionUtil.checkAndRequestPermissionsInActivity(
                                this@SplashActivity,
                                *getNeedPermissions()
                            )
                        ) {
                            initPrivacy()
                        }
                    }
                }

                override fun onFailed() {
                    rlPermissionsView.visibility = View.VISIBLE
                    tv_permission.setText(R.string.permissions_die_easy_photos)
                    rlPermissionsView.setOnClickListener {
                        SettingsUtils.startMyApplicationDetailsForResult(
                            this@SplashActivity,
                            packageName
                        )
                    }
                }
            }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The flag must be read before any path that can reach next().
        isFirstUser = SpUtil.get("userFirstUse", true)
        // When the permissions are not yet held this returns false, and the flow resumes in
        // onRequestPermissionsResult.
        if (PermissionUtil.checkAndRequestPermissionsInActivity(this, *getNeedPermissions())) {
            p.getUserInfo(DevicesUtil.getDeviceUniqueId())
            p.getAdMobShow()
            initPrivacy()
        }
    }

    // Without stored consent the popup runs first and starts the animation only when confirmed.
    // Otherwise the delayed animation starts at once.
    internal fun initPrivacy() {
        val hasPrivacy = SpUtil.get("userAgree", false)
        if (!hasPrivacy) {
            showPrivacy()
        } else {
            isDelay = true
            startAnimation()
        }
    }
}
