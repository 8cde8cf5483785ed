/*
 * Base popup for full-width, focusable windows with a translucent background; it dims the host
 * activity to 0.8 alpha as soon as it is constructed and restores full alpha in onDismiss, where
 * it is registered as its own dismiss listener.
 */
package com.school.commonbuss.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.school.commonbuss.R;

/**
 * PopupWindow基类.
 * 
 * 
 */
public class PopupBase extends PopupWindow implements PopupWindow.OnDismissListener {

	private  Context mContext;
	
	public PopupBase(Context context) {
		mContext = context;

		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popuAnimate);
		 ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		backgroundAlpha(0.8f);
		
		this.setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1.0f);
	}

	/**
	 * 设置背景透明度.
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The constructor's context must be an Activity, or this cast throws.
		Activity activity = (Activity) mContext;
		Window win = activity.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.alpha = bgAlpha;
		win.setAttributes(lp);
	}
}
