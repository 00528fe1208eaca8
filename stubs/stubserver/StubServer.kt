// Stand-in for the three servers the app talks to through ApiClient (none can be had):
//   /app/   the app's own server (type 2): agreement links and pages, update config, feedback (stored in a file);
//   /ring/  the ring server (type 4): columns, rings per column, search, hot words, cover and audio files;
//   /astro/ the fortune server (type 6): fortunes of the twelve signs for today, tomorrow, week, month, year.
// It serves data.json (beside this file), pages (px, ps), filters and searches (w) it, and refuses a wrong
// account key ("a" on the ring server, "appkey" on the fortune server). Covers are cover.png; the audio is a
// tone made at start. Run standalone with main (optional argument: the port).
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDate
import java.util.Random
import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.sin

class StubServer(private val data: JsonObject, private val feedbackFile: File) {

    private val gson = Gson()
    private val cover = StubServer::class.java.getResourceAsStream("/stubserver/cover.png")!!.readBytes()
    private val tone = makeTone()
    private val ringKey = data.getAsJsonObject("keys")["ring"].asString
    private val fortuneKey = data.getAsJsonObject("keys")["fortune"].asString
    private val columns = data.getAsJsonArray("columns").map { it.asJsonObject }
    private val rings = data.getAsJsonArray("rings").map { it.asJsonObject }
    private val astro = data.getAsJsonObject("astro")

    /** Search counts of words; seeded from data.json, raised by every search that finds rings. */
    private val hotWords = LinkedHashMap<String, Int>().apply {
        data.getAsJsonObject("hotWords").entrySet().forEach { put(it.key, it.value.asInt) }
    }

    fun start(port: Int): StubServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.executor = Executors.newFixedThreadPool(4)
        server.start()
        return this
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val params = parseForm(ex.requestURI.rawQuery) +
                if (ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")) parseForm(body) else emptyMap()
            val host = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1")
            when {
                path.startsWith("/app/") -> appServer(ex, path.removePrefix("/app/"), body, host)
                path.startsWith("/ring/file/") -> ringFile(ex, path.removePrefix("/ring/file/"))
                path.startsWith("/ring/") -> {
                    if (params["a"] != ringKey) send(ex, 403, json(mapOf("code" to 403, "msg" to "invalid account key")))
                    else ringServer(ex, path.removePrefix("/ring/"), params, host)
                }
                path == "/astro/fortune" -> send(ex, 200, json(fortune(params)))
                else -> send(ex, 404, json(mapOf("code" to 404, "msg" to "not found")))
            }
        } catch (e: Exception) {
            send(ex, 500, json(mapOf("code" to 500, "msg" to e.toString())))
        } finally {
            ex.close()
        }
    }

    private fun appServer(ex: HttpExchange, path: String, body: String, host: String) {
        when {
            path == "agreement/list" -> send(ex, 200, json(ok(data.getAsJsonArray("agreements").map {
                val type = it.asJsonObject["protocolType"].asInt
                mapOf("protocolType" to type, "protocolUrl" to "$host/app/page/$type.html")
            })))
            path.startsWith("page/") -> {
                val type = path.removePrefix("page/").removeSuffix(".html")
                val page = data.getAsJsonArray("agreements").map { it.asJsonObject }
                    .firstOrNull { it["protocolType"].asString == type }
                if (page == null) send(ex, 404, "no such page", "text/plain")
                else send(ex, 200, "<html><head><meta charset=\"utf-8\"><title>${page["title"].asString}</title></head>" +
                    "<body><h3>${page["title"].asString}</h3><p>${page["text"].asString}</p></body></html>", "text/html")
            }
            path == "feedback" -> {
                val bean = JsonParser.parseString(body).asJsonObject
                val content = bean["content"]?.takeIf { !it.isJsonNull }?.asString
                if (content.isNullOrBlank()) {
                    send(ex, 200, json(mapOf("code" to 400, "message" to "反馈内容为空")))
                    return
                }
                val id = synchronized(this) {
                    feedbackFile.parentFile?.mkdirs()
                    bean.addProperty("time", System.currentTimeMillis())
                    feedbackFile.appendText(gson.toJson(bean) + "\n")
                    feedbackFile.readLines().size
                }
                send(ex, 200, json(ok(id.toString())))
            }
            path == "config/update" -> {
                val req = JsonParser.parseString(body).asJsonObject
                val config = data.getAsJsonArray("updates").map { it.asJsonObject }.firstOrNull {
                    it["appSource"] == req["appSource"] && it["configKey"] == req["configKey"]
                }
                val info = if (config == null) mapOf("status" to 0)
                else mapOf("status" to 1, "configValue" to gson.toJson(config["value"]).replace("{host}", host))
                send(ex, 200, json(ok(info)))
            }
            else -> send(ex, 404, json(mapOf("code" to 404, "message" to "not found")))
        }
    }

    private fun ringServer(ex: HttpExchange, path: String, params: Map<String, String>, host: String) {
        when (path) {
            "column/list" -> {
                val children = page(columns.filter { it["parent"]?.asString == params["id"] }, params)
                send(ex, 200, json(mapOf("data" to mapOf("cols" to children?.map { col ->
                    column(col, host) + ("cols" to columns.filter { it["parent"]?.asString == col["id"].asString }.map { column(it, host) })
                }))))
            }
            "audio/list" -> send(ex, 200, json(mapOf("data" to page(rings.filter { r ->
                r.getAsJsonArray("cols").any { it.asString == params["id"] }
            }, params)?.map { ring(it, host) })))
            "audio/search" -> {
                val word = params["w"].orEmpty().trim()
                val found = if (word.isEmpty()) emptyList() else rings.filter {
                    it["title"].asString.contains(word, true) || it["singer"].asString.contains(word, true)
                }
                if (found.isNotEmpty() && params["px"] == "0") synchronized(hotWords) { hotWords[word] = (hotWords[word] ?: 0) + 1 }
                send(ex, 200, json(mapOf("data" to page(found, params)?.map { ring(it, host) })))
            }
            "search/hot" -> send(ex, 200, json(mapOf("data" to synchronized(hotWords) {
                hotWords.entries.sortedByDescending { it.value }.take(10).map { it.key }
            })))
            else -> send(ex, 404, json(mapOf("code" to 404, "msg" to "not found")))
        }
    }

    /** cover/<id>.png of a known ring or column, audio/<id>.wav of a known ring. */
    private fun ringFile(ex: HttpExchange, path: String) {
        val id = path.substringAfter('/').substringBeforeLast('.')
        when {
            path.startsWith("cover/") && (rings + columns).any { it["id"].asString == id } -> send(ex, 200, cover, "image/png")
            path.startsWith("audio/") && rings.any { it["id"].asString == id } -> {
                // A resumed download asks for "Range: bytes=N-": the rest of the file from byte N.
                val from = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
                if (from == null) send(ex, 200, tone, "audio/wav") else {
                    ex.responseHeaders.add("Content-Range", "bytes $from-${tone.size - 1}/${tone.size}")
                    send(ex, 206, tone.copyOfRange(from, tone.size), "audio/wav")
                }
            }
            else -> send(ex, 404, "not found", "text/plain")
        }
    }

    private fun column(col: JsonObject, host: String) = mapOf(
        "id" to col["id"].asString, "name" to col["name"].asString,
        "simg" to "$host/ring/file/cover/${col["id"].asString}.png"
    )

    private fun ring(r: JsonObject, host: String) = mapOf(
        "id" to r["id"].asString, "title" to r["title"].asString, "singer" to r["singer"].asString,
        "imgurl" to "$host/ring/file/cover/${r["id"].asString}.png",
        "audiourl" to "$host/ring/file/audio/${r["id"].asString}.wav"
    )

    /** Page px (from 0) of size ps (default 20); null when the page is empty. */
    private fun <T> page(list: List<T>, params: Map<String, String>): List<T>? {
        val size = params["ps"]?.toIntOrNull() ?: 20
        val index = params["px"]?.toIntOrNull() ?: 0
        return list.drop(index * size).take(size).ifEmpty { null }
    }

    /** Fortune of sign astroid (1 = 白羊座 … 12 = 双鱼座), drawn from the phrase pools per sign and date. */
    private fun fortune(params: Map<String, String>): Map<String, Any?> {
        if (params["appkey"] != fortuneKey) return mapOf("status" to 101, "msg" to "APPKEY无效", "result" to null)
        val id = params["astroid"]?.toIntOrNull()
        if (id == null || id !in 1..12) return mapOf("status" to 202, "msg" to "星座ID错误", "result" to null)
        val today = LocalDate.now()
        return mapOf("status" to 0, "msg" to "ok", "result" to mapOf(
            "astroid" to id, "astroname" to astro.getAsJsonArray("signs")[id - 1].asString,
            "today" to day(id, today), "tomorrow" to day(id, today.plusDays(1)),
            "week" to period(id, 1L * today.year * 60 + today.dayOfYear / 7),
            "month" to period(id, 2L * today.year * 20 + today.monthValue),
            "year" to period(id, 3L * today.year)
        ))
    }

    private fun day(id: Int, date: LocalDate): Map<String, Any> {
        val rnd = Random(id * 7919L + date.toEpochDay())
        return mapOf(
            "summary" to 1 + rnd.nextInt(5), "love" to 1 + rnd.nextInt(5), "money" to 1 + rnd.nextInt(5),
            "career" to 1 + rnd.nextInt(5), "health" to 1 + rnd.nextInt(5),
            "star" to pick("signs", rnd), "color" to pick("colors", rnd),
            "number" to (1 + rnd.nextInt(9)).toString(), "presummary" to pick("presummary", rnd)
        )
    }

    private fun period(id: Int, seed: Long): Map<String, String> {
        val rnd = Random(id * 104729L + seed)
        return listOf("job", "love", "money", "career", "health").associateWith { pick(it, rnd) }
    }

    private fun pick(pool: String, rnd: Random): String = astro.getAsJsonArray(pool).let { it[rnd.nextInt(it.size())].asString }

    private fun ok(data: Any?) = mapOf("code" to 200, "message" to "ok", "data" to data)

    private fun json(value: Any?) = gson.toJson(value)

    private fun send(ex: HttpExchange, status: Int, text: String, type: String = "application/json") =
        send(ex, status, text.toByteArray(Charsets.UTF_8), type)

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", if (type.startsWith("text") || type.endsWith("json")) "$type; charset=utf-8" else type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun parseForm(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    /** One second of a 660 Hz tone fading out, 16-bit mono PCM WAV at 16 kHz. */
    private fun makeTone(): ByteArray {
        val rate = 16000
        val samples = rate
        val buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) {
            val fade = 1.0 - i.toDouble() / samples
            buf.putShort((sin(2 * PI * 660 * i / rate) * 12000 * fade).toInt().toShort())
        }
        return buf.array()
    }

    companion object {
        /** Where feedback is stored: system property stubserver.dir, else <tmp>/stubserver. */
        @JvmStatic
        fun feedbackFile() = File(System.getProperty("stubserver.dir") ?: (System.getProperty("java.io.tmpdir") + "/stubserver"), "feedback.jsonl")

        @JvmStatic
        fun load(): StubServer {
            val text = StubServer::class.java.getResourceAsStream("/stubserver/data.json")!!.readBytes().toString(Charsets.UTF_8)
            return StubServer(JsonParser.parseString(text).asJsonObject, feedbackFile())
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = load()
            val port = args.firstOrNull()?.toInt() ?: server.data["port"].asInt
            server.start(port)
            println("Stand-in servers on http://127.0.0.1:$port/ (app/, ring/, astro/); feedback in ${feedbackFile()}")
        }
    }
}
