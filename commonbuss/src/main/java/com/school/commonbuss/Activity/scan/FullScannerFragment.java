/*
 * Fills the fragment with a ZXing camera scanner and, when a code is decoded, posts the decoded
 * text with the logged-in user's school number to the relate endpoint. The camera runs only
 * between onResume and onPause. One shared callback handles every reply. On status "ok" it posts
 * the string "connectOk" on the app's Otto bus for other subscribers to act on. On any other
 * status, or on request failure, it resumes the camera preview so the user can scan again.
 */
package com.school.commonbuss.Activity.scan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.commonbuss.App.GlobalInfo;
import com.school.commonbuss.App.MyApp;
import com.school.commonbuss.App.URL;
import com.school.commonbuss.Base.BaseActivity;
import com.school.commonbuss.Utils.HttpHelper;
import com.school.commonbuss.Utils.JsonUtils;
import com.school.commonbuss.Utils.L;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 扫描司机的二维码（车牌），扫到后关联该车辆
 */
public class FullScannerFragment extends Fragment implements ZXingScannerView.ResultHandler {
    /**
     * Created in onCreateView, so onResume, onPause and the reply callback all assume the view
     * already exists.
     */
    private ZXingScannerView mScannerView;
    private HttpHelper httpHelper;
    /**
     * Shared by every relate request; it reads status and msg from the JSON reply and shows msg to
     * the user.
     */
    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String response) {
            L.e(response);
            String status = JsonUtils.getJsonString(response, "status");
            String msg = JsonUtils.getJsonString(response, "msg");
            // The reply can arrive after the fragment is detached, so the toast is skipped then;
            // the cast assumes the host extends BaseActivity.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).Toast(msg);
            }
            if (TextUtils.equals("ok", status)) {
                MyApp.getBus().post("connectOk");
            } else {
                // Resuming the preview lets the next decoded code reach handleResult after a
                // rejected or failed attempt.
                mScannerView.resumeCameraPreview(FullScannerFragment.this);
            }
        }

        @Override
        public void onFailure(HttpException e, String msg) {
            mScannerView.resumeCameraPreview(FullScannerFragment.this);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        mScannerView = new ZXingScannerView(getActivity());
        return mScannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before the camera starts so the first decode already has a receiver.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String cp = rawResult.getText();
        L.e("扫描结果：" + cp);
        // Created on the first scan and reused for later ones.
        if (httpHelper == null) {
            httpHelper = new HttpHelper(getActivity());
        }
        RequestParams params = new RequestParams();
        // The school number is sent under the parameter name phone.
        String no = GlobalInfo.getUserInfo(getActivity()).getSchoolno();
        params.addBodyParameter("phone", no);//手机（学号）
        params.addBodyParameter("cp", cp);//车牌
        L.e(URL.relate + "?phone=" + no + "&cp=" + cp);
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.relate, params, null,
                true, listener);
    }
}
