/*
 * Renders an HTML string in an offscreen WebView and hands the finished page to the system print
 * dialog. print stores the activity and HTML, sets a busy flag and posts this singleton to the
 * activity's main looper. run then builds the WebView and loads the HTML. When the page finishes,
 * it creates a print adapter, starts the print job and calls destroy, which clears the state so
 * the next print call is accepted. Calls made while a conversion is in progress are dropped.
 */
package android.print

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.webkit.WebView
import android.webkit.WebViewClient

class PrintPdfService private constructor() : Runnable {

    private var activity: Activity? = null
    private var htmlString: String? = null

    private var webView: WebView? = null
    private var isCurrentlyConverting = false

    companion object {
        private var instance: PrintPdfService? = null

        /**
         * Synchronized so that concurrent first calls still create only one instance.
         */
        @Synchronized
        fun getInstance(): PrintPdfService {
            if (instance == null) {
                instance =
                    PrintPdfService()
            }

            return instance!!
        }
    }


    override fun run() {
        if (activity == null || htmlString == null) {
            return
        }

        // Runs on the main thread because print posts this runnable there, and WebView must be
        // created and used on that thread.
        webView = WebView(activity!!)
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {

                val printAdapter =
                    webView!!.createPrintDocumentAdapter("pdfExport")

                val printManager =
                    activity?.getSystemService(Context.PRINT_SERVICE) as PrintManager

                printManager.print(
                    "pdfExport",
                    printAdapter,
                    PrintAttributes.Builder().build()
                )

                // Resetting isCurrentlyConverting here, after the job is handed off, is what lets
                // the next print call through.
                destroy()
            }
        }

        // loadData would end the page at the first '#' (a data: URL fragment), e.g. in a memo.
        webView!!.loadDataWithBaseURL(null, htmlString!!, "text/HTML", "UTF-8", null)
    }

    fun print(activity: Activity, htmlString: String) {
        if (isCurrentlyConverting) {
            return
        }

        this.activity = activity
        this.htmlString = htmlString
        isCurrentlyConverting = true

        runOnUiThread(this)
    }


    private fun runOnUiThread(runnable: Runnable) {
        // Reads the activity that print has just stored, so the assignments in print must come
        // before this call.
        val mainLooper = activity!!.mainLooper
        val mainHandler = Handler(mainLooper)
        mainHandler.post(runnable)
    }

    private fun destroy() {
        activity = null
        htmlString = null
        isCurrentlyConverting = false
        webView = null
    }

}
