/*
 * Stand-in for Google Play Billing's internal table of setup results (minified g_2 in the billing
 * client that MainActivity.onCreate connects), with the results that connection setup reports.
 */
package com.android.billingclient.api;

public final class g_2 {
    /** The service connection is already set up. */
    public static final BillingResult k = result(BillingClient.BillingResponseCode.OK, "");
    /** A connection is already being set up. */
    public static final BillingResult d = result(BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            "Client is already in the process of connecting to billing service.");
    /** The client was closed and cannot be reused. */
    public static final BillingResult l = result(BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            "Client was already closed and can't be reused. Please create another instance.");
    /** No billing service on the device. */
    public static final BillingResult c = result(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            "Billing service unavailable on device.");

    private g_2() {
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
