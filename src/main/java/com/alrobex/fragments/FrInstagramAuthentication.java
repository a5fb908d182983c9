/*
 * Shows Instagram's token login page in a WebView and captures the access token when the page
 * redirects to the configured redirect URI. onCreateView sets up the toolbar and the WebView,
 * which loads the authorize URL. shouldOverrideUrlLoading spots the redirect and hands the token
 * to closeAuthentication. That method pops this screen off the back stack and delivers the token,
 * as extra "instagram_access_token", to the waiting fragment's onActivityResult.
 */
package com.alrobex.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.alrobex.ui.views.Toolbar;

public class FrInstagramAuthentication extends FrBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = initView(inflater, container, R.layout.fr_web_information);
        initToolBar(parent);
        initWebView(parent);
        return parent;
    }

    private void initToolBar(View parent) {
        ((Toolbar) parent.findViewById(R.id.toolbar)).setTitle("Instagram");
    }

    private void initWebView(View parent) {
        String clientId = getString(R.string.instagram_client_id);
        String redirectUri = getString(R.string.instagram_return_url);
        WebView webView = parent.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveals the WebView once any page has finished loading.
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload used on newer API levels delegates to the string
                // overload, so both paths share one redirect check.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(redirectUri)) {
                    // Takes the piece after the first '=': for "<redirect>#access_token=abc" that
                    // is "abc". Returning true stops the WebView from loading the redirect page.
                    String[] urlParts = url.split("=");
                    if (urlParts.length > 1) {
                        String accessToken = urlParts[1];
                        closeAuthentication(accessToken);
                        return true;
                    }
                }
                // Any other URL, or a redirect with no '=', is left for the WebView to load
                // normally.
                return false;
            }
        });
        webView.loadUrl("https://api.instagram.com/oauth/authorize/?client_id=" + clientId + "&redirect_uri=" + redirectUri + "&response_type=token");
    }

    private void closeAuthentication(String accessToken) {
        try {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                int backStackEntryCount = manager.getBackStackEntryCount();
                if (backStackEntryCount > 0) {
                    // The top back stack entry's name doubles as a fragment tag. Popping it
                    // inclusively removes that entry and anything above it.
                    FragmentManager.BackStackEntry backEntry = manager.getBackStackEntryAt(backStackEntryCount - 1);
                    String fragmentTag = backEntry.getName();
                    manager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    // Looks up the fragment registered under that same tag and calls its target
                    // fragment with this fragment's request code and RESULT_OK.
                    FrBase targetFragment = (FrBase) manager.findFragmentByTag(fragmentTag);
                    targetFragment.getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("instagram_access_token", accessToken));
                    // Drops the target link so this fragment no longer holds a reference to the
                    // receiver.
                    setTargetFragment(null, -1);
                }
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from the fragment manager is only printed, and the token is
            // then not delivered.
            e.printStackTrace();
        }
    }
}
