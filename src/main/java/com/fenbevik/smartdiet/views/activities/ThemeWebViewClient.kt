/*
 * After each page loads, this injects a style element that recolours links, headers and FAQ arrows
 * with colorTitle when it is set, then always runs callBack. Tapped links load in the same
 * WebView.
 */
package com.fenbevik.smartdiet.views.activities

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class ThemeWebViewClient(
    var colorTitle: Int?,
    private val callBack: () -> Unit
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        colorTitle?.let {
            var strColor = Integer.toHexString(it)
            // For an opaque colour, 0xFF3366CC gives "ff3366cc", and dropping the alpha digits
            // leaves "3366cc" for CSS.
            strColor = strColor.substring(2, strColor.length)
            val style = ".privacy a, .header { color: #${strColor} !important; } .faq ul li .title .arrow { -webkit-mask: url(arrow.svg) no-repeat 50% 50%; mask: url(arrow.svg) no-repeat 50% 50%; background-size: 0; background-color: #${strColor}; }"
            val script = "var style = document.createElement('style'); style.innerHTML = '${style}'; document.head.appendChild(style)"
            view?.evaluateJavascript(script, null)
        }
        callBack.invoke()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.let {
            view?.loadUrl(it.url.toString())
        }
        return true
    }
}
