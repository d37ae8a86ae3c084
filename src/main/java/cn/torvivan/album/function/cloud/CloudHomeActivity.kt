/*
 * Shows the Box account that is signed in and lets the user sign out of it. initData calls
 * initSession first, which builds a BoxSession, registers this activity as its auth listener and
 * calls authenticate. If auth info with a user is present right after that, the user's name is
 * shown; otherwise the activity opens BoxMainActivity and closes itself. The sign-out button logs
 * the session out and clears the shown name, and the auth listener callbacks do nothing.
 */
package cn.torvivan.album.function.cloud

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.torvivan.album.R
import cn.torvivan.album.function.box.BoxMainActivity
import cn.torvivan.xdroidmvp.mvp.XActivity
import com.box.androidsdk.content.auth.BoxAuthentication
import com.box.androidsdk.content.models.BoxSession
import kotlinx.android.synthetic.main.activity_cloud_home.*

class CloudHomeActivity : XActivity<CloudAccountPresenter>(),
    BoxAuthentication.AuthListener {


    private var mOldSession: BoxSession? = null
    // Set in initSession; the click handler and the checks use safe calls because the field is
    // nullable.
    private var mSession: BoxSession? = null
    override fun initData(savedInstanceState: Bundle?) {
        initSession();

        btnSignOut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                mSession?.logout()

                tv_login_state.visibility = View.GONE
                tvAccountName.text = ""


            }
        })
    }

    override fun newP(): CloudAccountPresenter {
        return CloudAccountPresenter();
    }


    private fun initSession() {
        mSession = BoxSession(this)
        mSession?.let {
            it.setSessionAuthListener(this)
        }
        mSession?.authenticate(this)

        // The account counts as signed in only when both authInfo and its user are non-null; if
        // either is missing, the else branch runs.
        if (mSession?.authInfo != null && mSession?.authInfo?.user != null) {
            tvAccountName.setText(mSession?.authInfo?.user?.name)
            btnSignOut.setBackgroundResource(R.drawable.icon_unchecked)
        } else {

            tv_login_state.visibility = View.GONE
            startActivity(Intent(this@CloudHomeActivity, BoxMainActivity::class.java))
            // Finishing removes this screen from the back stack, so pressing Back in
            // BoxMainActivity does not return here.
            finish()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_home
    }


    override fun onAuthCreated(info: BoxAuthentication.BoxAuthenticationInfo?) {

    }

    override fun onAuthFailure(info: BoxAuthentication.BoxAuthenticationInfo?, ex: Exception?) {

    }

    override fun onLoggedOut(info: BoxAuthentication.BoxAuthenticationInfo?, ex: java.lang.Exception?) {

    }

    override fun onRefreshed(info: BoxAuthentication.BoxAuthenticationInfo?) {
    }
}
