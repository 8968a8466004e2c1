/*
 * Web page opened through the router at the webview path. ARouter fills in the url to load and
 * whether it is an inner url. The layout is set before the base onCreate runs, so the base class
 * can find its views. After that it attaches keyboard handling and wires the back button to close
 * the page. It puts the page title in the title bar when a page finishes, shows or hides that bar
 * when the base class asks, and always finishes with RESULT_OK.
 */
package com.bo.hooked.browser.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import browser.web.WalletBridgeUtils;
import browser.webview.WebViewConfigurator;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.browser.R;
import com.bo.hooked.common.util.SoftKeyboardHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 通过路由打开的网页页面。
 * */
@Route(path = "/browser/webview")
public class HookedWebViewActivity extends BaseWebViewActivity {

    @Autowired
    String url;
    @Autowired
    boolean isInnerUrl = true;

    private View titleBar;

    private void bindBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> pageParams = new HashMap<>();
                pageParams.put("webUrl", WalletBridgeUtils.toUrlPrefix(getUrl()));
                TextView tvTitle = (TextView) getViewFinder().findView(R.id.tv_title);
                if (tvTitle != null) {
                    pageParams.put("webTitle", tvTitle.getText().toString());
                }
                // Closes the page; finish then reports RESULT_OK.
                closeView();
            }
        });
    }

    @Override
    public Map<String, Object> getPageParams() {
        // Include the url param.
        Map<String, Object> params = new HashMap<>();
        // The only page parameter is the launch url under the key url.
        params.put("url", getLaunchUrl());
        return params;
    }

    @Override
    protected WebViewConfigurator createWebViewHelper() {
        // Passes the routed inner-url flag on to the configurator.
        return new WebViewConfigurator(getViewContext(), isInnerUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which looks up the progress bar and the container.
        setContentView(R.layout.browser_activity_webview);
        super.onCreate(savedInstanceState);
        SoftKeyboardHelper.attach(this);
        bindBackButton();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // An empty title leaves the previous title in place.
        if (!TextUtils.isEmpty(title)) {
            getViewFinder().setText(R.id.tv_title, title);
        }
    }

    @Override
    public void finish() {
        // Every close, including the back button, returns RESULT_OK to a caller that opened this
        // page for a result.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected String getLaunchUrl() {
        return url;
    }

    @Override
    public boolean isInnerUrl() {
        return isInnerUrl;
    }

    @Override
    protected void onBarVisibilityChanged(boolean show) {
        super.onBarVisibilityChanged(show);
        // Looked up once on first use and then cached.
        if (titleBar == null) {
            titleBar = findViewById(R.id.cl_title);
        }
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getBasePage() {
        return "/browser/activity/webview";
    }
}
