// Stands in for the Japanese public holiday server that RestClient's getJapanHolidayJson asks
// (GET api/v1/date.json through com.sawadaru.calendar.api.ApiInterface), which is not reachable
// here. It serves, on 127.0.0.1 only, the JSON object "yyyy-MM-dd" -> holiday name read from its
// data file (stubs/holidays/holidays.json, a list of real Japanese public holidays), read anew
// for each request. The app asks it once KEY_HOLIDAY_BASE_URL holds its base URL.
// Start it alone: java -cp <classes and kotlin-stdlib> com.fenbevik.smartdiet.stubs.HolidayServerKt PORT [DATA_FILE]
package com.fenbevik.smartdiet.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class HolidayServer private constructor(private val server: HttpServer) {

    val port: Int get() = server.address.port

    /** The value for KEY_HOLIDAY_BASE_URL. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun stop() = server.stop(0)

    companion object {
        /** The path ApiInterface.getJapanHolidayJson asks for. */
        const val PATH = "/api/v1/date.json"

        /** The data file, relative to the project root (the working directory of mvn and its tests). */
        val DEFAULT_DATA_FILE = File("stubs/holidays/holidays.json")

        /** Port 0 picks a free port; read it back from [port]. */
        fun start(port: Int = 0, dataFile: File = DEFAULT_DATA_FILE): HolidayServer {
            require(dataFile.isFile) { "Holiday data file not found: ${dataFile.absolutePath}" }
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            server.createContext("/") { exchange -> answer(exchange, dataFile) }
            server.start()
            return HolidayServer(server)
        }

        private fun answer(exchange: HttpExchange, dataFile: File) {
            try {
                val status = when {
                    exchange.requestURI.path != PATH -> 404
                    exchange.requestMethod != "GET" -> 405
                    else -> 200
                }
                if (status != 200) {
                    exchange.sendResponseHeaders(status, -1)
                    return
                }
                val body = dataFile.readBytes()
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            } finally {
                exchange.close()
            }
        }
    }
}

/** Starts the server on the port given as the first argument (0 or none: a free port). */
fun main(args: Array<String>) {
    val server = HolidayServer.start(
        args.getOrNull(0)?.toInt() ?: 0,
        args.getOrNull(1)?.let { File(it) } ?: HolidayServer.DEFAULT_DATA_FILE
    )
    println("Holiday server: ${server.baseUrl} (GET ${HolidayServer.PATH.removePrefix("/")})")
}
