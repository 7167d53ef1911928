/*
 * Shows the app's web content in a WebView subclass that installs its own chrome client, page
 * client and a JavaScript bridge named "app" when it is constructed. Navigation goes through
 * shouldOverrideUrlLoading: two special hosts are handled in the app, http and https load in
 * place, and any other scheme is passed to openIntentUrl as an intent. onPageStarted records
 * whether the new page is on the app's own https host, and every bridge method checks that flag
 * before acting. Media permission requests are checked against the same host by their origin.
 * Main-frame load errors and some bridge calls reach the rest of the app as EventBusManager events
 * or broadcasts.
 */
package com.zaltalix.lantevan.component

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import application.WApplication

import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.activity.DeepLinkActivity

import java.io.InputStream
import java.net.URISyntaxException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import listener.WebViewListener

import app.parcel.ParcelData

import util.AnalyticsEvents
import lantevan.download.AppUtils
import util.EventBusData
import util.EventBusManager

import storage.viewmodel.PlayerViewModel

/**
 * The view also acts as its own touch listener, registered at the end of init.
 */
class LanteVanWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs, 0), View.OnTouchListener {
    /**
     * Receives page, window and dark-mode callbacks; every call uses a safe call, so while it is
     * null those events are dropped.
     */
    var webViewListener : WebViewListener? = null

    // Whether the page shown is the app's own site: only it may use the bridge and the media it asks for
    @Volatile
    private var appPageShown = false

    /**
     * Needs both the https scheme and an exact host match, so an http URL or a subdomain gives
     * false, and a null Uri gives false as well.
     */
    private fun isAppPage(url: Uri?) = url?.scheme == "https" && url.host == "m.cloudbox.example"

    inner class LanteVanChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // The callback is parked in a shared AppUtils slot, and the receiver of the
            // "fileUpload" broadcast must complete it; because this returns true, the WebView
            // waits for that callback.
            AppUtils.filePathCallback = filePathCallback
            context.sendBroadcast(Intent("fileUpload"))
            return true
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // Returning true claims the new window, so the listener has to attach a WebView to
            // resultMsg for the popup to load.
            webViewListener?.onCreateWindow(resultMsg)
            return true
        }
        override fun onPermissionRequest(request: PermissionRequest?) {
            // Every requested resource is granted only when the origin is the app's host; other
            // origins are denied, and a null request is ignored.
            if (isAppPage(request?.origin)) request?.grant(request.resources) else request?.deny()
        }
    }

    inner class LanteVanWebViewClient : WebViewClient() {
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // Subresource failures stop here; a null request is not false, so it still falls
            // through and reports an empty URL.
            if (request?.isForMainFrame == false) return

            val currentUrl = if(request?.url != null) {
                request?.url.toString()
            } else {
                ""
            }

            // Posts from a fresh coroutine on the main dispatcher, so the event is delivered on
            // the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                EventBusManager.post(EventBusData.ConnectionError(1013, currentUrl))
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A request without a URL returns false, and the WebView loads it itself.
            request?.url?.let {
                    url: Uri ->
                webViewListener?.onPageStarted()
                // ex) custom scheme 사용할 경우, 아래와 같은 추가 예외처리를 해준다.
                if(url.host == "deeplink.example") {
                    // The flag is set before DeepLinkActivity starts, with the link passed as the
                    // intent data.
                    PlayerViewModel.helpShown = true
                    context.startActivity(Intent(context, DeepLinkActivity::class.java).apply {
                        data = url
                    })
                } else if(url.host == "applink.example") {
                    val uri = url.toString()
                    // Any "darkMode" text in the whole URL triggers this branch, but only the
                    // query value "true" turns dark mode on; "TRUE", a missing value or anything
                    // else gives false.
                    if(uri.contains("darkMode")) {
                        var isDarkMode = false
                        var uriData = url.getQueryParameter("darkMode")
                        when(uriData) {
                            "true" -> {
                                isDarkMode = true
                            }
                            "false" -> {
                                isDarkMode = false
                            }
                        }
                        webViewListener?.onDarkModeChanged(isDarkMode)

                        var showMessage = context.getString(R.string.activity_main_18)
                        // Cancels the toast stored in AppUtils before replacing it, so repeated
                        // links do not queue messages.
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(WApplication.appContext, showMessage, Toast.LENGTH_LONG)
                        AppUtils.toast!!.show()
                    }
                } else if(url.scheme == "http" || url.scheme == "https") {
                    return false
                } else {
                    // Every other scheme, such as intent: or market:, is launched as an Android
                    // intent and not loaded in the view.
                    openIntentUrl(this@LanteVanWebView, url.toString())
                }
                // All handled branches return true, including an applink URL without "darkMode",
                // so the WebView never loads them.
                return true
            } ?: return false
        }

        /**
         * String overload, called on older API levels; it routes hosts and schemes through the
         * same branches.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            val uri = Uri.parse(url)
            webViewListener?.onPageStarted()
            // ex) custom scheme 사용할 경우, 아래와 같은 추가 예외처리를 해준다.
            if (uri.host == "deeplink.example") {
                context.startActivity(Intent(context, DeepLinkActivity::class.java).apply {
                    data = uri
                })
            } else if(uri.host == "applink.example") {
                val uriData = url.toString()
                if(uriData.contains("darkMode")) {
                    var isDarkMode = false
                    var uriData = uri.getQueryParameter("darkMode")
                    when(uriData) {
                        "true" -> {
                            isDarkMode = true
                        }
                        "false" -> {
                            isDarkMode = false
                        }
                    }
                    webViewListener?.onDarkModeChanged(isDarkMode)

                    var showMessage = context.getString(R.string.activity_main_18)
                    AppUtils.toast?.cancel()
                    AppUtils.toast = Toast.makeText(WApplication.appContext, showMessage, Toast.LENGTH_LONG)
                    AppUtils.toast!!.show()
                }
            } else if(uri.scheme == "http" || uri.scheme == "https") {
                return false
            } else {
                openIntentUrl(this@LanteVanWebView, url)
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Recomputed at every page start, so the bridge's gate follows whichever page is
            // loading now.
            appPageShown = isAppPage(url?.let { Uri.parse(it) })
            webViewListener?.onTitleChanged(url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            webViewListener?.onPageFinished()
            // Writes cookies to persistent storage after each page so the session survives the
            // process being killed.
            CookieManager.getInstance().flush()
            // Exact string comparison, so the same page with a query string or without the
            // trailing slash sends no event.
            if(url == "https://m.cloudbox.example/") {
                AnalyticsEvents.loginPageConnect()
            }
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            // URL 마지막 경로와 같은 이름의 asset 이 있으면 로컬 파일로 응답한다.
            var path = ""
            try {
                // Takes the text after the last "/", query included: ".../js/app.js?v=2" gives
                // "app.js?v=2", while a URL ending in "/" gives "" and skips the asset lookup; a
                // null request becomes the string "null".
                path = request?.url.toString().split("/").last()
            } catch (e: Exception) {
            }
            if(path.isNotEmpty()) {
                try {
                    // open throws when no asset has that name; the exception is swallowed and the
                    // request goes on to the network.
                    val stream: InputStream = resources.assets.open(path)
                    return WebResourceResponse("", "", stream)
                } catch (e: Exception) {
                }
            }
            return super.shouldInterceptRequest(view, request)
        }
    }

    inner class AppJavascriptInterface {
        @JavascriptInterface
        fun loginStatus(userNo: Int, isLogin: Boolean) {
            if (!appPageShown) return
            var no = userNo
            // A logged-out user is stored as -1, the same default that inAppPurchase reads back.
            if(!isLogin) no = -1
            val editor = AppUtils.preferenceHandler.edit()
            editor.putInt("userNo", no)
            editor.apply()
        }

        @JavascriptInterface
        fun openExternal(url: String?) {
            if (!appPageShown) return
            url?.let {
                // Opens any URI the page passes with ACTION_VIEW; a null url does nothing.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }

        @JavascriptInterface
        fun inAppPurchase(
            productId: String,
            marketId: Int,
            isRepeat: Boolean,
            price: Int,
            trialDays: Int,
            isProduct: Boolean,
        ) {
            if (!appPageShown) return
            // The page's fields by meaning: marketId is the server's payment index, isProduct a
            // point item, isRepeat a subscription; trialDays has no place in the data.
            val inAppPurchaseData = ParcelData.InAppPurchaseData(
                productId,
                marketId,
                isProduct,
                price,
                AppUtils.preferenceHandler.getInt("userNo", -1),
                isRepeat,
            )
            // The purchase data travels as a parcelable extra on a broadcast.
            val intent = Intent("requestInAppPurchase")
            intent.putExtra("extra_in_app_purchase", inAppPurchaseData)
            context.sendBroadcast(intent)
        }

        @JavascriptInterface
        fun buy(postName: String, idx: String, type: String) {
            if (!appPageShown) return
            // Only the type strings "0", "1" and "2" map to an event code; any other value returns
            // without posting.
            val code = when(type) {
                "2" -> 1003

                "0" -> 1001

                "1" -> 1002
                else -> return
            }
            CoroutineScope(Dispatchers.Main).launch {
                EventBusManager.post(EventBusData.ConnectionError(code, ""))
            }
        }
    }

    /**
     * Drops the "; wv" WebView marker and appends a token, e.g. "(Linux; Android 13; wv)
     * AppleWebKit/..." becomes "(Linux; Android 13) AppleWebKit/... sampleApp"; running it twice
     * would append the token twice.
     */
    private fun getCustomUserAgentString(): String {
        /****** User Agent String *******/
        // 원래 User-Agent에 붙여서 보내기
        return settings.userAgentString.replace("; wv)", ")") + " sampleApp"
    }

    init {
        webChromeClient = LanteVanChromeClient()
        webViewClient = LanteVanWebViewClient()
        // Exposed to every page as window.app, so the page-host check inside each method is what
        // limits its use.
        addJavascriptInterface(AppJavascriptInterface(), "app")
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // The cache is cleared on every construction, and LOAD_NO_CACHE below keeps pages from
        // being served from it.
        clearCache(true)      // 캐시 데이터 삭제
        requestFocus(FOCUS_DOWN) // 웹페이지의 포커스를 아래로 설정

        // web 환경 세팅
        settings.apply {
            saveFormData = true
            javaScriptEnabled = true
            // Together with setSupportMultipleWindows, this sends window.open calls to
            // onCreateWindow.
            javaScriptCanOpenWindowsAutomatically = true
            // 줌인줌 아웃 사용 유무
            builtInZoomControls = true
            // 이미지 리소스 로딩
            loadsImagesAutomatically = true
            useWideViewPort = true
            // localstorage 사용 유무
            domStorageEnabled = true
            // 화면에 웹페이지 축소해서 전체를 하나의 스크린으로 표시
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            // 웹에서 파일 액세스 사용 유무
            allowFileAccess = true
            // 줌컨트롤 사용 유무
            displayZoomControls = false
            // 여러개의 윈도우 허용 유무
            setSupportMultipleWindows(true)

            // MIXED_CONTENT_COMPATIBILITY_MODE: https 페이지의 http 스크립트는 차단, 이미지/미디어는 허용
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // Reads the default agent from settings before overwriting it with the modified
            // string.
            userAgentString = getCustomUserAgentString()

            // Whether WebView should block network loading on resource load by URL.
            blockNetworkLoads = false

            // blockImage
            blockNetworkImage = false

            // db 사용여부
            databaseEnabled = true

            // web content에서 contentProvider 접근 허용
            allowContentAccess = true
        }

        val cookieManager = CookieManager.getInstance()
        // Cookies are accepted from the first party here and from third parties on the next call,
        // which applies only to this view.
        cookieManager.setAcceptCookie(true)

        // enable third party cookies
        cookieManager.setAcceptThirdPartyCookies(this, true)

        setOnTouchListener(this)
    }

    override fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
        loadUrl("about:blank")
        try {
            removeAllViews()
        } catch (e: Exception) {
        }
        super.destroy()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Takes focus on both down and up, so page inputs can get the keyboard.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if(v != null) {
                    v.requestFocus()
                }
            }

            MotionEvent.ACTION_UP -> {
                v?.requestFocus()
            }

        }

        // Returning false leaves the event for the WebView's own scrolling and clicking.
        return false
    }

    companion object {
        fun openIntentUrl(view: LanteVanWebView, url: String) {
            // Parses intent: URIs into an Intent; a malformed URL returns quietly and nothing
            // opens.
            val intent = try { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) } catch (e: URISyntaxException) { return }
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // With the browsable category and no explicit component or selector, only activities
            // that declare themselves browsable can resolve the intent.
            intent.component = null
            intent.selector = null
            // The package is read before launching so the store fallbacks can name it; if the URL
            // has none, the fallback URL carries "null".
            val installPkg = intent.getPackage()

            try {
                view.context.startActivity(intent)
            } catch(e: Exception) {
                // When no activity handles the intent, this tries the market: store page, then the
                // web store page; an exception from that last step is not caught.
                try {
                    view.context.startActivity(
                        Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$installPkg")))
                } catch(e: Exception) {
                    view.context.startActivity(
                        Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$installPkg")))
                }
            }
        }
    }
}
