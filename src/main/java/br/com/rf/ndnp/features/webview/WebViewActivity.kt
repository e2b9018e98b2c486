package br.com.rf.ndnp.features.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import br.com.rf.ndnp.util.Constants

/**
 * Shows the privacy policy page.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val webView = WebView(this)
        // Links open inside this view rather than in a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(Constants.General.URL_PRIVACY_POLICY)
    }
}
