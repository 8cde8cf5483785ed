/*
 * Wraps xUtils HttpUtils so that each request can show a progress HUD, hands the response body as
 * a String to a caller listener, and can toast a network error. start attaches a RequestCallBack:
 * its onStart arms mFirstTip and shows the HUD, and its onSuccess or onFailure hides the HUD
 * before calling the listener. The HUD and the tip flag belong to the helper, so all requests sent
 * through one helper share them.
 */
package com.school.commonbuss.Utils;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.commonbuss.App.CommonConfig;
import com.school.commonbuss.View.CustomDialog;
import com.school.commonbuss.View.ZProgressHUD;

public class HttpHelper extends HttpUtils {

	private CallBackListener mListener;
	private boolean mFirstTip = false; //支持在网络有错误的时候 提示一次	
	
	private CustomDialog progressDialog = null;
	ZProgressHUD progressHUD = null;
	
	private Context context = null;
	public HttpHelper(Context context){
		super();
		configHttpCacheSize(0);
		configTimeout(CommonConfig.netTimeOut);
		this.context = context;
	}

	/**
	 * info is the HUD text, and isWanShow decides both whether the HUD shows and whether a failure
	 * toasts; the returned HttpHandler is xUtils' handle on the running request.
	 */
	public HttpHandler<String> start(HttpRequest.HttpMethod method, String url, RequestParams params, final String info,
			final boolean isWanShow, final CallBackListener listener) {
		// Each request answers its own listener, so a later start does not take over one still pending.
		mListener = listener;
		return this.send(method, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Hidden here even when isWanShow was false; hiding does nothing when no HUD is
				// showing.
				showProgress(false,null,true);
				if (listener != null) {
					listener.onSuccess(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgress(false,null,false);
				// The toast needs the flag armed by onStart, and the flag is cleared below, so it
				// shows at most once per arming.
				if (isWanShow && mFirstTip) {
					// A failing toast is caught so that the listener below is still called.
					try {
						Toast.makeText(context, "网络有问题", Toast.LENGTH_SHORT).show();
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}

				if (listener != null) {
					listener.onFailure(e, s);
				}

				mFirstTip = false;
				e.printStackTrace();
			}

			@Override
			public void onStart() {
				super.onStart();
				mFirstTip = true;
				showProgress(isWanShow, info,true);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
			}
		});

	}

	public interface CallBackListener {

		void onFailure(HttpException e, String s);

		void onSuccess(String result);

	}
	
	/**
	 * Same show-or-hide pattern as showProgress, but with a CustomDialog carrying the given text.
	 */
	private void showProgressDialog(boolean isWantToShow,String info) {

	    try {
	      if (isWantToShow) {
	        progressDialog = new CustomDialog(this.context).setText(info);
	        progressDialog.show();
	      }
	      else {
	        if ((progressDialog != null) && (progressDialog.isShowing())) {
	          progressDialog.dismiss();
	          progressDialog = null;
	        }
	      }
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	
	 /**
	  * Shows the HUD with info when asked; otherwise it dismisses the HUD and forgets it, if one
	  * is showing. Exceptions from the views are printed rather than thrown, so a request callback
	  * does not fail because of UI trouble.
	  */
	 private void showProgress(boolean isWantToShow,String info,boolean isSuccess) {

		    try {
		      if (isWantToShow) {
		         progressHUD = ZProgressHUD.getInstance(this.context);
			     progressHUD.setMessage(info);
			     progressHUD.show();
		      }
		      else {
		        if ((progressHUD != null) && (progressHUD.isShowing())) {
		        	progressHUD.dismiss();
		        	progressHUD = null;
		        }
		      }
		    }
		    catch (Exception e) {
		      e.printStackTrace();
		    }
		  }

}
