/*
 * Runs a Stripe 3D Secure redirect inside a WebView and returns its outcome as a fragment result.
 * newInstance stores the redirect URL, the lazy redirectUrl reads it back, and onViewCreated sets
 * up the WebView and loads it. A progress bar shows while pages load; a URL containing the return
 * marker puts the client secret and source into an OK result and closes the fragment.
 */
package com.alrobex.fragments.main.purchases.stripe

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.os.bundleOf

import com.dating.justshe.R
import com.alrobex.fragments.FrBase

@Deprecated(message = "Automatically used Activity from Stripe SDK")
class FrStripe3dSecure : FrBase() {

    companion object {
        fun newInstance(redirectUrl: String): FrStripe3dSecure =
                FrStripe3dSecure().apply {
                    // redirectUrl throws if this key is absent, so create the fragment through
                    // this method.
                    arguments = bundleOf(KEY_REDIRECT_URL to redirectUrl)
                }

        private const val KEY_REDIRECT_URL = "stripe_redirect_url"
        private const val KEY_CLIENT_SECRET = "stripe_client_secret"
        private const val KEY_SOURCE = "stripe_source"
    }

    private val redirectUrl: String by lazy { arguments!!.getString(KEY_REDIRECT_URL)!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, R.layout.fr_stripe_3d_secure)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        unblockUI()

        view.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Finds the progress bar through the fragment's root view, not the WebView
                // parameter; throws if the fragment's view is gone.
                this@FrStripe3dSecure.view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                this@FrStripe3dSecure.view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // For example, client_secret=abc and source=src_1 in the query become extras abc
                // and src_1; a missing parameter is stored as null.
                if (url!!.contains("mtvlstripe://")) {
                    val uri = Uri.parse(url)
                    val clientSecret = uri.getQueryParameter("client_secret")
                    val source = uri.getQueryParameter("source")

                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtras(bundleOf(
                                KEY_CLIENT_SECRET to clientSecret,
                                KEY_SOURCE to source
                        ))
                    })

                    close()

                    // True stops the WebView from loading the marker URL; false lets other URLs
                    // load.
                    return true
                }

                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Delegates to the string version; a null request becomes the text "null", which
                // loads normally.
                return shouldOverrideUrlLoading(this@FrStripe3dSecure.view!!.findViewById<WebView>(R.id.webView), request?.url.toString())
            }
        }

        view.findViewById<WebView>(R.id.webView).loadUrl(redirectUrl)

    }

}
