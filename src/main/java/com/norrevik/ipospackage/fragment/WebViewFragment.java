/*
 * Shows a URL in an embedded WebView with a toolbar title, a load progress bar and a close button.
 * newInstance stores the URL in the arguments under KEY_DATA, and onCreate reads it back before
 * onCreateView loads it. Links open in the same WebView, the back key walks its history, and
 * pause, resume and destroy are passed on to the WebView. An overflow menu with share and copy
 * items is wired to a hidden button.
 */
package com.norrevik.ipospackage.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.ipospackage.R;

import app.dialog.popup.OverflowMenuPopup;
import app.listener.RangeListener;
import app.model.MenuItem2;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends BaseFragment implements RangeListener {
    private WebView webView;
    private String url = null;
    private View toolbar;
    private View closeButton;
    private TextView titleText;
    private View moreButton;
    private ProgressBar progressBar;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment webViewFragment = new WebViewFragment(url);

        return webViewFragment;
    }

    /**
     * The system recreates the fragment through this constructor; onCreate reads the URL back from
     * the arguments.
     */
    public WebViewFragment() {
    }

    /**
     * newInstance passes the URL here. It is kept in the url field and in the arguments, which
     * outlive a recreation.
     */
    @SuppressLint("ValidFragment")
    public WebViewFragment(String url) {
        this.url = url;
        Bundle arguments = new Bundle();
        arguments.putString("KEY_DATA", url);
        setArguments(arguments);
    }

    private void initViews(View v) {
        toolbar = v.findViewById(R.id.ab_webview);
        moreButton = toolbar.findViewById(R.id.ab_more_btn);
        closeButton = toolbar.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close is handled as an ordinary back press of the host activity.
                activity.onBackPressed();
            }
        });
        titleText = toolbar.findViewById(R.id.ab_title);
        progressBar = toolbar.findViewById(R.id.loading);
        // The button is hidden, though its listener below is still set.
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets this fragment as its RangeListener, whose onRangeChanged is
                // empty.
                OverflowMenuPopup.create(activity, webView,
                        WebViewFragment.this, shareItems).show();
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        // Needs the view to exist, because webView is assigned in onCreateView.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onRangeChanged(int position, int itemId) {

    }

    ArrayList<MenuItem2> shareItems;

    private void loadShareItems() {
        // Two items, ids 1 and 2; the copy item is tagged with the current url, so this must run
        // after onCreate has restored url.
        shareItems = new ArrayList<>();
        MenuItem2 item = new MenuItem2();
        item.setId(1);
        item.setTitle(activity.getString(R.string.web_pop_sharelink));
        shareItems.add(item);
        item = new MenuItem2();
        item.setId(2);
        item.setTag(url);
        item.setTitle(activity.getString(R.string.web_pop_copylink));
        shareItems.add(item);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the system recreates the fragment through the no-argument constructor, this is the
        // only source of the URL.
        if (getArguments() != null) {
            url = getArguments().getString("KEY_DATA");
        }
        loadShareItems();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.fragment_webview, null);

        // When the view is recreated on the same fragment instance, the old WebView is destroyed
        // before the field is replaced.
        if (webView != null) {
            webView.destroy();
        }

        webView = (WebView) v.findViewById(R.id.webview);
        webView.setOnKeyListener(new View.OnKeyListener() {
                                     @Override
                                     public boolean onKey(View v, int keyCode, KeyEvent event) {
                                         // Back first walks the WebView history, one page a press
                                         // (on key down). Returning false when there is none lets
                                         // the key reach the activity.
                                         if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                                             webView.goBack();
                                             return true;
                                         } else
                                             return false;
                                     }
                                 }
        );
        webView.setWebViewClient(new WebViewUrlClient());
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progressBar.setProgress(newProgress);
                String title = view.getTitle();
                // Only an empty title falls back to the URL; a null title is passed through
                // unchanged.
                if ("".equals(title)) {
                    title = view.getUrl();
                }
                titleText.setText(title);
                // The bar is hidden from 95 upward, so 94 is shown and 95 is not. INVISIBLE keeps
                // its space in the toolbar.
                progressBar.setVisibility(newProgress >= 95 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);


        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Setting the field to null lets the check in onCreateView skip destroying it a second
            // time.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        // The WebView is paused after the fragment.
        webView.onPause();
    }

    private class WebViewUrlClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // Loading each link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(urlNewString);
            return true;
        }
    }
}
