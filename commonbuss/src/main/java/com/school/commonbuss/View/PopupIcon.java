/*
 * Bottom menu with album, photo and cancel buttons whose clicks all go to the caller's listener.
 * Construction dims the activity window to 0.7 alpha, and onDismiss restores it to 1.0 and logs
 * the dismissal.
 */
package com.school.commonbuss.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.school.commonbuss.R;
import com.school.commonbuss.Utils.L;

public class PopupIcon extends PopupWindow implements PopupWindow.OnDismissListener{

	private View mMenuView;
	private Button bt_album;
	private Button bt_phone;
	private Button bt_cancel;
	private Activity mActivity;

	/**
	 * Takes an Activity directly, so backgroundAlpha needs no cast.
	 */
	public PopupIcon(final Activity context,View.OnClickListener listener) {
		super(context);
		mActivity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_choose_icon, null);
		bt_album = (Button) mMenuView.findViewById(R.id.album);
		bt_phone = (Button) mMenuView.findViewById(R.id.photo);
		bt_cancel = (Button) mMenuView.findViewById(R.id.cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		bt_album.setOnClickListener(listener);
		bt_phone.setOnClickListener(listener);
		// This replaces the dismiss handler set above, since a view holds one click listener;
		// cancel clicks therefore reach the caller's listener, which has to dismiss the popup
		// itself.
		bt_cancel.setOnClickListener(listener);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popuAnimate);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Dimming happens here at construction, before the popup is shown; only dismissal restores
		// full alpha.
		backgroundAlpha(0.7f);
		
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1.0f);
		L.e("popup消失");
	}

	/**
	 * 设置添加屏幕的背景透明度.
	 */
	public void backgroundAlpha(float bgAlpha) {
		Window win = mActivity.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.alpha = bgAlpha;
		win.setAttributes(lp);
	}

}
