/*
 * Hosts one WebView that loads the address passed in the "url" extra and shows the page title and
 * loading progress in the header and progress bar. initLayout must run first: it reads the extra,
 * removes several JavaScript bridge names, sets script, zoom, cache and encoding options and
 * installs two clients, and onCreate then loads the url. Links containing "first_access_share"
 * call firstAccessShare, which either sends a logged-out user to login or asks the server for
 * share cards; the reply arrives in dealData, which opens the sharing screen with the first card.
 * The back key steps back through page history unless the previous entry is the starting address.
 */
package com.jalnodex.HSD.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.CheckShareSalesCard;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.wxapi.WXEntryActivity;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WebViewActivity extends BaseActivity {
    // Request key passed to the share-card call and matched in dealData to recognise its reply.
    private static final String ACTION_READ_PACKETS = "1";
    Button btnHeader;//标题
    private Button btnBack;

    ProgressBar progressBar;
    private WebView webView;
    // Starting address; onKeyDown compares history entries against it so back never returns to the
    // first page.
    private String url = "";

    private CheckShareSalesCard checkShareSalesCard;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initLayout() {
        url = getIntent().getStringExtra("url");
        View title = findViewById(R.id.common_title_bar);
        btnHeader = (Button) title.findViewById(R.id.common_text_title);

        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);// 进度条

        webView = (WebView) findViewById(R.id.webView);// 浏览器

        // The three bridge names are removed only on API 11 and newer, where
        // removeJavascriptInterface exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // 获得当前页面的WebSetting
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// js可以打开新窗口
        webSettings.setAllowFileAccess(true);// 设置webview允许访问本地文件。
        // Blocking file-URL access to other files and origins needs API 16; below that these
        // settings keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setSupportZoom(true);// 设置是否支持缩放
        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);// 自动加载图片
        // 设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // loadWithOverviewMode ： WebView将被完全扩展
        webSettings.setLoadWithOverviewMode(true);

        // 加载进度和页面标题
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if hidden and sets it,
                // so a later page load makes the bar reappear.
                if (newProgress == 100) {// 加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);// 更新进度
                }
                super.onProgressChanged(view, newProgress);
            }

            // 获取当前页面标签title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null or empty title clears the header.
                btnHeader.setText(TextUtils.isEmpty(title) ? "" : title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The final true means the WebView never navigates on its own and each branch
                // decides. Share-marker links are not loaded and only trigger the share-card
                // request; links ending in ".apk" go to another app through ACTION_VIEW; all
                // others load in this same WebView.
                if (url.contains("first_access_share")) {
                    //访问分享链接，去生成红包
                    firstAccessShare();
                } else {// 本地链接或者要下载的链接
                    if (url.endsWith(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } else {
                        view.loadUrl(url); // 所有跳转的链接都在当前WebView中打开
                    }
                }
                return true; // 是否拦截
            }
        });

    }

    // Used by onCreate for the first load.
    private void loadUrl(WebView view, String url) {
        view.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_webview);
        initLayout();
        loadUrl(webView, url);
    }

    @Override
    public void dealData(String key, int status, String info, JSONObject jsonObject) {
        super.dealData(key, status, info, jsonObject);
        ToastUtil.dismissLoading();
        // Replies under other keys only dismiss the loading indicator. A null JSON object is
        // parsed from an empty string, and a null result, a false share flag, or a null or empty
        // card list all end in the empty-packets toast.
        if (key.equals(ACTION_READ_PACKETS)) {
            checkShareSalesCard = JsonParser.getInstance().fromJson(jsonObject == null ? "" : jsonObject.toString(), CheckShareSalesCard.class);
            if (checkShareSalesCard == null || !checkShareSalesCard.isShare() || checkShareSalesCard.getSalesCard() == null || checkShareSalesCard.getSalesCard().size() <= 0) {
                ToastUtil.showToast(this, R.string.red_packets_empty);
            } else {
                // The user is read again from preferences. The intent carries share type 1, a
                // false internal flag, order id -1 and only the first sales card, cast to
                // Serializable for the extra.
                user = (User) SharedPrefs.getObject(this, "sp_data", "user");
                Intent intent = new Intent(this, WXEntryActivity.class);
                intent.putExtra("shareType", 1);
                intent.putExtra("internalPer", false);
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("orderId", -1);
                intent.putExtra("salesCard", (Serializable) checkShareSalesCard.getSalesCard().get(0));
                intent.putExtra("key", "first_access_share");

                startActivity(intent);

            }
        }

    }

    /* 首次访问分享链接，去领红包，并弹出翻牌 */
    public void firstAccessShare() {
        // A missing user or an empty id shows a toast and opens login, leaving the page unchanged.
        user = (User) SharedPrefs.getObject(this, "sp_data", "user");
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            ToastUtil.showToast(this, R.string.login_first);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            ToastUtil.showLoading(this);
            // The loading indicator shown here is dismissed in dealData when the reply arrives.
            ServerApi.checkShareSalesCard(ACTION_READ_PACKETS, "first_access_share", WebViewActivity.class.getSimpleName(), this);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while the page has history. Example: with
        // history [start, A, B] at index 2 the previous entry is A, not the start, so the WebView
        // goes back; at index 1 the previous entry equals url, so the key falls through to the
        // default activity handling.
        if (webView.canGoBack()
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            WebBackForwardList backForwardList = webView
                    .copyBackForwardList();
            if (backForwardList.getCurrentIndex() > 0) {
                String historyUrl = backForwardList.getItemAtIndex(
                        backForwardList.getCurrentIndex() - 1).getUrl();
                if (!historyUrl.equals(url)) {
                    webView.goBack(); // 后退
                    return true; // 已处理
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
