/*
 * Holds the shared billing state: the client, the product id list and the purchase and SKU lists.
 * It also holds suspend-style helpers that look up one SKU and launch the Google Play billing flow
 * for it. Each query sends every id in productIds, searches the response for the requested sku,
 * and resumes the caller's continuation with true once the flow is launched. It resumes with false
 * after logging event 2101 when the sku is absent. billingClient must be assigned before either
 * query or getBillingClient runs, or a Kotlin uninitialized-property exception is thrown. purchase
 * starts the charge coroutine on the charge fragment's view lifecycle.
 */
package lantevan.download;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.parcel.ParcelData;
import app.video.ChargeFragment;
import app.video.ChargeSelectContinuationKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class BillingHelper {
    /**
     * Must be set before any query or getBillingClient call; while null those methods throw an
     * uninitialized-property exception.
     */
    public static BillingClient billingClient;
    public static final BillingHelper instance = null;
    public static int retryCount;

    /**
     * Groups the consume parameters with the purchase JSON, product id and order id; component1 to
     * component4 return the fields in constructor order so the holder can be destructured.
     */
    public static final class ConsumeParamData {
        public final ConsumeParams params;
        public final String json;
        public final String productId;
        public final String orderId;

        public ConsumeParamData(ConsumeParams params, String json, String productId, String orderId) {
            this.params = params;
            this.json = json;
            this.productId = productId;
            this.orderId = orderId;
        }

        public ConsumeParams component1() {
            return params;
        }

        public String component2() {
            return json;
        }

        public String component3() {
            return productId;
        }

        public String component4() {
            return orderId;
        }

        @Override
        public String toString() {
            return "ConsumeParamData(params=" + this.params + ", json=" + this.json + ", productId=" + this.productId + ", orderId=" + this.orderId + ")";
        }

        @Override
        public int hashCode() {
            ConsumeParams paramsValue = this.params;
            String jsonValue = this.json;
            String productIdValue = this.productId;
            String orderIdValue = this.orderId;

            // Field hashes are combined with multiplier 31 and a null counts as 0, so an instance
            // with all four fields null hashes to 0.
            int i2 = (((paramsValue != null ? paramsValue.hashCode() : 0) * 31) + (jsonValue != null ? jsonValue.hashCode() : 0)) * 31;

            return ((i2 + (productIdValue != null ? productIdValue.hashCode() : 0)) * 31) + (orderIdValue != null ? orderIdValue.hashCode() : 0);
        }

        @Override
        public boolean equals(Object obj) {
            // The same instance is equal at once; otherwise all four fields must match pairwise,
            // and two nulls count as a match.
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
     * Pairs a result code with a message; BillingResultCallback resumes with one, using -4000 and
     * an empty message when acknowledgement fails.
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
            // Hash is result * 31 plus the message hash, with null as 0; for example result 2 with
            // a null message gives 62.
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
     * The whole list is sent in each SKU query, and the requested sku is only picked out of the
     * response afterwards.
     */
    public static ArrayList<String> productIds = new ArrayList<>();
    public static ArrayList<ParcelData.PointShopData> purchases = new ArrayList<>();
    public static ArrayList<ParcelData.SubscribeShopData> skuList = new ArrayList<>();


    /**
     * Returns the continuation's suspension marker from getOrThrow if the listener has not yet
     * resumed, or the Boolean itself if it already resumed synchronously.
     */
    public static final Object queryInAppAndLaunch(final Activity activity, final String sku, final Continuation continuation) {
        final SafeContinuation continuationResult = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        // Sends a snapshot copy, so the query is unaffected by changes made to productIds while it
        // runs.
        final ArrayList<String> arrayList = new ArrayList<>(productIds);
        final BillingClient billingClient = BillingHelper.billingClient;
        // The intrinsic always throws, so the following throw null is never reached.
        if (billingClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
        final SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
        // "inapp" limits the lookup to one-time products.
        skuParams.setType("inapp");
        skuParams.setSkusList(arrayList);
        billingClient.querySkuDetailsAsync(skuParams.build(), new SkuDetailsResponseListener() {
            @Override
            public final void onSkuDetailsResponse(final BillingResult result, final List<SkuDetails> list) {
                Intrinsics.checkParameterIsNotNull(result, "result");
                SkuDetails skuDetail = null;
                // A failed query can deliver a null list, which is handled the same way as a list
                // without the sku; the first entry whose sku matches is used.
                if (list != null) {
                    Iterator<SkuDetails> it = list.iterator();
                    while (it.hasNext()) {
                        SkuDetails details = it.next();
                        if (Intrinsics.areEqual(details.getSku(), sku)) {
                            skuDetail = details;
                            break;
                        }
                    }
                }
                SkuDetails skuDetails = skuDetail;
                // No match means nothing is launched: event 2101 is logged in a separate
                // Default-dispatcher coroutine and the caller gets false.
                if (skuDetails == null) {

                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogEventCoroutine(2101,"", null, null));

                    continuationResult.resumeWith(Boolean.FALSE);
                    return;
                }
                final BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(skuDetails);
                // Wrapping the single match in a list and reading element 0 sets the same
                // SkuDetails that was found.
                flowBuilder.setSkuDetails(skuDetailsList.get(0));
                getBillingClient().launchBillingFlow(activity, flowBuilder.build());
                // True only says launchBillingFlow was called; the purchase outcome is not
                // reported through this continuation.
                continuationResult.resumeWith(Boolean.TRUE);
            }
        });
        return continuationResult.getOrThrow();
    }

    /**
     * Same flow as queryInAppAndLaunch, but queries subscription SKUs and returns the same
     * true/false contract.
     */
    public static final Object querySubsAndLaunch(final Activity activity, final String sku, final Continuation continuation) {
        final SafeContinuation continuationResult = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        final ArrayList<String> arrayList = new ArrayList<>(productIds);
        final BillingClient billingClient = BillingHelper.billingClient;
        if (billingClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
        final SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
        // "subs" limits the lookup to subscription products.
        skuParams.setType("subs");
        skuParams.setSkusList(arrayList);
        billingClient.querySkuDetailsAsync(skuParams.build(), new SkuDetailsResponseListener() {
            @Override
            public final void onSkuDetailsResponse(final BillingResult result, final List<SkuDetails> list) {
                Intrinsics.checkParameterIsNotNull(result, "result");
                SkuDetails skuDetail = null;

                if (list != null) {
                    Iterator<SkuDetails> it = list.iterator();
                    while (it.hasNext()) {
                        SkuDetails details = it.next();
                        if (Intrinsics.areEqual(details.getSku(), sku)) {
                            skuDetail = details;
                            break;
                        }
                    }
                }
                SkuDetails skuDetails = skuDetail;
                if (skuDetails == null) {

                    // A missing subscription sku is logged with the same event 2101 as a missing
                    // in-app sku.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogEventCoroutine(2101,"", null, null));


                    continuationResult.resumeWith(Boolean.FALSE);
                    return;
                }
                final BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(skuDetails);
                flowBuilder.setSkuDetails(skuDetailsList.get(0));
                getBillingClient().launchBillingFlow(activity, flowBuilder.build());
                continuationResult.resumeWith(Boolean.TRUE);
            }
        });
        return continuationResult.getOrThrow();
    }

    /**
     * The native shop's purchase (ChargeFragment.onPurchase): runs the charge flow of
     * ChargeSelectContinuation (payment registered with the server, then the inapp or subs billing
     * flow) for the charge fragment shown in activity, while its view lives.
     */
    public static final void purchase(final FragmentActivity activity, final String productId, final int price, final boolean isAutoPay) {
        // Precondition: a ChargeFragment tagged "frag_charge" must be attached, because if it is
        // absent the null fragment makes getViewLifecycleOwner throw.
        final ChargeFragment fragment = (ChargeFragment) activity.getSupportFragmentManager().findFragmentByTag("frag_charge");
        // Runs on the IO dispatcher inside the view lifecycle scope, so the charge coroutine is
        // cancelled when the fragment's view is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> ChargeSelectContinuationKt.Continuation(scope, fragment, price, productId, isAutoPay, continuation));
    }

    /**
     * Non-null accessor for billingClient; it throws the Kotlin uninitialized-property exception
     * instead of returning null.
     */
    public static final BillingClient getBillingClient() {
        final BillingClient billingClient = BillingHelper.billingClient;
        if (billingClient != null) {
            return billingClient;
        }
        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
        throw null;
    }
}
