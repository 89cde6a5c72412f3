/*
 * Handles a Retrofit JSON response by converting the body into TModel and calling the success,
 * failure and finally handlers set by the extension functions below. Every path ends in
 * mFinallyAction, and a cancelled call skips both success and failure.
 */
package com.fenbevik.smartdiet.data.network

import android.app.Activity
import com.fenbevik.smartdiet.common.showAlert
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCallback<TModel>(var modelType: TypeToken<TModel>) : Callback<JsonObject> {
    var mSuccessAction: ((TModel)->Unit) = {}
    /**
     * Date fields must be UTC strings in yyyy-MM-dd HH:mm:ss form. A parse error from any other
     * form is caught in onResponse and reported as a failure.
     */
    val mGson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, JsonDeserializer {
                json, _, _ -> val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            return@JsonDeserializer formatter.parse(json.asString)
        }).create()
    /**
     * Takes a message, a code that this class always sets to -1, and the HTTP status or null.
     */
    var mFailAction: ((String, Int, Int?)->Unit) = { _, _, _ -> }
    var mFinallyAction: ()->Unit = {}
    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
        try {
            if((call != null && call.isCanceled)) return
            if(response != null && response.isSuccessful){
                val body = response.body()
                // An empty successful body, such as an HTTP 204, reaches the success handler as
                // null even when TModel is non-nullable.
                if(body == null){
                    @Suppress("UNCHECKED_CAST")
                    mSuccessAction.invoke(null as TModel)
                }
                else {
                    val model = mGson.fromJson<TModel>(body, modelType.type)
                    mSuccessAction.invoke(model)
                }
            } else {
                // A non-2xx response passes an empty message, so onFail reports "unexpected error"
                // along with the status code.
                mFailAction.invoke("", -1, response?.code())
            }
        } catch (ex: JSONException){
            mFailAction.invoke("", -1, response?.code())
        } catch (ex: ClassCastException){
            mFailAction.invoke("", -1, response?.code())
        } catch (ex: Exception) {
            mFailAction.invoke("", -1, response?.code())
        } finally {
            mFinallyAction.invoke()
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // No response (no network, timeout): fails as a missing response does, unless cancelled,
        // then runs mFinallyAction.
        if (!call.isCanceled) mFailAction.invoke("", -1, null)
        mFinallyAction.invoke()
    }

}

fun <TModel> ApiCallback<TModel>.onSuccess(action: (TModel)->Unit){
    mSuccessAction = action
}
fun ApiCallback<*>.onFail(action: (String, Int?) -> Unit) {
    // Blank messages become "unexpected error", and the -1 middle argument is dropped.
    mFailAction = {mes, _, code -> action(if(mes.isNullOrBlank()) "unexpected error" else mes ,code)}
}
fun ApiCallback<*>.onFailShowAlert(activity: Activity, subAction: () -> Unit = {}) {
    // This runs on the executor's thread, so the alert and subAction are posted to the UI thread;
    // the status code is ignored.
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
    mFinallyAction = action
}
