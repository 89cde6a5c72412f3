/*
 * Fetches a holiday map over HTTP with Retrofit and Gson, and keeps the resulting calls in a
 * shared, bounded queue so they can be cancelled together. Each call to the extension builds a
 * fresh Gson, OkHttp client and Retrofit instance, lets the caller configure the callback, and
 * registers the call through pushApiTask before enqueuing it. cancelApiTask cancels every call
 * still tracked.
 */
package com.fenbevik.smartdiet.data.network

import android.content.Context
import com.fenbevik.smartdiet.common.PrefUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sawadaru.calendar.api.ApiInterface
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

//API FOR GET DATA JAPAN  HOLIDAY  JSON
fun Context.getJapanHolidayJson(action: (ApiCallback<Map<String, String>>.() -> Unit)) {
    val service = Executors.newCachedThreadPool()
    val gson = GsonBuilder()
        .registerTypeAdapter(JsonObject::class.java, ApiBuilder.Deserializer())
        .create()
    val client = OkHttpClient.Builder()
        .followRedirects(true)
        .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
        .connectTimeout(5000L, TimeUnit.MILLISECONDS)
        .readTimeout(5000L, TimeUnit.MILLISECONDS)
        .build()
    val restAdapter = Retrofit.Builder()
        .baseUrl(PrefUtils.getInstance(this).getValue("KEY_HOLIDAY_BASE_URL", "https://holidays.example/"))
        .callbackExecutor(service)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(client)
        .build()
    val callback = ApiCallback(object : TypeToken<Map<String, String>>() {})
    // Runs the caller's setup on the callback before the request is enqueued, so its handlers
    // exist when a response arrives.
    callback.action()
    val builder = ApiBuilder(restAdapter.create(ApiInterface::class.java), callback)
    pushApiTask(builder.api.getJapanHolidayJson()).enqueue(builder.callback)
}

private const val mTaskPoll = 10
private val mApiTask: Queue<Call<JsonObject>> = ConcurrentLinkedQueue()
fun pushApiTask(task: Call<JsonObject>): Call<JsonObject> {
    // Caps tracking at 11 calls: once the queue holds 11, the oldest is cancelled and dropped
    // before the new call is added, so the size stays at 11.
    if (mApiTask.size > mTaskPoll) {
        mApiTask.poll().cancel()
    }
    mApiTask.offer(task)
    return task
}

fun cancelApiTask() {
    while (!mApiTask.isEmpty()) {
        mApiTask.poll().cancel()
    }
}
