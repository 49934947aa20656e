/*
 * Stand-in for the Google Play billing service (not part of the app): it takes the place of the Play
 * billing library's client class on the test classpath, since no Play Store runs under Robolectric.
 * It connects, answers product details for any product id and keeps the store account's purchases in
 * stubs.billing.StubPlayStore. It never completes a purchase by itself: a billing flow stays open
 * until a test calls StubPlayStore.pay(token) or cancel(). Crediting a purchase is the server's check.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import stubs.billing.StubPlayStore;

class BillingClientImpl extends BillingClient {

    private final PurchasesUpdatedListener listener;
    private volatile boolean connected;

    /** The constructor BillingClient.Builder.build() calls for a client with a purchases listener. */
    BillingClientImpl(String version, PendingPurchasesParams pending, Context context, PurchasesUpdatedListener listener,
            zzb alternativeBilling, zzch logger, ExecutorService executor) {
        // Only the purchases listener is kept; the version, pending-purchase settings, context,
        // executor and the other arguments are ignored.
        this.listener = listener;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        // Connects at once and always reports OK, since there is no Play Store to reach.
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public int getConnectionState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        try {
            for (Object o : params.zza()) {
                String id = ((QueryProductDetailsParams.Product) o).zza();
                // Any product id is answered as a one-time product priced 0.99 EUR, where Play
                // answers only the products configured for the app.
                list.add(new ProductDetails(new JSONObject().put("productId", id).put("type", ProductType.INAPP)
                        .put("title", id).put("name", id).put("description", id).put("skuDetailsToken", "token-" + id)
                        .put("oneTimePurchaseOfferDetails", new JSONObject().put("priceAmountMicros", 990000)
                                .put("priceCurrencyCode", "EUR").put("formattedPrice", "0,99 €")).toString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        post(() -> l.onProductDetailsResponse(result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), list));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = StubPlayStore.ownedPurchases();
        // The product type is ignored and OK is reported even when disconnected; every owned
        // purchase is returned.
        post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), l);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = ((BillingFlowParams.ProductDetailsParams) params.zzh().get(0)).zza().getProductId();
        // Only records the flow in StubPlayStore; no purchase screen is shown and the connection
        // is not checked.
        StubPlayStore.openFlow(productId, listener);
        return result(BillingResponseCode.OK);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean owned = StubPlayStore.consume(params.getPurchaseToken());
        post(() -> l.onConsumeResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken()));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        // Reports OK, but the stored purchase is never marked acknowledged.
        post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported unsupported, whatever is asked.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) {
        // Throws instead of answering through the listener, as the other unsupported calls below
        // do.
        throw new UnsupportedOperationException("not offered by the stand-in store");
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) {
        throw new UnsupportedOperationException("not offered by the stand-in store");
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {
        throw new UnsupportedOperationException("not offered by the stand-in store");
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) {
        throw new UnsupportedOperationException("not offered by the stand-in store");
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) {
        throw new UnsupportedOperationException("not offered by the stand-in store");
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) {
        throw new UnsupportedOperationException("not offered by the stand-in store");
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener l) {
        throw new UnsupportedOperationException("not offered by the stand-in store");
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
        throw new UnsupportedOperationException("not offered by the stand-in store");
    }
}
