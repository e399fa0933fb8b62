/*
 * Shows a dialog with a countdown label and a button that calls doOpen and then closes. A
 * background thread counts box_opentime down once a second and posts message 0. The handler then
 * renders time_chest as HTML on the thread that built the dialog. The thread starts in onStart and
 * is interrupted in onStop.
 */
package com.example.dratanor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornenex.R;

public class Dialog_Red_Big extends AlertDialog {

	/**
	 * Seconds left, starting at 28800, which is eight hours. It is never reset, so a restarted
	 * dialog resumes where it stopped.
	 */
	private int box_opentime = 28800;
	private String time_chest = "";
	private TextView tv_time;
	private Thread timeThread;

	private Runnable MyRunnable = new Runnable() {
		@Override
		public void run() {
			// Decrements before formatting, so the first label reads 07 时 59 分 59 秒: 28799/3600 is
			// 7, 28799/60%60 is 59 and 28799%60 is 59. The loop ends after showing 00 00 00.
			while (box_opentime > 0) {
				box_opentime--;
				try {
					// 小时
					int hh = box_opentime / 60 / 60 % 60;
					// 分
					int mm = box_opentime / 60 % 60;
					// 秒
					int ss = box_opentime % 60;
					String hh_str = "";
					if (hh < 10) {
						hh_str = "0" + hh;
					} else {
						hh_str = "" + hh;
					}
					String mm_str = "";
					if (mm < 10) {
						mm_str = "0" + mm;
					} else {
						mm_str = "" + mm;
					}
					String ss_str = "";
					if (ss < 10) {
						ss_str = "0" + ss;
					} else {
						ss_str = "" + ss;
					}
					time_chest = "<font color='#FAD270'><big><b>" + hh_str
							+ "</b></big></font> 时"
							+ "<font color='#FAD270'><big><b>  " + mm_str
							+ "</b></big></font> 分"
							+ "<font color='#FAD270'><big><b>  " + ss_str
							+ "</b></big></font> 秒  后失效";
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					Thread.currentThread();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_time.setText(Html.fromHtml(time_chest));
				break;
			default:
				break;
			}
		}
	};
	private Dialog_Red_Big.OnClickListener mListener;

	public Dialog_Red_Big(Context context, Dialog_Red_Big.OnClickListener listener) {
		super(context);
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_red_big);
		tv_time = (TextView) findViewById(R.id.tv_time);

		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.doOpen();
				dismiss();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		timeThread = new Thread(MyRunnable);
		timeThread.start();
	}

	@Override
	protected void onStop() {
		if (timeThread != null) {
			timeThread.interrupt();
			timeThread = null;
		}
		// Drops an update that is already queued, so the label is not rewritten after stopping.
		handler.removeMessages(0);
		super.onStop();
	}

	public interface OnClickListener {
		void doOpen();
	}

}
