/*
 * Stand-in for the Google Play Store account (not part of the app): the purchases of the store
 * account that the stand-in billing client (com.android.billingclient.api.BillingClientImpl on the
 * test classpath) reads, and the test hooks. The store never completes a purchase by itself: a billing
 * flow stays open until a test calls pay(token) (the buyer paid) or cancel(). Purchases stay owned
 * until consumed; own(token, sku) leaves an owned, unconsumed purchase (as after a crash). Whether a
 * purchase is credited is the stand-in server's check (StubState.addPaidPurchase).
 */
package stubs.billing;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubPlayStore {
    private StubPlayStore() {}

    /** Owned, unconsumed purchases of the store account (original JSON by token). */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    /** The billing flow on screen: product id and the app's purchases listener. */
    private static String flowProductId;
    private static PurchasesUpdatedListener flowListener;

    /** For tests: a store with no open flow and no owned purchases. */
    public static synchronized void reset() {
        owned.clear();
        flowProductId = null;
        flowListener = null;
    }

    /** For tests: the buyer pays in the open billing flow; the purchase is handed to the app. */
    public static synchronized void pay(String purchaseToken) throws Exception {
        String json = purchaseJson(flowProductId, purchaseToken);
        owned.put(purchaseToken, json);
        PurchasesUpdatedListener l = flowListener;
        flowListener = null;
        List<Purchase> list = new ArrayList<>();
        list.add(new Purchase(json, "stand-in-signature"));
        new Handler(Looper.getMainLooper()).post(() -> l.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), list));
    }

    /** For tests: the buyer closes the billing flow without paying. */
    public static synchronized void cancel() {
        PurchasesUpdatedListener l = flowListener;
        flowListener = null;
        new Handler(Looper.getMainLooper()).post(() -> l.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null));
    }

    /** For tests: the account owns an unconsumed purchase of the product. */
    public static synchronized void own(String purchaseToken, String productId) throws Exception {
        owned.put(purchaseToken, purchaseJson(productId, purchaseToken));
    }

    public static synchronized boolean isOwned(String purchaseToken) {
        return owned.containsKey(purchaseToken);
    }

    public static synchronized void openFlow(String productId, PurchasesUpdatedListener listener) {
        flowProductId = productId;
        flowListener = listener;
    }

    public static synchronized List<Purchase> ownedPurchases() {
        List<Purchase> list = new ArrayList<>();
        try {
            for (String json : owned.values()) {
                list.add(new Purchase(json, "stand-in-signature"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public static synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }

    private static String purchaseJson(String productId, String token) throws Exception {
        return new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.telnelor.fr")
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("purchaseToken", token).put("quantity", 1)
                .put("acknowledged", false).toString();
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
