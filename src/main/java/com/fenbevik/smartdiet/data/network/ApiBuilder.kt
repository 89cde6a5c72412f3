/*
 * Assembles a Retrofit service for ApiInterface together with an ApiCallback that turns JSON
 * responses into a chosen model type. The caller's action block runs on the new callback before
 * the builder is returned, so handlers such as onSuccess and onFail are set at build time.
 * Retrofit delivers callbacks on a cached thread pool rather than the main thread, which is why
 * onFailShowAlert posts its alert to the UI thread.
 */
package com.fenbevik.smartdiet.data.network

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sawadaru.calendar.api.ApiInterface
import java.lang.reflect.Type
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Pairs the generated service with the callback configured for it. Both are public vars, so either
 * can be replaced after build.
 */
class ApiBuilder<TModel>(var api: ApiInterface, var callback: ApiCallback<TModel>) {

    /**
     * Passes a JSON object through unchanged; a non-object element such as an array makes
     * asJsonObject throw.
     */
    class Deserializer : JsonDeserializer<JsonObject> {
        override fun deserialize(
            json: JsonElement,
            type: Type,
            context: JsonDeserializationContext
        ): JsonObject {
            return json.asJsonObject
        }
    }

    companion object {
        /**
         * TModel is reified so that the anonymous TypeToken subclass captures the full type,
         * generics included, which ApiCallback later parses the body into.
         */
        inline fun <reified TModel> build(baseUrl: String, action: ApiCallback<TModel>.() -> Unit): ApiBuilder<TModel> {
            // Each call creates its own executor, client and Gson, and none of them is shared
            // between builders.
            val executorService = Executors.newCachedThreadPool()
            val gson = GsonBuilder()
                .registerTypeAdapter(JsonObject::class.java, Deserializer())
                .create()
            // Nothing of a request or response is logged (bodies may hold tokens or health data), and
            // both connect and read give up after 5 seconds.
            val client = OkHttpClient.Builder()
                .followRedirects(true)
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build()
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(executorService)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
            val callback = ApiCallback<TModel>(object : TypeToken<TModel>(){})
            callback.action()
            val instance = retrofit.create(ApiInterface::class.java)
            return ApiBuilder(instance, callback)
        }
        /**
         * Repeats build step for step, including the logging level and the timeouts.
         */
        inline fun <reified TModel> buildServer(baseUrl: String, action: ApiCallback<TModel>.() -> Unit): ApiBuilder<TModel> {
            val executorService = Executors.newCachedThreadPool()
            val gson = GsonBuilder()
                .registerTypeAdapter(JsonObject::class.java, Deserializer())
                .create()
            val client = OkHttpClient.Builder()
                .followRedirects(true)
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build()
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(executorService)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
            val callback = ApiCallback<TModel>(object : TypeToken<TModel>(){})
            callback.action()
            val instance = retrofit.create(ApiInterface::class.java)
            return ApiBuilder(instance, callback)
        }
    }
}
