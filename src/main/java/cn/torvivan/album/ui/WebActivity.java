/*
 * Opens a screen that shows one web page in a WebView below the toolbar. The page address and the
 * toolbar title both come from the launching intent's extras.
 */
package cn.torvivan.album.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.torvivan.album.R;
import cn.torvivan.xdroidmvp.mvp.XActivity;
import cn.torvivan.xdroidmvp.router.Router;

/**
 * 网页：标题栏下用 WebView 打开 url
 */
public class WebActivity extends XActivity {

    /**
     * Starts this screen from the given activity. The keys "url" and "title" must match the ones
     * initData reads back.
     */
    public static void launch(Activity activity, String url, String title) {
        Router.newIntent(activity)
                .to(WebActivity.class)
                .putString("url", url)
                .putString("title", title)
                .launch();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mToolbar.setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        // Setting a plain WebViewClient makes links open inside this WebView rather than in an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public Object newP() {
        // No presenter is created; the screen only reads its intent.
        return null;
    }
}
