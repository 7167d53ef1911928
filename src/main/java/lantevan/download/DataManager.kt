package lantevan.download

import app.parcel.ParcelData
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Turns the server's answers into the app's items.
 */
object DataManager {
    /** Reads the server's items, naming each field by its @SerializedName. */
    @JvmField
    val gson: Gson = Gson()

    @JvmStatic
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /**
     * Reads the server's "filelist" ({"1": item, "2": item, ...}) in its order: grid items
     * (ParsedGridData) for the h_ modes, plain items (ParsedGenericData) for the n_ modes.
     */
    @JvmStatic
    fun loadFileList(mode: String, filelist: JsonObject): ArrayList<ParcelData> {
        val type = if (mode.startsWith("h_")) ParcelData.ParsedGridData::class.java else ParcelData.ParsedGenericData::class.java
        val list = ArrayList<ParcelData>()
        for ((_, item) in filelist.entrySet()) {
            list.add(gson.fromJson(item, type))
        }
        return list
    }
}
