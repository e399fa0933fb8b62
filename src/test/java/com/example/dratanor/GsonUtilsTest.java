/*
 * Checks both outcomes of GsonUtils.isSucceedObject: status.succeed 1 returns the data object, and
 * 0 returns null and toasts the text in data.body.
 */
package com.example.dratanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.lornenex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reply envelope every screen reads through GsonUtils.isSucceedObject. */
@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {

    @Test
    public void successReturnsData() throws Exception {
        JSONObject data = GsonUtils.getDefaultGsonUtils().isSucceedObject(RuntimeEnvironment.getApplication(),
                "{\"status\":{\"succeed\":1},\"data\":{\"body\":{\"price\":\"10\"}}}");
        assertEquals("10", data.getJSONObject("body").getString("price"));
    }

    @Test
    public void failureShowsDataBodyAndReturnsNull() {
        JSONObject data = GsonUtils.getDefaultGsonUtils().isSucceedObject(RuntimeEnvironment.getApplication(),
                "{\"status\":{\"succeed\":0},\"data\":{\"body\":\"验证码错误\"}}");
        assertNull(data);
        // The toast uses a custom view whose tv_toast holds data.body.
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("验证码错误", text.getText().toString());
    }
}
