/*
 * Wraps xUtils HttpUtils to run requests with caching off and the shared CommonConfig timeout,
 * optionally covered by a progress HUD. start sends the request; its onStart shows the HUD when
 * isWanShow is set. Success or failure dismisses the HUD before handing the body or error to the
 * caller's CallBackListener. A failure may also show a short network-error toast, gated by
 * mFirstTip, which all requests on one helper share.
 */
package com.school.bus.Utils;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.bus.App.CommonConfig;
import com.school.bus.View.CustomDialog;
import com.school.bus.View.ZProgressHUD;

public class HttpHelper extends HttpUtils {
    private CallBackListener mListener;
    /**
     * Set by each request's onStart and cleared by each failure. With overlapping requests A and
     * B, A's failure toasts and clears it, so B's later failure stays silent until another request
     * starts.
     */
    private boolean mFirstTip = false;
    private Context context = null;
    private CustomDialog progressDialog = null;
    /**
     * Holds the HUD the latest onStart showed; the first request to finish dismisses and clears
     * it, even while others are still running.
     */
    ZProgressHUD progressHUD = null;

    public HttpHelper(Context context) {
        super();
        configHttpCacheSize(0);
        configTimeout(CommonConfig.netTimeOut);
        this.context = context;
    }

    public void start(HttpRequest.HttpMethod method, String url, RequestParams param, final String info, final boolean isWanShow, final CallBackListener listener) {
        // Each request answers the listener it was started with, even when another start follows
        // before it completes.
        mListener = listener;
        send(method, url, param, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The HUD goes away before the listener runs; result is the raw response body.
                showProgress(false, null,true);
                if (listener != null) {
                    listener.onSuccess(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgress(false, null,false);
                // The toast shows only when the caller asked for visible progress and no failure
                // has cleared mFirstTip since the latest onStart.
                if (isWanShow && mFirstTip) {
                    // Wrapped so that an exception from Toast cannot skip the listener call below.
                    try {
                        Toast.makeText(context, "\u7f51\u7edc\u6709\u95ee\u9898", Toast.LENGTH_SHORT).show();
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

    private void showProgressDialog(boolean isWantToShow, String info) {
        try {
            if (isWantToShow) {
                progressDialog = new CustomDialog(context).setText(info);
                progressDialog.show();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showProgress(boolean isWantToShow, String info,boolean isSuccess) {
        // Exceptions are swallowed so that showing or hiding the HUD never stops the request
        // callbacks from reaching the listener.
        try {
            if (isWantToShow) {
                progressHUD = ZProgressHUD.getInstance(context);
                progressHUD.setMessage(info);
                progressHUD.show();
            } else {
                if (progressHUD != null && progressHUD.isShowing()) {
                    progressHUD.dismiss();
                    progressHUD = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Contract for request results: onSuccess gets the response body as a string, and onFailure
     * gets the library's exception and its message.
     */
    public interface CallBackListener {
        public void onSuccess(String result);

        public void onFailure(HttpException e, String s);

    }

}
