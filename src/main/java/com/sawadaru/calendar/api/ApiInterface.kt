package com.sawadaru.calendar.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET

interface ApiInterface {
    // The holiday server answers one JSON object of "yyyy-MM-dd" to holiday name.
    @GET("api/v1/date.json")
    fun getJapanHolidayJson(): Call<JsonObject>
}
