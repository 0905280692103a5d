/*
 * Talks to the app's server. Http posts JSON on a new thread and wraps the parsed reply, and
 * request adds the error check and the hop back to the main thread. Callers of request see only
 * answers with errorCode 0; anything else, including no answer at all, reaches them as null.
 */
package configs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ys.peaswalk.R
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/** The app's server API at the base_url setting. */
val Kue.http: Http
    get() = Http(context.getString(R.string.base_url))

/** The server's answer, `{"errorCode": .., "data": ..}`; null body when there was none. */
class HttpResponse(val body: JsonObject?) {
    val data: JsonElement? get() = body?.get("data")
}

/** 0 when the server did what was asked; -1 when it could not be reached. */
val HttpResponse.errorCode: Int
    get() = body?.get("errorCode")?.asInt ?: -1

/**
 * Maps the data field onto cls with Gson; errorCode is not checked here.
 */
fun <T> HttpResponse.get(cls: Class<T>): T = Gson().fromJson(data, cls)

class HttpRequest {
    var url = ""
    var params: Map<String, Any> = emptyMap()
    internal var callback: (HttpResponse) -> Unit = {}

    /** [callback] gets the answer, on a worker thread. */
    fun then(callback: (HttpResponse) -> Unit) {
        this.callback = callback
    }
}

class Http(private val baseUrl: String) {
    /** POSTs the request's params as JSON to the base URL + its url, off the main thread. */
    fun post(block: HttpRequest.() -> Unit) {
        val request = HttpRequest().apply(block)
        // The block is applied on the caller's thread; only the send and the callback run on the
        // new thread.
        thread { request.callback(HttpResponse(send(request))) }
    }

    private fun send(request: HttpRequest): JsonObject? = try {
        (URL(baseUrl + request.url).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(Gson().toJson(request.params).toByteArray()) }
            // An HTTP error status makes inputStream throw an IOException, so it ends in the catch
            // below just like a lost connection.
            JsonParser.parseString(inputStream.bufferedReader().use { it.readText() }).asJsonObject
        }
    } catch (e: IOException) {
        LogUtils.debug("Http", "${request.url}: $e")
        // A null body turns into errorCode -1 for the caller.
        null
    }
}

/** POSTs to the server; [block] gets the answer on the main thread, or null when it was refused or not reached. */
fun request(path: String, params: Map<String, Any> = emptyMap(), block: (HttpResponse?) -> Unit) {
    Kue.kue.http.post {
        url = path
        this.params = params
        // For example, {"errorCode":0,"data":{..}} reaches block as a response, while
        // {"errorCode":2} and an unreached server both give null.
        then { response ->
            GlobalScope.launch(Dispatchers.Main) { block(response.takeIf { it.errorCode == 0 }) }
        }
    }
}
