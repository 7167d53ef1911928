package lantevan.download

import android.webkit.CookieManager
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

typealias LanteVanNetworkManager = NetworkManager

object NetworkManager {
    /**
     * The API server's base URL: the setting "apiBaseUrl", the placeholder host when unset.
     */
    @JvmStatic
    val baseUrl: String get() = AppUtils.preferences.getString("apiBaseUrl", null) ?: "https://www.storage-host.example/"

    /**
     * A getter, not a stored value: every read builds a new Retrofit and ApiService over the
     * shared client.
     */
    @JvmStatic
    val service: ApiService get() = createService(baseUrl)


    /**
     * One client serves every service built by createService, so these timeouts apply to all
     * endpoints.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()


    /**
     * Registered ahead of the Gson factory, so Retrofit asks it first. It never returns null, so
     * every response body goes through NullOnEmptyConverter.
     */
    private val nullOnEmptyConverterFactory = object : Converter.Factory() {
        override fun responseBodyConverter(
                type: Type,
                annotations: Array<Annotation>,
                retrofit: Retrofit
        ): Converter<ResponseBody, *>? =
                NullOnEmptyConverter(this, retrofit, type, annotations)
    }

    /**
     * Runs in its own IO scope, so the returned Job is the only handle. A failure cancels that
     * scope with a message instead of throwing.
     */
    fun initUserNo() = CoroutineScope(Dispatchers.IO).launch {
        val cookie = CookieManager.getInstance().getCookie("https://m.cloudbox.example/") ?: ""
        var cookieJson = cookie
        if(cookie.isNotEmpty()) {
            // Send the cookies as a JSON object of name/value pairs; the raw string is kept if that fails
            try {
                val cookieMap = JsonObject()
                // "sid=abc; lang=en" becomes {"sid":"abc","lang":"en"}. A part with no "=" uses
                // its text as both key and value, a value keeps any "=" after the first, and a
                // repeated name keeps the last value.
                cookie.split(";").forEach {
                    val kv = it.trim().split("=", limit = 2)
                    val key = kv.firstOrNull()
                    val value = kv.lastOrNull()

                    cookieMap.add(key, if(value == null) JsonNull.INSTANCE else JsonPrimitive(value))
                }

                if(cookieMap.size() > 0) {
                    cookieJson = Gson().toJson(cookieMap)
                }
            } catch (exc: Exception) {}
        }

        // execute() blocks, which the IO dispatcher allows; network errors end the job here.
        val call = try {
            service.init("init", "1.2.5", "com.example.storageapp", cookieJson).execute()
        } catch (exc: Exception) {
            cancel("Server has problem_2")
            return@launch
        }

        if(!call.isSuccessful) {
            cancel("Server has problem")
            return@launch
        }

        val data = call.body() ?: kotlin.run {
            cancel("body is null")
            return@launch
        }

        // Each value is saved in its own edit, so a missing or mistyped field stops the ones after
        // it while the earlier ones stay saved.
        try {
            val userNo = data["userNo"].asInt
            AppUtils.preferenceHandler.edit {
                putInt("userNo", userNo)
            }

            val isChargeShopReady = data["isChargeShopReady"].asBoolean
            AppUtils.preferenceHandler.edit {
                putBoolean("isChargeShopReady", isChargeShopReady)
            }

            val chargeShopNative = data["chargeShopNative"].asBoolean
            AppUtils.preferenceHandler.edit {
                putBoolean("chargeShopNative", chargeShopNative)
            }

            // Held in memory only; it is not written to preferences.
            AppUtils.cleanupEnabled = data["deleteStreamingCache"].asBoolean

        } catch (exc: Exception) {}
    }

    fun isServerAlive() = CoroutineScope(Dispatchers.IO).launch {
        val response = try {
            service.getStatus().execute()
        } catch (exc: Exception) {
            cancel("Server has problem_2")
            return@launch
        }
        if(!response.isSuccessful) {
            cancel("Server has problem")
            return@launch
        }

        val body = response.body()
        // Only the exact body "ok" counts as alive.
        if(body == null || body != "ok") {
            cancel("Server has problem_2")
        }
    }

    fun createService(baseUrl: String): ApiService {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(nullOnEmptyConverterFactory)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().setLenient().create()))
                .build()
                .create(ApiService::class.java)
    }

    /**
     * Every POST goes to the same script; the "mode" field picks the action.
     */
    interface ApiService {
        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun getLocale(
                @Field("mode") mode: String,
                @Field("version") version: String,
                @Field("package") packageName: String,
                @Field("locale") locale: String
        ): Call<JsonObject>

        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun completePayment(
                @Field("mode") m: String = "purchase",
                @Field("price") price: Int = 0,
                @Field("type") type: Int,
                @Field("isForeign") isForeign: Boolean = false,
                @Field("resultJson") resultJson: String,
                @Field("isSuccess") isSuccess: Boolean = true,
                @Field("userNo") userNo: Int,
                @Field("payIdx") payIdx: Int = 0
        ): Call<JsonObject>

        @GET("status.php")
        fun getStatus(): Call<String>

        /**
         * The version and package defaults repeat the values initUserNo sends, so keep them in
         * step.
         */
        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun consumePurchase(
                @Field("mode") m: String = "forcingConsume",
                @Field("price") price: Int,
                @Field("orderId") orderId: String,
                @Field("resultJson") resultJson: String,

                @Field("userNo") userNo: Int,

                @Field("version") version: String = "1.2.5",
                @Field("package") packageName: String = "com.example.storageapp"
        ): Call<JsonObject>

        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun init(
                @Field("mode") m: String,
                @Field("version") version: String,
                @Field("package") packageName: String,
                @Field("cookie") cookieJson: String
        ): Call<JsonObject>

        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun countDownload(
                @Field("mode") m: String,
                @Field("category") category: Int,
                @Field("boardidx") idx: Long,
                @Field("fileidx") usageNo: String,
                @Field("encode_userno") encoded: String,
                @Field("version") version: String,
                @Field("package") packageName: String,
                @Field("isSingle") isSingle: Boolean,

                @Field("counting") counting: Boolean
        ): Call<JsonObject>
    }
}
