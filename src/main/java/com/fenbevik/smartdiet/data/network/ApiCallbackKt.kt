@file:JvmName("ApiCallbackKt")

package com.fenbevik.smartdiet.data.network

import android.app.Activity
import com.fenbevik.smartdiet.common.showAlert

fun <TModel> ApiCallback<TModel>.onSuccess(action: (TModel)->Unit){
    mSuccessAction = action
}
fun ApiCallback<*>.onFail(action: (String, Int?) -> Unit) {
    // A blank message becomes "unexpected error", and the middle Int is dropped.
    mFailAction = {mes, _, code -> action(if(mes.isNullOrBlank()) "unexpected error" else mes ,code)}
}
fun ApiCallback<*>.onFailShowAlert(activity: Activity, subAction: () -> Unit = {}) {
    // Posted to the UI thread because callbacks arrive on the executor's pool thread.
    mFailAction = { mes,_,_ ->
        activity.runOnUiThread {
            activity.showAlert("", if (mes.isNullOrBlank()) "unexpected error" else mes)
            subAction()
        }
    }
}

/**
 * with finally
 */
fun ApiCallback<*>.onFinally(action: () -> Unit = {}){
    // This replaces any earlier finally action instead of adding to it.
    mFinallyAction = action
}
