/*
 * Parses a store product details JSON string, keeping the raw JSON for toString and the productId
 * field.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public String productId;
    public String json;

    /**
     * A missing productId does not throw, but malformed JSON throws JSONException from the
     * constructor.
     */
    public SkuDetails(String mItemType, String jsonSkuDetails) throws JSONException {
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");

        o.optString("type");
        o.optString("price");

        o.optString("title");
        o.optString("description");
    }

    @Override
    public String toString() {
        return StringUtils.newBuilder("SkuDetails:")
                .append(json).toString();
    }

}
