package lantevan.download;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.parcel.ParcelData;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.jvm.internal.Intrinsics;

public final class BillingHelper {
    public static com.android.billingclient.api.a_2 billingClient;
    public static final BillingHelper instance = null;
    public static int retryCount;

    /**
     * Value holder whose equals and hashCode cover all four fields, nulls allowed.
     */
    public static final class ConsumeParamData {
        public final t2.e_2 params;
        public final String json;
        public final String productId;
        public final String orderId;

        public ConsumeParamData(t2.e_2 params, String json, String productId, String orderId) {
            this.params = params;
            this.json = json;
            this.productId = productId;
            this.orderId = orderId;
        }

        @Override
        public String toString() {
            return "ConsumeParamData(params=" + this.params + ", json=" + this.json + ", productId=" + this.productId + ", orderId=" + this.orderId + ")";
        }

        @Override
        public int hashCode() {
            t2.e_2 paramsValue = this.params;
            String jsonValue = this.json;
            String productIdValue = this.productId;
            String orderIdValue = this.orderId;

            // Combines with multiplier 31 and null as 0, in the order params, json, productId,
            // orderId.
            int i2 = (((paramsValue != null ? paramsValue.hashCode() : 0) * 31) + (jsonValue != null ? jsonValue.hashCode() : 0)) * 31;

            return ((i2 + (productIdValue != null ? productIdValue.hashCode() : 0)) * 31) + (orderIdValue != null ? orderIdValue.hashCode() : 0);
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ConsumeParamData) {
                    ConsumeParamData consumeParamData = (ConsumeParamData) obj;
                    if (Intrinsics.areEqual(params, consumeParamData.params) && Intrinsics.areEqual(json, consumeParamData.json) && Intrinsics.areEqual(productId, consumeParamData.productId) && Intrinsics.areEqual(orderId, consumeParamData.orderId)) return true;
                }
                return false;
            }
            return true;
        }
    }


    /**
     * Result code and message pair. BillingResultCallback uses -4000 with an empty message for a
     * nonzero billing result.
     */
    public static final class ErrorData {
        public final int result;
        public final String message;

        public ErrorData(int result, String message) {
            this.result = result;
            this.message = message;
        }

        @Override
        public String toString() {
            return "ErrorData(result=" + this.result + ", message=" + this.message + ")";
        }

        @Override
        public int hashCode() {
            // e.g. result 2 with a null message hashes to 62.
            int hashCode = (result) * 31;

            String msg = this.message;
            int hashCode2 = (hashCode + (msg != null ? msg.hashCode() : 0));
            return hashCode2;
        }


        @Override
        public boolean equals(Object obj) {
            if (this != obj
                    && (!(obj instanceof ErrorData)
                    || result != ((ErrorData) obj).result
                    || !Intrinsics.areEqual(message,
                    ((ErrorData) obj).message))) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Shared mutable lists. The query methods copy productIds at call time.
     */
    public static ArrayList<String> productIds = new ArrayList<>();
    public static ArrayList<ParcelData.PointShopData> purchases = new ArrayList<>();
    public static ArrayList<ParcelData.SubscribeShopData> skuList = new ArrayList<>();


    /**
     * Suspends until the "inapp" details query answers. Resumes true once the purchase flow for
     * sku has been launched, and false if sku is absent from the returned details. True does not
     * mean the purchase finished.
     */
    public static final Object queryInAppAndLaunch(final Activity activity, final String sku, final Continuation continuation) {
        final SafeContinuation continuationResult = new SafeContinuation(b1.b_2.t(continuation));
        // A copy, so later changes to productIds do not alter this request.
        final ArrayList<String> arrayList = new ArrayList<>(productIds);
        final com.android.billingclient.api.a_2 billingClient = BillingHelper.billingClient;
        // billingClient must be set before any query, otherwise this throws.
        if (billingClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
        final t2.j_2 skuParams = new t2.j_2();
        skuParams.a = "inapp";
        skuParams.b = arrayList;
        billingClient.c(skuParams, new t2.k_2() {
            @Override
            public final void a(final com.android.billingclient.api.e_2 result, final List<SkuDetails> list) {
                Intrinsics.checkParameterIsNotNull(result, "result");
                SkuDetails skuDetail = null;
                if (list != null) {
                    Iterator<SkuDetails> it = list.iterator();
                    while (it.hasNext()) {
                        SkuDetails details = it.next();
                        // The first detail whose id equals sku wins.
                        if (Intrinsics.areEqual(details.a(), sku)) {
                            skuDetail = details;
                            break;
                        }
                    }
                }
                SkuDetails skuDetails = skuDetail;
                if (skuDetails == null) {

                    // A missing sku is logged as event 2101 before resuming with false.
                    b1.b_2.y(ScopeFactory.create(se.f0_2.a), null, 0, new LogEventCoroutine(2101,"", null, null), 3);

                    continuationResult.resumeWith(Boolean.FALSE);
                    return;
                }
                final com.android.billingclient.api.c_2.a_2 flowBuilder = new com.android.billingclient.api.c_2.a_2();
                final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(skuDetails);
                flowBuilder.a = skuDetailsList;
                // The flow is launched before resuming, so true is reported only after the launch
                // call returns.
                getBillingClient().a(activity, flowBuilder.a());
                continuationResult.resumeWith(Boolean.TRUE);
            }
        });
        // Returns COROUTINE_SUSPENDED unless the callback already resumed, in which case the
        // Boolean comes back directly.
        return continuationResult.getOrThrow();
    }

    /**
     * Same as queryInAppAndLaunch but for "subs". It still requests the ids in productIds.
     */
    public static final Object querySubsAndLaunch(final Activity activity, final String sku, final Continuation continuation) {
        final SafeContinuation continuationResult = new SafeContinuation(b1.b_2.t(continuation));
        final ArrayList<String> arrayList = new ArrayList<>(productIds);
        final com.android.billingclient.api.a_2 billingClient = BillingHelper.billingClient;
        if (billingClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
        final t2.j_2 skuParams = new t2.j_2();
        skuParams.a = "subs";
        skuParams.b = arrayList;
        billingClient.c(skuParams, new t2.k_2() {
            @Override
            public final void a(final com.android.billingclient.api.e_2 result, final List<SkuDetails> list) {
                Intrinsics.checkParameterIsNotNull(result, "result");
                SkuDetails skuDetail = null;

                if (list != null) {
                    Iterator<SkuDetails> it = list.iterator();
                    while (it.hasNext()) {
                        SkuDetails details = it.next();
                        if (Intrinsics.areEqual(details.a(), sku)) {
                            skuDetail = details;
                            break;
                        }
                    }
                }
                SkuDetails skuDetails = skuDetail;
                if (skuDetails == null) {

                    b1.b_2.y(ScopeFactory.create(se.f0_2.a), null, 0, new LogEventCoroutine(2101,"", null, null), 3);


                    continuationResult.resumeWith(Boolean.FALSE);
                    return;
                }
                final com.android.billingclient.api.c_2.a_2 flowBuilder = new com.android.billingclient.api.c_2.a_2();
                final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(skuDetails);
                flowBuilder.a = skuDetailsList;
                getBillingClient().a(activity, flowBuilder.a());
                continuationResult.resumeWith(Boolean.TRUE);
            }
        });
        return continuationResult.getOrThrow();
    }

    /**
     * Throws if billingClient has not been set.
     */
    public static final com.android.billingclient.api.a_2 getBillingClient() {
        final com.android.billingclient.api.a_2 billingClient = BillingHelper.billingClient;
        if (billingClient != null) {
            return billingClient;
        }
        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
        throw null;
    }
}
