/*
 * Displays a web page in a WebView. The URL comes from the "xy_url" intent extra and the toolbar
 * title from "titles". The toolbar is found in bindUI and then titled in initData.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import cn.torvivan.album.R;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

public class PrivacyPolicyActivity extends XActivity {
    private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();
    private Context mContext;
    private String idfa;
    private Toolbar toolbar;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        toolbar = findViewById(R.id.toolBar);
        Log.i(TAG, "-bindUI-----------");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mContext=this;
        // Stored on the activity but not read again in this class.
        idfa = DevicesUtil.getDeviceUniqueId();
        String xy_url = getIntent().getStringExtra("xy_url");
        String title = getIntent().getStringExtra("titles");
        toolbar.setTitle(title);
        Log.i(TAG, "-title-----------"+title);
        Log.i(TAG, "-xy_url-----------"+xy_url);

        // Only the scrollbars are changed; no WebSettings are touched, so the WebView defaults
        // apply, including JavaScript being off.
        WebView mWebView = findViewById(R.id.webview);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示

        mWebView.loadUrl(xy_url);
    }

    @Override
    public Object newP() {
        return null;
    }
}
