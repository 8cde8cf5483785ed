/*
 * Shows a loading dialog with an optional message that cannot be cancelled at first; show() posts
 * a delayed message, and when the handler gets it seven seconds later the dialog becomes
 * cancelable, so a back press only closes it after that.
 */
package com.school.commonbuss.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.school.commonbuss.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		this(context, R.style.progress_dialog);

	}

	public CustomDialog(Context context, int theme) {

		super(context, theme);
		setContentView(R.layout.dialog);
		setCancelable(false);

		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

	}

	/**
	 * An empty or null message hides the text view instead of leaving a blank line, and returning
	 * this lets callers chain straight into show().
	 */
	public CustomDialog setText(String info) {
		TextView msg = (TextView) findViewById(R.id.tv_loadingMsg);
		if (!TextUtils.isEmpty(info)) {
			msg.setText(info);
		} else {
			msg.setVisibility(View.GONE);
		}
		return this;
	}

	@Override
	public void show() {

		try {
			super.show();
			// If super.show() throws, the exception is printed and this message is never posted,
			// so the dialog stays non-cancelable.
			DialogCanCancelTime.sendEmptyMessageDelayed(0, 7000);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private Handler DialogCanCancelTime = new Handler() {
		public void handleMessage(Message msg) {

			if (CustomDialog.this != null) {
				CustomDialog.this.setCancelable(true);
			}
		}
	};
}
