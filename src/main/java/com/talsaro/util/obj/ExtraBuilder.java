/*
 * Builds an Extra from a config object: cycle, location, transition, report and two colours.
 */
package com.talsaro.util.obj;

import com.talsaro.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraBuilder extends JSONBuilder<Extra> {

	@Override
	public Extra build(JSONObject jsonObject) throws JSONException {
		final Extra extra = new Extra();
		extra.cycleTime = jsonObject.optInt("cycle_time");
		extra.locationOn = jsonObject.optInt("loacation_on");
		extra.transition = jsonObject.optInt("transition");
		extra.report = jsonObject.optString("report");
		Tools.setReportHeader(extra.report);
		
		// Both colour objects must be present, since optJSONObject returns null for a missing key.
		final JSONObject background = jsonObject.optJSONObject("background_color_rgb");
		extra.bgRed = background.optInt("red");
		extra.bgGreen = background.optInt("green");
		extra.bgBlue = background.optInt("blue");
		// Alpha is read as 0 or 1: 1 becomes 255, 0 stays 0, and optInt truncates 0.5 to 0.
		extra.bgAlpha = background.optInt("alpha") * 255;
		
		final JSONObject foreground = jsonObject.optJSONObject("text_color_rgb");
		extra.fgRed = foreground.optInt("red");
		extra.fgGreen = foreground.optInt("green");
		extra.fgBlue = foreground.optInt("blue");
		extra.fgAlpha = foreground.optInt("alpha") * 255;
		return extra;
	}

}
