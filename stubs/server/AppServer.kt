// Stand-in for the app's server: a small HTTP server on this machine (127.0.0.1) that keeps one
// user's balances, sign-in, box and rewards, and applies their rules. Each request is a POST of
// JSON params; each answer is {"errorCode": 0, "data": ...} or a non-zero errorCode with a msg.
// The runner and the tests start it; the app never does.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDate

object AppServer {
    const val BOX_TIMES = 10
    const val BOX_COIN = 100
    const val BOX_COOL_DOWN = 600L
    const val CIRCLE_COIN = 50
    const val CIRCLE_MAX_COIN = 150
    const val CIRCLE_RED_CENTS = 30
    const val UNLOCK_COIN = 30

    private class Refused(val code: Int, message: String) : Exception(message)

    private var http: HttpServer? = null

    var coin = 0
    var redCents = 0
    var signInDays = 0
    var lastSignIn: LocalDate? = null
    var boxDay: LocalDate? = null
    var boxTimes = 0
    /** When the box can be opened next (System.currentTimeMillis). */
    var boxReadyAt = 0L

    /** Starts the server on [port] (once a process) with a new user. */
    @Synchronized
    fun start(port: Int) {
        if (http == null) {
            http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { exchange ->
                    val params = exchange.requestBody.reader().readText()
                        .let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject }
                    val body = Gson().toJson(
                        try {
                            mapOf("errorCode" to 0, "data" to answer(exchange.requestURI.path.trimStart('/'), params))
                        } catch (e: Refused) {
                            mapOf("errorCode" to e.code, "msg" to e.message)
                        }
                    ).toByteArray()
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                }
                start()
            }
        }
        coin = 0; redCents = 0; signInDays = 0; lastSignIn = null; boxDay = null; boxTimes = 0; boxReadyAt = 0
    }

    @Synchronized
    private fun answer(path: String, params: JsonObject): Any = when (path) {
        "video/signIn/info" -> signInfo()
        "video/signIn/act" -> {
            if (lastSignIn == LocalDate.now()) throw Refused(1, "今日已签到")
            signInDays = if (signInDays >= 7) 1 else signInDays + 1
            lastSignIn = LocalDate.now()
            signInfo()
        }
        "video/coin/info" -> mapOf("coin" to coin)
        "video/redpacket/info" -> mapOf("money" to redCents / 100.0)
        "video/box/info" -> {
            newBoxDay()
            mapOf("can_receive_times" to BOX_TIMES, "today_received_times" to boxTimes, "max_coin" to BOX_COIN,
                "cd_time" to maxOf(0, (boxReadyAt - System.currentTimeMillis() + 999) / 1000))
        }
        "video/box/reward" -> {
            newBoxDay()
            if (boxTimes >= BOX_TIMES) throw Refused(2, "今日宝箱已开完")
            if (System.currentTimeMillis() < boxReadyAt) throw Refused(3, "宝箱冷却中")
            boxTimes++
            coin += BOX_COIN
            boxReadyAt = System.currentTimeMillis() + BOX_COOL_DOWN * 1000
            mapOf("coin" to BOX_COIN, "cd_time" to BOX_COOL_DOWN)
        }
        "video/circle/info" -> circle(CIRCLE_COIN, CIRCLE_RED_CENTS, CIRCLE_MAX_COIN)
        "video/circle/reward", "video/task/reward" ->
            if (params.get("was_double")?.asBoolean == true) pay(CIRCLE_MAX_COIN, CIRCLE_RED_CENTS) else pay(CIRCLE_COIN, 0)
        "video/drama/unlock/reward" -> {
            coin += UNLOCK_COIN
            mapOf("coin" to UNLOCK_COIN)
        }
        "video/withdraw" -> {
            val amount = params.get("amount")?.asInt ?: 0
            if (amount <= 0 || amount * 100 > redCents) throw Refused(4, "余额不足")
            redCents -= amount * 100
            mapOf("amount" to amount)
        }
        else -> throw Refused(404, "no such path: $path")
    }

    private fun signInfo() = mapOf(
        "today_sign_in_status" to if (lastSignIn == LocalDate.now()) 1 else 0, "sign_in_days" to signInDays
    )

    private fun newBoxDay() {
        if (boxDay != LocalDate.now()) {
            boxDay = LocalDate.now()
            boxTimes = 0
        }
    }

    private fun pay(coins: Int, cents: Int): Map<String, Any> {
        coin += coins
        redCents += cents
        return circle(coins, cents, coins)
    }

    private fun circle(coins: Int, cents: Int, maxCoins: Int) =
        mapOf("coin" to coins, "red_packet" to cents / 100.0, "max_coin" to maxCoins)
}
