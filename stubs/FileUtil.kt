// Stand-in for the engine's file access (rs.lib.mp.file.FileUtil): reads JSON from the classpath.
package rs.lib.mp.file

import java.io.IOException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

object FileUtil {
    fun readJson(path: String): JsonObject {
        val stream = FileUtil::class.java.classLoader.getResourceAsStream(path) ?: throw IOException("no file: $path")
        return Json.parseToJsonElement(stream.use { it.reader().readText() }).jsonObject
    }
}
