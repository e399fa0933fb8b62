/*
 * Runs the countdown on a verification-code button through CountDownTimer callbacks, and copies
 * the remaining seconds into Constant.TIME.
 */
package com.example.dratanor;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点、显示剩余秒数，剩余秒数记在 Constant.TIME（页面重开时接着倒数）；结束后恢复可点
 */
public class TimeCount extends CountDownTimer {

	private Button mButton;

	public TimeCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.mButton = button;
	}

	/** codeType 为验证码类型（GetLoginData 传入），倒计时与之无关 */
	public TimeCount(long millisInFuture, long countDownInterval, Button button, String codeType) {
		this(millisInFuture, countDownInterval, button);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates: 59,500 ms left shows as 59 seconds.
		Constant.TIME = (int) (millisUntilFinished / 1000);
		mButton.setClickable(false);
		mButton.setText(Constant.TIME + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		// Resetting to 0 marks that no countdown is in progress.
		Constant.TIME = 0;
		mButton.setClickable(true);
		mButton.setText("重新获取");
	}
}
