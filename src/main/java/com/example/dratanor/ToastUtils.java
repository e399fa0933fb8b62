/*
 * Builds custom-layout toasts centered on screen. Each public method picks a layout and text. show
 * or showReward inflates the layout, and showView displays it with a duration mapped onto the
 * platform's two toast lengths.
 */
package com.example.dratanor;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenex.R;

/**
 * 自定义样式的 Toast：普通提示、登录错误提示、奖励提示
 */
public class ToastUtils {

	public void showToast(Context context, String text) {
		show(context, R.layout.custom_toast, text, Toast.LENGTH_SHORT);
	}

	/** duration 为毫秒 */
	public void showToast(Context context, String text, int duration) {
		show(context, R.layout.custom_toast, text, duration);
	}

	public void showToast_Login_Error(Context context, String text, int duration) {
		show(context, R.layout.dialog_login_error_toast, text, duration);
	}

	/** 奖励：标题 +金额金币 */
	public void showToast_Reward(Context context, String title, String money, int duration) {
		showReward(context, title, "+" + money + "金币", duration);
	}

	/** 奖励：标题 +金额元 */
	public void showToast_Reward2(Context context, String title, String money, int duration) {
		showReward(context, title, "+" + money + "元", duration);
	}

	private void show(Context context, int layout, String text, int duration) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		((TextView) view.findViewById(R.id.tv_toast)).setText(text);
		showView(context, view, duration);
	}

	private void showReward(Context context, String title, String money, int duration) {
		// reward_dialog must contain TextViews with ids tv_title and tv_money.
		View view = LayoutInflater.from(context).inflate(R.layout.reward_dialog, null);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_money)).setText(money);
		showView(context, view, duration);
	}

	private void showView(Context context, View view, int duration) {
		// Uses the application context, so the toast isn't tied to the calling screen.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Toast 只有长短两种时长：毫秒数超过 2 秒的用长时长
		if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
			toast.setDuration(duration);
		} else {
			// Example: 3000 gives LONG and 1500 gives SHORT. The values 0 and 1 are taken as the
			// LENGTH_SHORT and LENGTH_LONG constants, not as milliseconds.
			toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
