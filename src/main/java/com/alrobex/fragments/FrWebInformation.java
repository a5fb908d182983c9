/*
 * Shows a web page inside the app under a toolbar title, with both the title and the link passed
 * through the arguments set by getInstance. The WebView runs JavaScript and is made visible after
 * a page finishes loading. The client handles every link tap itself: mailto links go to a mail app
 * or a notice dialog, links ending in the interaction-preferences anchor open that settings
 * screen, and all others load in the same WebView.
 */
package com.alrobex.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.fragments.main.profile.settings.FrInteractionPreferences;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.views.Toolbar;

import java.util.List;

public class FrWebInformation extends FrBase {

    private static final String TOOLBAR_TITLE = "toolbar_title";
    private static final String WEB_VIEW_LINK = "web_view_link";

    private int mTitleId;
    private String mLink;

    /**
     * Puts the title resource id and the link into the arguments, so they survive recreation;
     * onCreate reads them back.
     */
    public static FrWebInformation getInstance(int titleId, String link) {
        FrWebInformation fragment = new FrWebInformation();
        final Bundle bundle = new Bundle();
        bundle.putInt(TOOLBAR_TITLE, titleId);
        bundle.putString(WEB_VIEW_LINK, link);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        mTitleId = bundle.getInt(TOOLBAR_TITLE);
        mLink = bundle.getString(WEB_VIEW_LINK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_web_information);
        initToolBar(view);
        initWebView(view);
        return view;
    }

    private void initToolBar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(mTitleId);
    }

    private void initWebView(View view) {
        final WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each finished load, so the view is shown once the first page has
                // loaded.
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse(url));
                    // Checks for a handler before starting; the catch still covers a start that
                    // fails, showing the same dialog.
                    if (isMailClientPresent(sendIntent)) {
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            showEmailClientAbsentDialog(FrWebInformation.this);
                        }
                    } else {
                        showEmailClientAbsentDialog(FrWebInformation.this);
                    }
                } else if (url.endsWith("#interaction-preferences")) {
                    openFragment(new FrInteractionPreferences());
                } else {
                    // Loads in the same view rather than leaving the link to the system, so
                    // navigation stays inside this screen.
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that every URL was handled here, including the
                // mail and settings cases.
                return true;
            }

            private void showEmailClientAbsentDialog(Fragment fragment) {
                DialogBuilder.getInstance(fragment.getFragmentManager())
                        .setMessage(R.string.dialog_message_install_mail_app)
                        .setPositiveButton(R.string.dialog_button_ok)
                        .showDialog();
            }

            // Any activity that resolves the SENDTO intent counts as a mail client.
            private boolean isMailClientPresent(Intent email) {
                PackageManager packageManager = getActivity().getPackageManager();
                List<ResolveInfo> resInfo = packageManager.queryIntentActivities(email, 0);
                return !resInfo.isEmpty();
            }
        });

        webView.loadUrl(mLink);
    }
}
