/*
 * Shows a membership purchase screen. The user picks one of three plans, must tick an agreement
 * checkbox, and then starts payment through the presenter. The chosen plan is held as a product id
 * in purchaseId. initData sets it to a monthly id, and updateVipType changes it while repainting
 * the three plan panels and their labels. Stored preference flags decide which monthly id is used
 * and whether the current-membership card with its expiry text is shown. A billing callback
 * records the first returned purchase, passes its order id, product id and token to the presenter,
 * and asks the presenter to consume it.
 */
package cn.torvivan.album.function.vip

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.torvivan.album.R
import cn.torvivan.album.function.pay.NativeBillingClientManager
import cn.torvivan.album.function.pay.OnPurchaseCallBack
import cn.torvivan.album.function.vip.model.GoodsModel
import cn.torvivan.album.ui.WebActivity
import cn.torvivan.album.utils.SpUtil
import cn.torvivan.xdroidmvp.mvp.XActivity
import cn.torvivan.xdroidmvp.router.Router

import com.android.billingclient.api.Purchase

import es.dmoral.toasty.MyToast

class VipApplyActivity : XActivity<VipPresenter>() {

    /**
     * Product id passed to p.startPay. Once initData has run it holds one of the companion's id
     * constants; before that it is empty.
     */
    var purchaseId : String = ""
    /**
     * First purchase from the latest successful pay callback. It stays null until that callback
     * runs, and responseCode consumes it only when it is set.
     */
    var curPurchase : Purchase? = null

    /**
     * The take-type codes are what the panel click listeners pass to updateVipType. The id strings
     * below are the products those codes select.
     */
    companion object {
        const val takeTypeYear = 1
        const val takeTypeMoth = 2
        const val takeTypeAnytime = 3

        /**
         * updateVipType maps year to yearId and anytime to lifeLong. Month maps to monthSafeId
         * when userVipFirstTime is true and to monthId otherwise.
         */
        const val yearId = "com.photo.android_year"
        const val monthId = "com.photo.android_month"
        const val monthSafeId = "com.photo.android_month_safe"
        const val lifeLong = "com.photo.android_lifelong"

        /**
         * Opens this screen through Router with an empty Bundle of extras.
         */
        fun launch(activity: Activity) {
            Router.newIntent(activity)
                .to<VipApplyActivity>(VipApplyActivity::class.java)
                .data(Bundle())
                .launch()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The stored value is cast to Boolean, so the key must hold a Boolean. When the key is
        // absent, the default false selects monthId.
        var isNewUser = SpUtil.get("userVipFirstTime", false)
        if (isNewUser as Boolean) {
            purchaseId = monthSafeId
        } else {
            purchaseId = monthId
        }
        // The presenter's goods reply is expected through showGoodsList or showGoodsFail.
        p.getGoodsList()

        val decorView = window.decorView
        // LAYOUT_FULLSCREEN lets the content draw behind the status bar. LAYOUT_STABLE keeps the
        // insets the layout sees fixed when the system bars change.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        mToolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorBgBrown))
        mToolbar.setDarkMode()
        mToolbar.setTitle(R.string.vip_apply_title)
        mToolbar.setLineVisibility(View.GONE)
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_white_24dp)

        // Strike through the original prices
        val tv_year_4 = findViewById<TextView>(R.id.tv_year_4)
        tv_year_4.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        val tv_month_5 = findViewById<TextView>(R.id.tv_month_5)
        tv_month_5.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        val tv_any_4 = findViewById<TextView>(R.id.tv_any_4)
        tv_any_4.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        val ll_take_year = findViewById<LinearLayout>(R.id.ll_take_year)
        // Every panel click goes through updateVipType, which changes both purchaseId and the
        // highlighted panel. Until a click, no panel is repainted here even though purchaseId
        // already holds a monthly id.
        ll_take_year.setOnClickListener {
            updateVipType(takeTypeYear)
        }

        val ll_take_moth = findViewById<LinearLayout>(R.id.ll_take_moth)
        ll_take_moth.setOnClickListener {
            updateVipType(takeTypeMoth)
        }

        val ll_take_anytime = findViewById<LinearLayout>(R.id.ll_take_anytime)
        ll_take_anytime.setOnClickListener {
            updateVipType(takeTypeAnytime)
        }

        val ll_btn_take = findViewById<LinearLayout>(R.id.ll_btn_take)
        ll_btn_take.setOnClickListener {
            // The checkbox is read at click time, so its state at the moment of pressing decides
            // whether payment starts.
            val checkBox = findViewById<CheckBox>(R.id.checkbox_vip_privacy)
            if (checkBox.isChecked) {
                p.startPay(true,purchaseId)
            } else {
                // The four strings are joined with no separators, so any spacing has to be inside
                // the string resources themselves.
                val txtVip = resources.getString(R.string.vip_must_read)
                val txtService = resources.getString(R.string.vip_service_privacy)
                val txtOr = resources.getString(R.string.vip_and)
                val txtPrivacy = resources.getString(R.string.vip_privacy)
                Toast.makeText(
                    this@VipApplyActivity,
                    txtVip + txtService + txtOr + txtPrivacy, Toast.LENGTH_SHORT
                ).show()
            }
        }

        // A true userVip flag reveals the membership card, its title and the expiry line. The
        // stored value is cast, so it must be a Boolean. paySuccess sets this flag, but the card
        // only appears the next time initData runs.
        var isVip = SpUtil.get("userVip", false)
        if (isVip as Boolean){
            var rlVipCar = findViewById<RelativeLayout>(R.id.rlVipCar)
            rlVipCar.visibility = View.VISIBLE

            var tvVipTitle = findViewById<TextView>(R.id.tvVipTitle)
            tvVipTitle.visibility = View.VISIBLE

            // The expiry text is appended straight after the label. If the key is absent, the
            // empty default leaves the label on its own.
            var userVipLimitTime = SpUtil.get("userVipLimitTime", "")
            var tvTimeLimit = findViewById<TextView>(R.id.tvTimeLimit)
            tvTimeLimit.text = resources.getString(R.string.vip_limit_time) + userVipLimitTime


        }

        val tvVipService = findViewById<TextView>(R.id.tv_vip_privacy)
        tvVipService.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the service agreement page in WebActivity, using the agreement string as
                // the page title.
                WebActivity.launch(this@VipApplyActivity,"http://app.example/xieyi/vipuser.html",getString(R.string.vip_service_privacy))
            }
        })

        val tvVipProvc = findViewById<TextView>(R.id.tv_privacy)
        tvVipProvc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the privacy policy page with its own title string.
                WebActivity.launch(this@VipApplyActivity,"http://app.example/xieyi/policy.html",getString(R.string.vip_privacy))
            }
        })

        // The callback is registered against this activity. Its methods use p and curPurchase, so
        // the presenter must already exist when billing results arrive.
        NativeBillingClientManager.init(this, object : OnPurchaseCallBack {
            // A cancel leaves purchaseId and curPurchase as they were.
            override fun onUserCancel() {

            }

            override fun onPaySuccess(purchaseList: MutableList<out Purchase>?) {
                // A null or empty list is ignored. When several purchases arrive, only the first
                // one is recorded and sent on.
                if (purchaseList != null && purchaseList.size > 0) {
                    curPurchase = purchaseList[0]
                    var orderId = curPurchase?.getOrderId()
                    var productId = purchaseList[0].sku
                    var purchaseToken = purchaseList[0].purchaseToken
                    // The order id, product id and token are handed to the presenter before
                    // getToken is called, in this order.
                    p?.setOrderId(orderId)
                    p?.setProductId(productId)
                    p?.setPurchaseToken(purchaseToken)
                    p?.getToken()
                    // Consumption uses the purchase just stored in curPurchase.
                    p.consume(curPurchase)
                }
            }

            // Whatever the code value, this consumes the last recorded purchase if there is one.
            // Before any successful pay callback it does nothing.
            override fun responseCode(code: Int) {
                if (curPurchase != null) {
                    p.consume(curPurchase)
                }
            }
        })


    }

    /**
     * An unknown type matches no branch, so purchaseId and the backgrounds stay unchanged.
     * updateTextColor still runs and turns every label brown because no group matches.
     */
    private fun updateVipType(type : Int){
        when(type){
            takeTypeYear -> {
                purchaseId = yearId
                var ll_take_year = findViewById<LinearLayout>(R.id.ll_take_year)
                // The selected panel gets bg_brown_shap and the other two get bg_brown_shap_stoke.
                // Each branch sets all three panels, so there is no leftover highlight from an
                // earlier choice.
                ll_take_year.setBackgroundResource(R.drawable.bg_brown_shap)
                var ll_take_moth = findViewById<LinearLayout>(R.id.ll_take_moth)
                ll_take_moth.setBackgroundResource(R.drawable.bg_brown_shap_stoke)
                var ll_take_anytime = findViewById<LinearLayout>(R.id.ll_take_anytime)
                ll_take_anytime.setBackgroundResource(R.drawable.bg_brown_shap_stoke)
            }
            takeTypeMoth-> {
                // The flag is read again on every click, so the monthly id follows the current
                // stored value rather than the one seen in initData.
                var isNewUser = SpUtil.get("userVipFirstTime", false)
                if (isNewUser as Boolean) {
                    purchaseId = monthSafeId
                } else {
                    purchaseId = monthId
                }
                var ll_take_year = findViewById<LinearLayout>(R.id.ll_take_year)
                ll_take_year.setBackgroundResource(R.drawable.bg_brown_shap_stoke)
                var ll_take_moth = findViewById<LinearLayout>(R.id.ll_take_moth)
                ll_take_moth.setBackgroundResource(R.drawable.bg_brown_shap)
                var ll_take_anytime = findViewById<LinearLayout>(R.id.ll_take_anytime)
                ll_take_anytime.setBackgroundResource(R.drawable.bg_brown_shap_stoke)

            }
            takeTypeAnytime-> {
                purchaseId = lifeLong
                var ll_take_year = findViewById<LinearLayout>(R.id.ll_take_year)
                ll_take_year.setBackgroundResource(R.drawable.bg_brown_shap_stoke)
                var ll_take_moth = findViewById<LinearLayout>(R.id.ll_take_moth)
                ll_take_moth.setBackgroundResource(R.drawable.bg_brown_shap_stoke)
                var ll_take_anytime = findViewById<LinearLayout>(R.id.ll_take_anytime)
                ll_take_anytime.setBackgroundResource(R.drawable.bg_brown_shap)

            }
        }

        updateTextColor(type)


    }
    /**
     * Labels of the selected plan turn white and all others turn colorTextBrown. The year and
     * month groups have five labels each and the anytime group has four. For example, type 2 makes
     * tv_month_1 through tv_month_5 white and the other nine labels brown.
     */
    private fun updateTextColor(type : Int){
        var tv_year_1 = findViewById<TextView>(R.id.tv_year_1)
        tv_year_1.setTextColor(if (type == takeTypeYear) ContextCompat.getColor(this,R.color.white)
            else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_year_2 = findViewById<TextView>(R.id.tv_year_2)
        tv_year_2.setTextColor(if (type == takeTypeYear) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_year_3 = findViewById<TextView>(R.id.tv_year_3)
        tv_year_3.setTextColor(if (type == takeTypeYear) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_year_4 = findViewById<TextView>(R.id.tv_year_4)
        tv_year_4.setTextColor(if (type == takeTypeYear) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_year_5 = findViewById<TextView>(R.id.tv_year_5)
        tv_year_5.setTextColor(if (type == takeTypeYear) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_month_1 = findViewById<TextView>(R.id.tv_month_1)
        tv_month_1.setTextColor(if (type == takeTypeMoth) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_month_2 = findViewById<TextView>(R.id.tv_month_2)
        tv_month_2.setTextColor(if (type == takeTypeMoth) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_month_3 = findViewById<TextView>(R.id.tv_month_3)
        tv_month_3.setTextColor(if (type == takeTypeMoth) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_month_4 = findViewById<TextView>(R.id.tv_month_4)
        tv_month_4.setTextColor(if (type == takeTypeMoth) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_month_5 = findViewById<TextView>(R.id.tv_month_5)
        tv_month_5.setTextColor(if (type == takeTypeMoth) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))


        var tv_any_1 = findViewById<TextView>(R.id.tv_any_1)
        tv_any_1.setTextColor(if (type == takeTypeAnytime) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_any_2 = findViewById<TextView>(R.id.tv_any_2)
        tv_any_2.setTextColor(if (type == takeTypeAnytime) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_any_3 = findViewById<TextView>(R.id.tv_any_3)
        tv_any_3.setTextColor(if (type == takeTypeAnytime) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))

        var tv_any_4 = findViewById<TextView>(R.id.tv_any_4)
        tv_any_4.setTextColor(if (type == takeTypeAnytime) ContextCompat.getColor(this,R.color.white)
        else ContextCompat.getColor(this,R.color.colorTextBrown))
    }

    /**
     * The base class uses this to build the presenter that the rest of the screen reaches as p.
     */
    override fun newP(): VipPresenter {
        return VipPresenter()
    }

    /**
     * This is the layout whose ids every findViewById call in this class depends on.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_vip_apply
    }

    /**
     * This has no body, so a goods error leaves the screen unchanged.
     */
    fun showGoodsFail(error: String?) {
    }

    /**
     * This has no body, so the goods list does not change which plans are shown or their ids.
     */
    fun showGoodsList(list: List<GoodsModel.ResultBean>?) {


    }

    /**
     * This stores the membership flag read in initData and shows a success toast. The visible card
     * is not refreshed here.
     */
    fun paySuccess(){
        SpUtil.put("userVip", true)
        MyToast.success("Successful purchase")
    }

    fun payFail(){
        MyToast.error("Failed purchase")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's connection is ended after the base class has finished its own teardown.
        p.endConnect()
    }
}
