/*
 * Glides one map marker between queued location fixes, using a self-rescheduling Handler loop held
 * by a shared singleton. addPoint appends fixes. The loop's idle branch takes the oldest fix and
 * works out a per-step velocity from the previous fix. Its moving branch then advances the marker
 * one step per message until the step count is reached. Callers set the marker and then call
 * onStart; onPause and onStop stop the rescheduling by setting isRun.
 */
package com.school.commonbuss.Utils;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.LinkedList;

/**
 * 利用Handler 平滑移动 Marker
 */
public class CustomMarker {

    private static CustomMarker instance;
    /**
     * While true, no branch reschedules the handler, so the loop ends after the message already in
     * flight.
     */
    private boolean isRun = false;
    private boolean isCarMove = false;
    private Marker mMarker;
    /**
     * Each glide takes mStepCount steps of mStepDelay ms, so there are about 1000 ms between two
     * points.
     */
    private int mStepDelay = 1;
    private int mStepCount = 1000;
    private int mStepsDone = 0;
    private BDLocation mBdLocation;
    /**
     * The marker's current latitude (wd) and longitude (jd) during a glide, and their per-step
     * increments (v_wd, v_jd).
     */
    private Double wd;
    private Double jd;
    private Double v_wd;
    private Double v_jd;
    private Double error_range = 0.0000009 / mStepCount;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isCarMove) {            //正在移动

                if (mMarker != null) {
                    // With mStepDelay at 1, each message adds exactly one velocity step; a fix
                    // 0.001 degrees further north gives v_wd = 0.000001, and 1000 steps reach the
                    // target latitude.
                    wd += v_wd * mStepDelay;
                    jd += v_jd * mStepDelay;
                    mMarker.setPosition(new LatLng(wd, jd));

                    //更新
                    if (!isRun) {
                        // mStepsDone counts steps and the delay is mStepDelay ms. The message sent on
                        // the last step reaches the idle branch, which takes the next queued point.
                        sendEmptyMessageDelayed(mStepsDone += mStepDelay, mStepDelay);
                    }

                    //移动结束
                    if (mStepsDone >= mStepCount) {
                        isCarMove = false;
                        mStepsDone = 0;
                        L.e("-当停止时 jd : " + jd + " wd : " + wd);
                    }

                }
            } else {
                if (mLinkedList != null && mLinkedList.size() != 0) {
                    isCarMove = true;

                    BDLocation b = mLinkedList.getFirst();

                    L.e("当前准确 jd : " + b.getLongitude() + " wd : " + b.getLatitude());

                    // The first fix has no predecessor, so it becomes the start point, the
                    // velocity works out to zero and the loop goes straight back to the idle
                    // branch for the next fix.
                    if (mBdLocation == null) {
                        mBdLocation = b;
                        //第一个点 不移动
                        isCarMove = false;
                    }

                    wd = mBdLocation.getLatitude();
                    jd = mBdLocation.getLongitude();

                    v_wd = (b.getLatitude() - mBdLocation.getLatitude()) / mStepCount;
                    v_jd = (b.getLongitude() - mBdLocation.getLongitude()) / mStepCount;
                    mBdLocation = b;

                    removePoint(b);

                    //更新
                    if (!isRun) {
                        sendEmptyMessage(0);
                    }

                } else {
                    //更新
                    if (!isRun) {
                        // With no queued point, the loop polls again after mStepCount ms.
                        sendEmptyMessageDelayed(0, mStepCount);
                    }
                }

            }
        }
    };

    private CustomMarker() {
    }

    public static CustomMarker getInstance() {
        if (instance == null) {
            instance = new CustomMarker();
        }
        return instance;
    }

    public CustomMarker setMarker(Marker mMarker) {
        this.mMarker = mMarker;
        return instance;
    }

    private LinkedList<BDLocation> mLinkedList = new LinkedList<BDLocation>();

    /**
     * Appends a fix unless it lies within 0.000001 degrees of the last queued fix in both latitude
     * and longitude; after (30.0, 120.0), a fix at (30.0000005, 120.0000004) is dropped. An empty
     * queue always accepts the fix.
     */
    public void addPoint(BDLocation b) {
        if (mLinkedList.size() == 0) {
            mLinkedList.add(b);
        }else{
            BDLocation a = mLinkedList.getLast();
            if (Math.abs(a.getLatitude() - b.getLatitude()) > 0.000001 || Math.abs(a.getLongitude() - b.getLongitude()) > 0.000001) {
                mLinkedList.add(b);
            }
        }
    }

    private void removePoint(Object point) {
        mLinkedList.remove(point);
    }

    /**
     * Besides stopping the loop, this drops the queued fixes and the marker, but mBdLocation is
     * kept, so the first glide after onStart begins from the last fix taken.
     */
    public void onPause() {
        isRun = true;
        mLinkedList.clear();
        mMarker = null;
    }

    /**
     * Stops rescheduling only; the queued fixes and the marker stay for the next onStart.
     */
    public void onStop() {
        isRun = true;
    }

    public CustomMarker onStart() {
        isRun = false;
        // A message still queued from before the pause would run a second loop beside the new one.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(0);
        return instance;
    }
}
