/*
 * Base for editing screens. A touch-down anywhere hides the soft keyboard. Helpers build the
 * discard and call confirm dialogs, watch a root view's layout through KeyboardVisibilityListener,
 * and attach CommentTextWatcher to an edit field. lastEditTime, isEditing and weightedTextLength
 * are protected state for subclasses and listeners; nothing in this class writes them.
 */
package com.tortemex.pollutionreport.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class BaseActivity extends FragmentActivity {

	protected long lastEditTime;

	protected boolean isEditing = false;

	protected long weightedTextLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN hides the keyboard, so the moves and ups of the same gesture don't
		// repeat it. The event is still dispatched normally afterwards.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	protected void showDiscardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否放弃当前编辑？");
		builder.setTitle("提示");
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		builder.setPositiveButton("确定", new ExitDialogListener(this));
		builder.create().show();
	}

	protected void showCallDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog asks whether to call the number in the message; the positive button hands the
		// call to CallHotlineDialogListener.
		builder.setMessage("呼叫12369？");
		builder.setTitle("提示");
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.setPositiveButton("确认", new CallHotlineDialogListener(this));
		builder.create().show();
	}

	protected void observeViewLayout(int id) {
		final View activityRootView = findViewById(id);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardVisibilityListener(this, activityRootView));
	}

	protected void setupEditText(int edittextId, Context mContext) {
		EditText editText = (EditText) findViewById(edittextId);
		editText.addTextChangedListener(new CommentTextWatcher(this, editText,
				mContext));
		// Puts the caret after any text already in the field.
		editText.setSelection(editText.length());
	}

	/**
	 * Counts chars 1 to 126 as half a unit and every other char, including 0, 127 and each
	 * non-ASCII UTF-16 unit, as one unit. The total is then rounded half up: "ab中" gives 0.5+0.5+1
	 * = 2, and "abc" gives 1.5, which rounds to 2.
	 */
	long getWeightedLength(CharSequence cs) {
		double subTextLength = 0;
		for (int i = 0; i < cs.length(); i++) {
			if (cs.charAt(i) > 0 && cs.charAt(i) < 127) {
				subTextLength += 0.5;
			} else {
				subTextLength += 1;
			}
		}
		return Math.round(subTextLength);
	}

}
