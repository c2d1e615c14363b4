/*
 * Shows a web page for a URL passed in navigation arguments. onCreate parses the arguments, stores
 * the URL in a fragment-scoped WebViewViewModel and logs an analytics event for message details.
 * onCreateView inflates the binding, and onViewCreated loads the URL, wires pull-to-refresh and
 * calls initWebView. initWebView installs clients that drive the progress bar, the refresh spinner
 * and the title bar. The binding field is the shared state: it is set in onCreateView, cleared in
 * onDestroyView and read again by every callback.
 */
package com.velvora.goat.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvora.goat.databinding.WebviewFragmentBinding;
import com.velvora.goat.viewmodel.WebViewViewModel;
import com.bytedance.applog.tracker.Tracker;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import unnamed.Analytics;
import unnamed.AppWebChromeClient;
import unnamed.AppWebViewClient;
import unnamed.MainThread;

/**
 * Shows the URL from the navigation arguments in a WebView, with a progress bar, pull-to-refresh
 * and the page title in the title bar. Callbacks read the binding field each time, because it is
 * null before onCreateView and after onDestroyView.
 */
public final class WebViewFragment extends BaseNavFragment {
    /**
     * The view model is built on the first getViewModel call, which needs the fragment attached,
     * so the first access happens in onCreate.
     */
    public final Lazy viewModelLazy;
    public WebviewFragmentBinding binding;

    public static final Companion Companion = new Companion(null);

    public WebViewFragment() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // A null factory producer leaves creation to the fragment's default factory. The store
        // comes from this fragment through FragmentProvider, so the view model lives as long as
        // the fragment rather than its view.
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(WebViewViewModel.class), new ViewModelStoreProvider(fragmentProvider), null);
    }

    /**
     * Must run after onCreateView, because it dereferences binding through a non-null check that
     * throws NullPointerException otherwise.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        WebviewFragmentBinding currentBinding = binding;
        Intrinsics.checkNotNull(currentBinding);
        WebView webView = currentBinding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "binding!!.webView");
        webView.setWebViewClient(new AppWebViewClient() {
            // Runs for every finished load, including reloads started by pull-to-refresh.
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                WebviewFragmentBinding currentBinding = binding;
                if (currentBinding != null) {
                    // Posted to the root view so the updates run on the main thread. binding is
                    // read again inside the runnable because onDestroyView may null it before the
                    // runnable runs.
                    currentBinding.getRoot().post(() -> {
                        WebViewFragment fragment = WebViewFragment.this;
                        SwipeRefreshLayout swipeRefreshLayout;
                        ProgressBar progressBar;
                        Intrinsics.checkNotNullParameter(fragment, "this$0");
                        WebviewFragmentBinding iBinding = fragment.binding;
                        if (iBinding == null) {
                            swipeRefreshLayout = null;
                        } else {
                            swipeRefreshLayout = iBinding.refreshLayout;
                        }
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        WebviewFragmentBinding iBinding2 = fragment.binding;
                        if (iBinding2 == null) {
                            progressBar = null;
                        } else {
                            progressBar = iBinding2.progressBar;
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }

            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                WebviewFragmentBinding currentBinding = binding;
                if (currentBinding != null) {
                    // onPageFinished hides the bar again.
                    currentBinding.progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebChromeClient(new AppWebChromeClient() {

            // Copies each progress step, from 0 to 100, to the bar; once the view is gone the step
            // is skipped.
            public void onProgressChanged(WebView webView, int newProgress) {
                ProgressBar progressBar;
                super.onProgressChanged(webView, newProgress);
                WebviewFragmentBinding currentBinding = WebViewFragment.this.binding;
                if (currentBinding == null) {
                    progressBar = null;
                } else {
                    progressBar = currentBinding.progressBar;
                }
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }

       @Override
                    public void onReceivedTitle(final WebView webView, final String webTitle) {

                        super.onReceivedTitle(webView, webTitle);
                        // setTitle does nothing once binding is null, so a title that arrives
                        // after onDestroyView is dropped.
                        MainThread.post(new Runnable() {
                            @Override
                            public final void run() {

                                WebViewFragment.this.setTitle(webTitle);
                            }
                        });
                    }
        });
        // JavaScript is on for loaded pages, while mixed content is never allowed, so HTTP
        // subresources of an HTTPS page are blocked.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        Log.d(AppWebViewClient.TAG, Intrinsics.stringPlus("loadUrl ", getViewModel().getUrl().getValue()));
        // Loads the view model's URL after passing it through AppWebViewClient.buildUrl; the raw
        // value is logged just before.
        Tracker.loadUrl(webView, AppWebViewClient.buildUrl(getViewModel().getUrl().getValue()));
    }

    /**
     * Called from onReceivedTitle on the main thread; it does nothing when there is no view.
     */
    public final void setTitle(String title) {
        WebviewFragmentBinding currentBinding = binding;
        if (currentBinding != null) {
            currentBinding.titleBar.setTitle(title);
        }
    }

    public final WebViewViewModel getViewModel() {
        return (WebViewViewModel) viewModelLazy.getValue();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromBundle throws IllegalArgumentException when the url argument is missing, and it
        // fills type with an empty string when absent.
        WebViewFragmentArgs arg = WebViewFragmentArgs.fromBundle(requireArguments());
        getViewModel().updateUrl(arg.getUrl());
        // TextUtils.equals accepts a null type, so a null or empty type just skips the event.
        if (TextUtils.equals(arg.getType(), "TYPE_MSG_DETAIL")) {
            Analytics.INSTANCE.logEvent("msg_detail_show", null);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        WebviewFragmentBinding newBinding = WebviewFragmentBinding.inflate(inflater, container, false);
        // Stored before returning so onViewCreated and the WebView callbacks can reach the views.
        binding = newBinding;
        Intrinsics.checkNotNull(newBinding);
        LinearLayoutCompat root = newBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding!!.root");
        return root;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so callbacks that fire after the view is destroyed find null and do nothing, and
        // the fragment no longer holds the old view hierarchy.
        binding = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        WebviewFragmentBinding it = binding;
        Intrinsics.checkNotNull(it);
        String url = getViewModel().getUrl().getValue();
        // A null URL skips this load.
        if (url != null) {
            Tracker.loadUrl(it.webView, url);
        }
        // Pull-to-refresh reloads the current page, and onPageFinished then turns the refreshing
        // indicator off.
        it.refreshLayout.setOnRefreshListener(() -> {
            it.webView.reload();
        });
        initWebView();
    }

    public static final  class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
