/*
 * Shows a web page under a top bar with a fixed title, whose back button pops the screen. setUrl
 * must be called before the view is built, because the url is read only then.
 */
package com.lorrevel.zlvpn.Fragment;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorrevel.zlvpn.base.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * 网页：显示 url，左上角返回
 */
public class Web extends QMUIFragment {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected View onCreateView() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        QMUITopBar topBar = new QMUITopBar(getActivity(), null);
        topBar.setTitle("购买");
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        root.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        WebView webView = new WebView(getActivity());
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // A height of 0 with weight 1 lets the WebView take all the height left under the 48 dp
        // bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
