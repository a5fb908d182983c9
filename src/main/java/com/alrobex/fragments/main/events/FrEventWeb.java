/*
 * Reads the event edge from the arguments in onCreate, titles the toolbar with its node's name and
 * loads the node's link in a WebView with scripts enabled.
 */
package com.alrobex.fragments.main.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.EventsEdge;
import com.alrobex.ui.views.Toolbar;

/**
 * The event's own site (registration or tickets) in a WebView, under the event's name. It uses the
 * layout of FrWebInformation.
 */
public class FrEventWeb extends FrBase {

    private EventsEdge mEventsEdge;

    public static Fragment getInstance(EventsEdge eventsEdge) {
        Bundle args = new Bundle();
        args.putParcelable("event_edge", eventsEdge);
        Fragment fragment = new FrEventWeb();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that onCreateView can take the name and link from it; the arguments must
        // hold an edge under this key.
        mEventsEdge = getArguments().getParcelable("event_edge");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_web_information);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(mEventsEdge.getNode().getName());
        initWebView(view);
        return view;
    }

    private void initWebView(View view) {
        final WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // As in FrWebInformation, the WebView is shown once a page has loaded.
                webView.setVisibility(View.VISIBLE);
                // The visibility is switched before the base handler runs, on every finished page,
                // including later ones the user navigates to.
                super.onPageFinished(view, url);
            }
        });
        // Loading starts once the client is set, so its onPageFinished sees this first page.
        webView.loadUrl(mEventsEdge.getNode().getLink());
    }
}
