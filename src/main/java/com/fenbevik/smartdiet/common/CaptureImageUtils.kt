/*
 * Captures a set of views as one vertically stacked PNG and offers it through a share chooser.
 * Each view is drawn into its own bitmap, and the bitmaps are stacked on a canvas as wide as the
 * widest one. The result is written to the app's external files directory under a timestamped
 * name. The callback receives true before drawing and false after merging. Permission checking is
 * a separate call.
 */
package com.fenbevik.smartdiet.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.fenbevik.smartdiet.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CaptureImageUtils {
    private const val CAPTURE_FILE_FORMAT = ".png"
    private const val VALUE_QUALITY_BITMAP = 90

    fun takeAndShareScreenshot(context: Context, layoutCapture: Array<ViewGroup>, callBack: (Boolean) -> Unit) {
        val path: String? = context.getExternalFilesDir(null)?.path
        callBack.invoke(true)
        val listBitmap = ArrayList<Bitmap>()
        for (view in layoutCapture) {
            val bitmap = loadBitmapFromLayout(view)
            listBitmap.add(bitmap)
        }
        val resultBitmap = mergerBitmapFromView(listBitmap)
        callBack.invoke(false)
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val dateString =
            SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(date)
        // The name joins the app name resource, a timestamp to the second and the extension, so
        // two captures in the same second share a file.
        val pathImage =
            path + File.separator + context.getString(R.string.logo_app_name) + dateString + CAPTURE_FILE_FORMAT
        val outputFile = File(pathImage)
        try {
            val outputStream: OutputStream = FileOutputStream(outputFile)
            resultBitmap?.compress(Bitmap.CompressFormat.PNG, VALUE_QUALITY_BITMAP, outputStream)
            outputStream.flush()
            outputStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        }
        shareImageCapture(outputFile, context)
    }

    private fun loadBitmapFromLayout(viewGroup: ViewGroup): Bitmap {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        val returnedBitmap =
            Bitmap.createBitmap(viewGroup.width, viewGroup.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnedBitmap)
        val bgDrawable: Drawable? = viewGroup.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.TRANSPARENT)
        }
        viewGroup.draw(canvas)
        return returnedBitmap
    }

    private fun mergerBitmapFromView(arrayOfBitmaps: ArrayList<Bitmap>): Bitmap? {
        // Example: heights 100 and 200 with widths 300 and 250 give a 300 by 300 bitmap; an empty
        // list gives width 0, which createBitmap rejects.
        val finalHeight = arrayOfBitmaps.sumBy { bitmap -> bitmap.height }
        val maxItem = arrayOfBitmaps.maxBy { bitmap -> bitmap.width }
        val finalBitmap =
            Bitmap.createBitmap(maxItem?.width ?: 0, finalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBitmap)
        // Each top offset is the sum of all earlier heights, so with heights 100 and 200 the
        // second bitmap starts at 100.
        arrayOfBitmaps.forEachIndexed { index, bitmap ->
            val sumHead: Int = arrayOfBitmaps.map { it.height }.subList(0, index).sum()
            canvas.drawBitmap(
                bitmap, 0f, sumHead.toFloat(), null
            )
        }
        return finalBitmap
    }

    private fun shareImageCapture(imageFile: File, context: Context) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        // The authority comes from a string resource and must match a file provider declared for
        // the app.
        share.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(
                context, context.getString(R.string.author_name), imageFile
            )
        )
        share.type = "image/*"
        context.startActivity(
            Intent.createChooser(
                share, context.getString(R.string.kst01RecommendAppToFriendTitleLabel)
            )
        )
    }

    fun checkPermissions(context: Context): Boolean {
        // Returns false and starts a permission request when any listed permission is missing; the
        // context must be an Activity, or the cast throws.
        return if (!Utils.isPermissionGranted(LIST_PERMISSION_EXTERNAL, context)) {
            ActivityCompat.requestPermissions(
                context as Activity, LIST_PERMISSION_EXTERNAL, STORAGE_PERMISSION_REQUEST_CODE
            )
            false
        } else {
            true
        }
    }
}
