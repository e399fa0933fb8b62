/*
 * Base type for builders that turn one JSONObject into a T.
 */
package com.talsaro.util.obj;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONBuilder<T> {
	public abstract T build(JSONObject jsonObject) throws JSONException;
}
