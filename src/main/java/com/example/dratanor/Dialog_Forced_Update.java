/*
 * Shows a version update dialog with a logo, title, version text and a list, then switches to a
 * download progress view once the user accepts. mUpdate picks the mode: 1 offers only the tv_ok
 * action and makes the back key exit the process, while 2 shows the tips area with later and
 * update buttons. The host drives the download through setMax and setProgress. Each change posts a
 * message to mViewUpdateHandler, which reads the ProgressBar and rewrites the megabyte and percent
 * labels. Values set before onCreate are kept in mMax and mProgressVal and passed on when the
 * views are built.
 */
package com.example.dratanor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornenex.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class Dialog_Forced_Update extends AlertDialog implements View.OnClickListener {
    public String mTitle = "";
    public String mTitle_tips = "";
    /**
     * Read in initview and in the back-key listener; any value other than 1 or 2 keeps the
     * layout's default visibility, and back then only dismisses.
     */
    public int mUpdate = 0;
    public int mLogo = 0;
    private View ll_tips, tv, ll_update;
    private Context mContext;
    private setNOListener mSetNO;
    private setOKListener mSetOK;
    private setUpdateListener mSetUpdate;
    private ArrayList<String> mList;
    private ProgressBar mProgress;

    private TextView mProgressPercent, mProgressNumber, tv_ok;
    private Handler mViewUpdateHandler;
    private String mProgressNumberFormat;
    private NumberFormat mProgressPercentFormat;
    /**
     * Hold setMax and setProgress values that arrive before the views exist; mHasStarted is true
     * only between onStart and onStop and gates setProgress.
     */
    private int mMax;
    private int mProgressVal;
    private boolean mHasStarted;

    public Dialog_Forced_Update(Context context, int update, int logo, String Title, String Title_tips,
                                ArrayList<String> list, setNOListener setNO,
                                setOKListener setOK, setUpdateListener setUpdate) {
        super(context);
        this.mContext = context;
        this.mUpdate = update;
        this.mLogo = logo;
        this.mTitle = Title;
        this.mTitle_tips = Title_tips;
        this.mList = list;

        this.mSetNO = setNO;
        this.mSetOK = setOK;
        this.mSetUpdate = setUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forcedupdate);
        initview();
        setCanceledOnTouchOutside(false);//设置外部无法点击
        // Back presses go through keylistener instead of the default cancel handling.
        setOnKeyListener(keylistener);
    }

    @SuppressLint("HandlerLeak")
    private void initview() {
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        if (mLogo == 1) {
            img_logo.setImageResource(R.drawable.logo);
        } else {
            img_logo.setImageResource(R.drawable.logo_zhiqu);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(mTitle_tips);

        ListView listview = (ListView) findViewById(R.id.listView1);
        listview.setAdapter(new VersionUpdataAdapter(mContext, mList));
        findViewById(R.id.btn_later).setOnClickListener(this);
        findViewById(R.id.btn_updata).setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        ll_update = findViewById(R.id.ll_update);
        tv = findViewById(R.id.tv);
        ll_tips = findViewById(R.id.ll_tips);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mProgressNumber = (TextView) findViewById(R.id.progress_number);
        mProgressPercent = (TextView) findViewById(R.id.progress_percent);
        if (mUpdate == 1) {
            tv_ok.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
        } else if (mUpdate == 2) {
            tv_ok.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            ll_tips.setVisibility(View.VISIBLE);
        }

        // Bound to the looper of the thread that runs onCreate, so each refresh reads the bar
        // after the current call returns. Bytes are divided by 1024*1024: progress 5242880 of max
        // 20971520 gives "5.00M/20.00M" and 0.25, shown as "25%" in an English locale.
        mViewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final int progress = mProgress.getProgress();
                final int max = mProgress.getMax();
                double d_progress = (double) ((double) progress / (1024 * 1024));
                double d_max = (double) ((double) max / (1024 * 1024));
                // Both formats stay null until a tv_ok or btn_updata click calls initFormats, so
                // any earlier refresh blanks the labels.
                if (mProgressNumberFormat != null) {
                    String format = mProgressNumberFormat;
                    mProgressNumber.setText(String.format(format, d_progress, d_max));
                } else {
                    mProgressNumber.setText("");
                }
                if (mProgressPercentFormat != null) {
                    double percent = (double) progress / (double) max;
                    String s = mProgressPercentFormat.format(percent);
                    SpannableString tmp = new SpannableString(s);
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mProgressPercent.setText(tmp);
                } else {
                    mProgressPercent.setText("");
                }
            }
        };
        // Fills or clears the labels once, then passes on values stored earlier. setProgress
        // applies its value only if the dialog has started; otherwise it stores it in mProgressVal
        // again.
        onProgressChanged();
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
    }

    OnKeyListener keylistener = new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The repeat-count check ignores auto-repeat events from a held key; returning true
            // stops the default cancel.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                // 按下返回键：强制更新时退出程序，否则取消并关闭对话框
                if (mUpdate == 1) {
                    System.exit(0);
                } else if (mUpdate == 2) {
                    mSetNO.setNO();
                }
                // In mode 1, System.exit ends the process before this line is reached.
                dismiss();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mode 1 path: swaps the single action for the progress area, then asks the host to
            // start the update through setUpdate.
            case R.id.tv_ok:
                tv_ok.setVisibility(View.GONE);
                ll_update.setVisibility(View.VISIBLE);
                initFormats();
                mSetUpdate.setUpdate();
                break;
            // Dismisses before telling the host, so the listener runs while the dialog is already
            // closing.
            case R.id.btn_later:
                dismiss();
                mSetNO.setNO();
                break;
            // Mode 2 path: hides tv and ll_tips, shows the progress area, then reports acceptance
            // through setOK.
            case R.id.btn_updata:
                tv.setVisibility(View.GONE);
                ll_tips.setVisibility(View.GONE);
                ll_update.setVisibility(View.VISIBLE);
                initFormats();
                mSetOK.setOK();
                break;

            default:
                break;
        }
    }

    /**
     * The pattern takes progress, then max, in megabytes. The percent format drops decimals, so
     * 0.256 shows as 26% with the default half-even rounding.
     */
    private void initFormats() {
        mProgressNumberFormat = "%1.2fM/%2.2fM";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Needs mViewUpdateHandler, which exists only after initview; every setter that refreshes the
     * labels goes through here.
     */
    private void onProgressChanged() {
        mViewUpdateHandler.sendEmptyMessage(0);
    }

    public void setProgressNumberFormat(String format) {
        mProgressNumberFormat = format;
        onProgressChanged();
    }

    public int getMax() {
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    /**
     * Before onCreate, the value is only stored; initview reapplies it when it is above zero.
     */
    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        }
    }

    /**
     * Applies the value only while the dialog is started; otherwise it is stored for initview,
     * which passes it back here only when it is above zero.
     */
    public void setProgress(int value) {
        if (mHasStarted) {
            mProgress.setProgress(value);
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    /**
     * Host callbacks: setNO for later or back in mode 2, setOK for the mode 2 update button, and
     * setUpdate for the mode 1 action.
     */
    public interface setNOListener {
        void setNO();
    }

    public interface setOKListener {
        void setOK();
    }

    public interface setUpdateListener {
        void setUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }
}
