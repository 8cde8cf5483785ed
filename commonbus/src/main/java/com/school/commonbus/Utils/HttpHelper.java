/*
 * Wraps xUtils HttpUtils so a request can show a progress HUD while it runs and report its string
 * body or error to a CallBackListener. start sends the request. The callback's onStart shows or
 * clears the HUD, and onSuccess and onFailure hide it before calling the listener passed to that
 * start. mFirstTip is shared across requests and lets the failure toast appear only after an
 * onStart has run. The constructor turns off caching and sets the timeout from CommonConfig.
 */
package com.school.commonbus.Utils;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.commonbus.App.CommonConfig;
import com.school.commonbus.View.CustomDialog;
import com.school.commonbus.View.ZProgressHUD;

/**
 * 网络请求工具类
 * 带UI提示
 *
 */
public class HttpHelper extends HttpUtils {
    /**
     * Set true by onStart and false after each failure, so the failure toast needs an onStart
     * before it.
     */
    private boolean mFirstTip = false;
    /**
     * The listener of the latest request. Each request's callbacks go to the listener passed to
     * its own start call.
     */
    private CallBackListener mListener;
    private Context context = null;
    private CustomDialog progressDialog = null;
    ZProgressHUD progressHUD = null;

    public interface CallBackListener {
        public void onSuccess(String object);

        public void onFailure(HttpException e, String msg);
    }

    /**
     * 自定义适配
     *
     * @param httpMethod HttpMethod.POST or HttpMethod.GET
     * @param url        http url
     * @param params     RequestParams
     * @param msg        提示的信息( 写在提示框中 )
     * @param isWanShow  是否需要显示弹框
     * @param listener   CallBackListener回调
     */
    public void start(HttpRequest.HttpMethod httpMethod, String url,
                      RequestParams params, String msg, final boolean isWanShow, final CallBackListener listener) {
        mListener = listener;
        this.send(httpMethod, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hides the HUD first, then passes the raw response string to the listener; with a
                // null listener the result is dropped.
                showProgress(false, null, true);
                if (listener != null) {
                    listener.onSuccess(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgress(false, null, false);
                // The toast shows only when the caller asked for UI and onStart has run;
                // exceptions from Toast are printed and ignored.
                if (isWanShow && mFirstTip) {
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
                // With isWanShow false, this call takes the hide branch and clears any HUD left
                // from an earlier request.
                showProgress(isWanShow, msg, true);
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

    /**
     * @param context 上下文
     */
    public HttpHelper(Context context) {
        // A cache size of zero keeps no responses cached.
        this.configHttpCacheSize(0);
        this.configTimeout(CommonConfig.netTimeOut);
        this.context = context;
    }

    /**
     * Same show-or-hide pattern, but it creates a new CustomDialog each time it shows one.
     */
    private void showProgressDialog(boolean isWantToShow, String msg) {
        try {
            if (isWantToShow) {
                progressDialog = new CustomDialog(context).setText(msg);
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

    /**
     * Shows the HUD from ZProgressHUD.getInstance with msg, or dismisses and drops it only when it
     * is showing; exceptions from these UI calls are printed, not thrown.
     */
    private void showProgress(boolean isWantToShow, String msg, boolean isSuccess) {
        try {
            if (isWantToShow) {
                progressHUD = ZProgressHUD.getInstance(context);
                progressHUD.setMessage(msg);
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

}
