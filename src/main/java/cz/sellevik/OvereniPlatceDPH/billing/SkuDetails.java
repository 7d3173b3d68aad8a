/*
 * Parses one product entry from JSON text, keeping the raw sku and json strings and copying five
 * fields out; toString shows the raw json.
 */
package cz.sellevik.OvereniPlatceDPH.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String productId;
	String type;
	String price;
	String title;
	String sku;
	String json;
	String description;

	public SkuDetails(String sku, String json) throws JSONException {
		super();
		this.sku = sku;
		this.json = json;
		// Malformed json throws JSONException; absent keys give empty strings through optString.
		JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
	}
	
	public String getProductId() {
		return productId;
	}
	
	@Override
	public String toString() {
        return "SkuDetails:" + json;
    }
}
