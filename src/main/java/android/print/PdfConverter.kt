/*
 * Renders an HTML string into a PDF file without a print dialog. convert() stores the context,
 * HTML and target file, marks a conversion as running and posts run() to the context's main
 * looper. run() loads the HTML into a new WebView; once the page has finished, the WebView's print
 * adapter lays it out with fixed A4 attributes, then writes every page into a descriptor opened on
 * the file. Each end of that chain (layout failure, write success, write failure) calls destroy().
 * A convert() call made while a conversion is running is dropped, not queued.
 */
package android.print

import android.content.Context
import android.os.CancellationSignal
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.File

/**
 * Single shared instance that renders one HTML page at a time into a PDF file. It sits in
 * android.print because the layout and write callbacks of PrintDocumentAdapter can only be
 * subclassed from this package. The state set in convert() is cleared by destroy() once the file
 * has been written.
 */
class PdfConverter private constructor() : Runnable {

    /**
     * Set by convert() before run() is posted, read by run() and its callbacks on the main thread,
     * and nulled by destroy().
     */
    private var context: Context? = null
    private var htmlString: String? = null
    private var pdfFile: File? = null
    /**
     * Opened only once layout has finished, and closed by destroy() whichever way the write ends.
     */
    private var fileDescriptor: ParcelFileDescriptor? = null

    private var webView: WebView? = null
    private var isCurrentlyConverting = false

    companion object {
        private var instance: PdfConverter? = null

        /**
         * Synchronized so that two threads asking at the same moment cannot each create an
         * instance.
         */
        @Synchronized
        fun getInstance(): PdfConverter {
            if (instance == null) {
                instance =
                    PdfConverter()
            }

            return instance!!
        }
    }


    override fun run() {
        // run() needs the three values convert() stores; without them it does nothing.
        if (context == null || htmlString == null || pdfFile == null) {
            return
        }

        // A WebView has to be created on the main thread, which is why convert() posts run() there
        // instead of calling it.
        webView = WebView(context!!)
        webView!!.webViewClient = object : WebViewClient() {
            // Layout and write wait for the load to finish so the adapter renders the complete page.
            override fun onPageFinished(view: WebView, url: String) {

                val documentAdapter =
                    webView!!.createPrintDocumentAdapter("pdfExport")

                documentAdapter.onLayout(
                    null,
                    getPdfPrintAttrs(),
                    CancellationSignal(),
                    object : PrintDocumentAdapter.LayoutResultCallback() {
                        override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {
                            // CREATE and TRUNCATE together create a missing file and empty an
                            // existing one, so output from an earlier, longer PDF cannot remain at
                            // the end.
                            fileDescriptor = ParcelFileDescriptor.open(
                                pdfFile,
                                ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE or ParcelFileDescriptor.MODE_READ_WRITE
                            )
                            documentAdapter.onWrite(
                                arrayOf(PageRange.ALL_PAGES),
                                fileDescriptor,
                                CancellationSignal(),
                                object : PrintDocumentAdapter.WriteResultCallback() {
                                    // Resets isCurrentlyConverting. Until this runs, later
                                    // convert() calls are ignored.
                                    override fun onWriteFinished(pages: Array<PageRange>) {
                                        destroy()
                                    }

                                    override fun onWriteFailed(error: CharSequence?) {
                                        destroy()
                                    }
                                })
                        }

                        override fun onLayoutFailed(error: CharSequence?) {
                            destroy()
                        }
                    },
                    null
                )
            }
        }

        // onPageFinished above fires only after this load, so layout and write start from here.
        webView!!.loadDataWithBaseURL(null, htmlString!!, "text/HTML", "UTF-8", null)
    }

    fun convert(context: Context, htmlString: String, file: File) {
        if (isCurrentlyConverting) {
            return
        }

        this.context = context
        this.htmlString = htmlString
        this.pdfFile = file
        isCurrentlyConverting = true

        // runOnUiThread reads the context field, so the assignments above must come first.
        runOnUiThread(this)
    }

    // A4 at 600 dpi with no margins.
    private fun getPdfPrintAttrs(): PrintAttributes {
        // The resolution's id and label are both "pdf", at 600 by 600 dpi.
        return PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()
    }

    private fun runOnUiThread(runnable: Runnable) {
        val mainLooper = context!!.mainLooper
        val mainHandler = Handler(mainLooper)
        mainHandler.post(runnable)
    }

    private fun destroy() {
        // The descriptor is closed before it is dropped, so the written file is released.
        fileDescriptor?.close()
        fileDescriptor = null
        context = null
        htmlString = null
        pdfFile = null
        isCurrentlyConverting = false
        webView = null
    }

}
