// Plain stand-in for the Google Play Store's in-app billing service: SKU details for the products
// in products.txt beside it (stubs/data), buy intents, owned purchases and consume. Its purchase
// screen answers "cancelled" unless a run or test sets it paid.
package standin.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInPlayStore extends IInAppBillingService.Stub {

    private static final String SIGNATURE = "standin-signature";

    private final Context context;
    /** SKU details JSON by product id. */
    private final Map<String, String> products = new LinkedHashMap<String, String>();
    /** Owned, unconsumed purchases by purchase token: {product id, purchase data JSON}. */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private boolean paid;
    /** Product and developer payload of the last buy intent, until the purchase screen answers. */
    private String buySku;
    private String buyPayload;
    private int purchaseCount;

    public StandInPlayStore(Context context) throws IOException, JSONException {
        this.context = context;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInPlayStore.class.getResourceAsStream("products.txt"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    products.put(new JSONObject(line).getString("productId"), line);
                }
            }
        }
    }

    /** What the purchase screen will answer: paid, or (the default) cancelled. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * The purchase screen's answer for the last buy intent, to hand back to the activity that
     * started it (request code 777): RESULT_CANCELED, or when set paid RESULT_OK with the purchase,
     * which is then owned until consumed.
     */
    public synchronized Instrumentation.ActivityResult purchaseScreenResult() throws JSONException {
        String sku = buySku;
        buySku = null;
        if (!paid || sku == null) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
        purchaseCount++;
        String token = "standin-token-" + purchaseCount;
        String data = new JSONObject().put("orderId", "GPA.standin-" + purchaseCount)
                .put("productId", sku).put("purchaseToken", token)
                .put("developerPayload", buyPayload).toString();
        owned.put(token, new String[] {sku, data});
        Intent result = new Intent();
        result.putExtra("RESPONSE_CODE", Integer.valueOf(0));
        result.putExtra("INAPP_PURCHASE_DATA", data);
        result.putExtra("INAPP_DATA_SIGNATURE", SIGNATURE);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, result);
    }

    /** Purchase data JSON of each owned, unconsumed purchase. */
    public synchronized List<String> ownedPurchases() {
        List<String> data = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[1]);
        }
        return data;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type,
            Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
            String type, String developerPayload) {
        buySku = sku;
        buyPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending");
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            items.add(purchase[0]);
            data.add(purchase[1]);
            signatures.add(SIGNATURE);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        owned.remove(purchaseToken);
        return 0;
    }
}
