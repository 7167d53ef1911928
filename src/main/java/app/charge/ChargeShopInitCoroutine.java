/*
 * Rebuilds the charge shop lists in BillingHelper from the server. It empties productIds,
 * purchases and skuList, then makes a blocking Retrofit call that sends the configuration's
 * language. It parses the JSON body's "foreign" object if present, else "korea", and each needs
 * "point" and "subscribe" maps. Each point item becomes a PointShopData with a display price and a
 * summary subject and goes into purchases. Each subscription goes into skuList, and every parsed
 * product id goes into productIds. A failure cancels the receiving coroutine scope with a reason
 * and returns, leaving the lists only as far as they were filled.
 */
package app.charge;

import android.content.res.Configuration;

import lantevan.download.BillingHelper;
import lantevan.download.NetworkManager;
import app.parcel.ParcelData.PointShopData;
import app.parcel.ParcelData.SubscribeShopData;

import lantevan.download.DataManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.MainActivity;

import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import retrofit2.Response;

@DebugMetadata(c = "com.zaltalix.lantevan.activity.MainActivity$chargeShopInit$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
/* compiled from: MainActivity.kt */
public final class ChargeShopInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Source of the layout_charge_5 text appended to every price.
    public final MainActivity activity;
    // Its locale's language is sent with the shop request.
    public final Configuration configuration;

    // Receiver scope handed in as the first argument of create or invoke; each failure path
    // cancels it with a reason.
    public Object scope;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        ChargeShopInitCoroutine coroutine = new ChargeShopInitCoroutine(activity, configuration, completion);
        // Keeps the receiver so invokeSuspend can cancel the scope it was launched in.
        coroutine.scope = obj;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation completion = (Continuation) obj2;
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        ChargeShopInitCoroutine coroutine = new ChargeShopInitCoroutine(activity, configuration, completion);
        coroutine.scope = obj;
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        BillingHelper billingHelper = BillingHelper.instance;
        // Clearing first means the routing coroutines see an empty or partly filled list, never
        // stale items, whenever this run fails.
        BillingHelper.productIds.clear();
        BillingHelper.purchases.clear();
        BillingHelper.skuList.clear();
        Response<JsonObject> execute;
        try {
            NetworkManager.ApiService service = NetworkManager.getService();
            Locale locale = configuration.locale;
            Intrinsics.checkExpressionValueIsNotNull(locale, "conf.locale");
            String language = locale.getLanguage();
            Intrinsics.checkExpressionValueIsNotNull(language, "conf.locale.language");
            // execute() blocks the calling thread until the response arrives, so this body has to
            // run off the main thread. A network error throws and lands in the catch below.
            execute = service.getLocale("chargeShop", "1.2.5", "com.example.app", language).execute();
        } catch (Exception unused) {
            // Cancels the scope and returns at once, leaving all three lists empty.
            CoroutineScopeKt.cancel(coroutineScope, "init Failed", null);
            return Unit.INSTANCE;
        }
        Intrinsics.checkExpressionValueIsNotNull(execute, "result");
        // A status outside 200..299 cancels the scope but still reaches the final return, with the
        // lists empty.
        if (!execute.isSuccessful()) {
            CoroutineScopeKt.cancel(coroutineScope, "result is Not Successful", null);
        } else {
            try {
                JsonObject turn = (JsonObject) execute.body();
                // An empty body also cancels with its own reason and leaves the lists empty.
                if (turn == null) {
                    CoroutineScopeKt.cancel(coroutineScope, "body is null", null);
                    return Unit.INSTANCE;
                }
                // Suffix that turns each priceString into priceWithUnit.
                String string = activity.getString(R.string.layout_charge_5);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.layout_charge_5)");
                StringBuilder builder = new StringBuilder();
                // "foreign" wins when present; "korea" is read only otherwise.
                if (turn.has("foreign")) {
                    JsonElement jsonElement = turn.get("foreign");
                    Intrinsics.checkExpressionValueIsNotNull(jsonElement, "body[\"foreign\"]");
                    JsonObject itemList = jsonElement.getAsJsonObject();
                    // Both maps are needed; if one is missing, the scope is cancelled before any
                    // entry is added, so purchases stays empty.
                    if (!itemList.has("point") || !itemList.has("subscribe")) {
                        CoroutineScopeKt.cancel(coroutineScope, "Empty", null);
                        return Unit.INSTANCE;
                    }
                    JsonElement jsonElement2 = itemList.get("point");
                    Intrinsics.checkExpressionValueIsNotNull(jsonElement2, "itemList[\"point\"]");
                    JsonObject point = jsonElement2.getAsJsonObject();
                    JsonElement jsonElement3 = itemList.get("subscribe");
                    Intrinsics.checkExpressionValueIsNotNull(jsonElement3, "itemList[\"subscribe\"]");
                    JsonObject subscribe = jsonElement3.getAsJsonObject();
                    // One fixed entry goes first into purchases and skuList but not into
                    // productIds, so productIds holds only parsed items.
                    BillingHelper.purchases.add(new PointShopData(true, 262142));
                    BillingHelper.skuList.add(new SubscribeShopData(true, 1022));
                    // Items are keyed "1".."n"
                    int i_3 = point.size();
                    // A point map with 3 entries reads keys "1", "2", "3" and stops when the
                    // counter equals the size. An empty map skips the loop, leaving only the fixed
                    // entry in purchases.
                    if (1 <= i_3) {
                        int i_2 = 1;
                        while (true) {
                            PointShopData pointShopData = (PointShopData) DataManager.gson.fromJson(point.get(String.valueOf(i_2)), PointShopData.class);
                            // Display price is the server's priceString followed by the suffix
                            // text.
                            pointShopData.priceWithUnit = pointShopData.priceString + string;
                            if (pointShopData.pointString.length() > 0) {
                                builder.append(pointShopData.pointString + "(P)");
                            }
                            // Bonus parts need both a non-empty string and a positive count; a
                            // filled string with a count of 0 is left out.
                            if (pointShopData.bPointString.length() > 0 && pointShopData.bPoint > 0) {
                                builder.append(" + " + pointShopData.bPointString + "(B)");
                            }
                            if (pointShopData.sbPointString.length() > 0 && pointShopData.sbPoint > 0) {
                                builder.append(" + " + pointShopData.sbPointString + "(SB)");
                            }
                            if (pointShopData.coupon > 0) {
                                builder.append(" + " + pointShopData.coupon + "(C)");
                            }
                            if (pointShopData.lotto > 0) {
                                builder.append(" + " + pointShopData.lotto + "(L)");
                            }
                            // For pointString "100", bPointString "20" with bPoint 20, coupon 1
                            // and nothing else, the subject reads "100(P) + 20(B) + 1(C)".
                            String sb = builder.toString();
                            Intrinsics.checkExpressionValueIsNotNull(sb, "builder.toString()");
                            pointShopData.subject = sb;
                            // Reset so the next item's subject does not carry this one's text.
                            StringsKt.clear(builder);
                            BillingHelper billingHelper3 = BillingHelper.instance;
                            BillingHelper.purchases.add(pointShopData);
                            // Product ids follow parse order: point items first, then
                            // subscriptions.
                            BillingHelper.productIds.add(pointShopData.productId);
                            if (i_2 == i_3) {
                                break;
                            }
                            i_2++;
                        }
                    }
                    int i_1 = subscribe.size();
                    // Same key scheme as the point map: "1" up to the map's size, with an empty
                    // map skipping the loop.
                    if (1 <= i_1) {
                        int i_22 = 1;
                        while (true) {
                            // Subscriptions get only a display price, no subject, and go into
                            // skuList; their ids share productIds with the point items.
                            SubscribeShopData subscribeShopData = (SubscribeShopData) DataManager.gson.fromJson(subscribe.get(String.valueOf(i_22)), SubscribeShopData.class);
                            subscribeShopData.priceWithUnit = subscribeShopData.priceString + string;
                            BillingHelper billingHelper5 = BillingHelper.instance;
                            BillingHelper.skuList.add(subscribeShopData);
                            BillingHelper.productIds.add(subscribeShopData.productId);
                            if (i_22 == i_1) {
                                break;
                            }
                            i_22++;
                        }
                    }
                } else {
                    // Same steps as the foreign branch. The only difference is that priceWithUnit
                    // is set after the subject is built, which gives the same values.
                    JsonElement jsonElement4 = turn.get("korea");
                    Intrinsics.checkExpressionValueIsNotNull(jsonElement4, "body[\"korea\"]");
                    JsonObject itemList2 = jsonElement4.getAsJsonObject();
                    // Missing "point" or "subscribe" cancels the scope before any entry is added.
                    if (!itemList2.has("point") || !itemList2.has("subscribe")) {
                        CoroutineScopeKt.cancel(coroutineScope, "Empty", null);
                        return Unit.INSTANCE;
                    }
                    JsonElement jsonElement5 = itemList2.get("point");
                    Intrinsics.checkExpressionValueIsNotNull(jsonElement5, "itemList[\"point\"]");
                    JsonObject point2 = jsonElement5.getAsJsonObject();
                    JsonElement jsonElement6 = itemList2.get("subscribe");
                    Intrinsics.checkExpressionValueIsNotNull(jsonElement6, "itemList[\"subscribe\"]");
                    JsonObject subscribe2 = jsonElement6.getAsJsonObject();
                    // Fixed first entries, as in the foreign branch; productIds gets none.
                    BillingHelper.purchases.add(new PointShopData(true, 262142));
                    BillingHelper.skuList.add(new SubscribeShopData(true, 1022));
                    // Keys "1" up to the map's size are read in order.
                    int i_32 = point2.size();
                    if (1 <= i_32) {
                        int i_23 = 1;
                        while (true) {
                            PointShopData pointShopData2 = (PointShopData) DataManager.gson.fromJson(point2.get(String.valueOf(i_23)), PointShopData.class);
                            if (pointShopData2.pointString.length() > 0) {
                                builder.append(pointShopData2.pointString + "(P)");
                            }
                            if (pointShopData2.bPointString.length() > 0 && pointShopData2.bPoint > 0) {
                                builder.append(" + " + pointShopData2.bPointString + "(B)");
                            }
                            if (pointShopData2.sbPointString.length() > 0 && pointShopData2.sbPoint > 0) {
                                builder.append(" + " + pointShopData2.sbPointString + "(SB)");
                            }
                            if (pointShopData2.coupon > 0) {
                                builder.append(" + " + pointShopData2.coupon + "(C)");
                            }
                            if (pointShopData2.lotto > 0) {
                                builder.append(" + " + pointShopData2.lotto + "(L)");
                            }
                            // Price suffix applied after the subject is built; the order does not
                            // change either value.
                            pointShopData2.priceWithUnit = pointShopData2.priceString + string;
                            String sb2 = builder.toString();
                            Intrinsics.checkExpressionValueIsNotNull(sb2, "builder.toString()");
                            pointShopData2.subject = sb2;
                            // Clear the builder so each subject holds one item's parts only.
                            StringsKt.clear(builder);
                            BillingHelper billingHelper9 = BillingHelper.instance;
                            BillingHelper.purchases.add(pointShopData2);
                            BillingHelper.productIds.add(pointShopData2.productId);
                            if (i_23 == i_32) {
                                break;
                            }
                            i_23++;
                        }
                    }
                    // Subscription map, read with the same "1" up to size keys.
                    int i_12 = subscribe2.size();
                    if (1 <= i_12) {
                        int i_24 = 1;
                        while (true) {
                            SubscribeShopData subscribeShopData2 = (SubscribeShopData) DataManager.gson.fromJson(subscribe2.get(String.valueOf(i_24)), SubscribeShopData.class);
                            subscribeShopData2.priceWithUnit = subscribeShopData2.priceString + string;
                            BillingHelper billingHelper11 = BillingHelper.instance;
                            BillingHelper.skuList.add(subscribeShopData2);
                            BillingHelper.productIds.add(subscribeShopData2.productId);
                            if (i_24 == i_12) {
                                break;
                            }
                            i_24++;
                        }
                    }
                }
            } catch (Exception unused) {
                // Any exception while parsing ends here. Entries added before it stay in the
                // lists, so purchases can hold more than the fixed entry even though the scope is
                // cancelled.
                CoroutineScopeKt.cancel(coroutineScope, "body parsing failed", null);
            }
        }
        return Unit.INSTANCE;
    }

    public ChargeShopInitCoroutine(MainActivity mainActivity, Configuration configuration2, Continuation completion) {
        // Arity 2 matches the two arguments that invoke receives.
        super(2, completion);
        this.activity = mainActivity;
        this.configuration = configuration2;
    }
}
