/*
 * Shows a page whose title and URL arrive as the intent extras web_title and banner_url, with
 * JavaScript and DOM storage switched on. The back icon closes it.
 */
package com.example.dell.nongdidi.common.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

/**
 * 网页：标题为 web_title，加载 banner_url（公告详情、会员说明、用户协议、支付宝支付等）。
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getIntent().getStringExtra("web_title"));
        WebSettings settings = webView.getSettings();
        // Pages that depend on script or on localStorage would not work without these two
        // settings.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("banner_url"));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Removes this activity from the app's own activity stack before finishing, as the other
        // screens here do.
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
