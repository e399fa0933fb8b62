/*
 * Text field that shows a clear icon on its right only while it has focus and contains text.
 * Tapping the icon empties it. Focus changes and text changes both feed setClearIconVisible, so
 * the icon follows whichever changed last, and the icon's touch area is worked out from the
 * paddings at touch time.
 */
package com.example.dratanor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lornenex.R;

/**
 * 带清除图标的输入框：有焦点且有内容时右侧显示清除图标（布局里没给 drawableRight 时用 R.drawable.delete），点它清空
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mClearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 of the compound drawables is the right-hand one, taken from the layout before it
		// is hidden.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.delete);
		}
		// Bounds must be set by hand because setCompoundDrawables draws a drawable at its own
		// bounds, which would otherwise be empty.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// Example: width 300, right padding 10, icon 40 wide and no drawable padding gives
			// totalPaddingRight 50, so a release between x 250 and 290 clears the text.
			int right = getWidth() - getTotalPaddingRight();
			if (event.getX() > right && event.getX() < getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		// Checks focus and content together, so focusing an empty field shows no icon and losing
		// focus always hides it.
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Without focus the icon stays hidden even when text is set from code; the setText("")
		// from a tap lands here and hides it.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The other three compound drawables are passed back unchanged, so only the right one is
		// swapped.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
