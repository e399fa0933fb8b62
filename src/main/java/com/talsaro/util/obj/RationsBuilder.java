/*
 * Builds a Ration from one JSON entry; fields not read here keep their defaults.
 */
package com.talsaro.util.obj;

import org.json.JSONException;
import org.json.JSONObject;

public class RationsBuilder extends JSONBuilder<Ration>{

	@Override
	public Ration build(JSONObject jsonObject) throws JSONException {
		final Ration ration = new Ration();
		ration.nid = jsonObject.optString("nid");
		ration.type = jsonObject.optInt("type");
		ration.name = jsonObject.optString("nname");
		// Weight is read as an int, so 2.7 becomes 2 before widening to double.
		ration.weight = jsonObject.optInt("weight");
		ration.priority = jsonObject.optInt("priority");
		ration.key = jsonObject.optString("key");
		ration.key2 = jsonObject.optString("key2");
		ration.key3 = jsonObject.optString("key3");
		ration.logo = jsonObject.optString("logo");
		return ration;
	}

}
