package com.school.commonbus.Utils;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.LinkedList;

/**
 * 自定义覆盖物实现移动
 */
public class CustomMarker {
    /**
     * This is the one shared instance. Its handler binds to the looper of the thread that first
     * calls getInstance, so that call has to happen on a looper thread, normally the main thread.
     */
    private static CustomMarker instance;
    private boolean isRun = false;
    private boolean isCarMove = false;        //判断是否需要动
    private LinkedList<BDLocation> mLinkedList;

    /**
     * 百度地图的覆盖物
     */
    private Marker mMarker;
    private BDLocation mBdLocation;
    private Double wd;                        //迭代后的经纬度
    private Double jd;

    /**
     * 移动参照物
     */
    private int mStep = 1;
    /**
     * mTicksPerSegment is the number of ticks per segment and also the idle poll delay in
     * milliseconds. mStep is both the step per tick and the delay per tick in milliseconds.
     */
    private int mTicksPerSegment = 1000;
    private Double v_jd;
    private Double v_wd;
    private int mTickCount = 0;

    /**
     * 误差范围
     */
    private Double error_range = 9e-07 / mTicksPerSegment;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isCarMove) {
                if (mMarker != null) {
                    wd += v_wd * mStep;
                    jd += v_jd * mStep;
                    mMarker.setPosition(new LatLng(wd, jd));
                    // Each tick requeues itself after mStep ms, and mTickCount counts the ticks. The
                    // message queued on the last tick reaches the idle branch, which is what starts
                    // the next segment.
                    if (!isRun) this.sendEmptyMessageDelayed(mTickCount += mStep, mStep);
                    // After mTicksPerSegment ticks the whole segment is covered. For example, 0.001
                    // degrees of latitude is 1e-6 per tick over 1000 ticks.
                    if (mTickCount >= mTicksPerSegment) {
                        isCarMove = false;
                        mTickCount = 0;
                        L.e("-当停止时 jd : " + jd + " wd : " + wd);
                        return;
                    }
                }
            } else {
                if (mLinkedList != null && mLinkedList.size() != 0) {
                    isCarMove = true;
                    BDLocation bdLocation = mLinkedList.getFirst();
                    L.e("当前准确 jd : " + bdLocation.getLongitude() + " wd : " + bdLocation.getLatitude());
                    // The very first point only sets the start. Both velocities come out zero, so
                    // nothing is animated.
                    if (mBdLocation == null) {
                        mBdLocation = bdLocation;
                        isCarMove = false;
                    }
                    wd = mBdLocation.getLatitude();
                    jd = mBdLocation.getLongitude();
                    // This is the step per tick, so mTicksPerSegment steps of mStep go exactly from
                    // the previous point to the new one.
                    v_wd = (bdLocation.getLatitude() - mBdLocation.getLatitude()) / mTicksPerSegment;
                    v_jd = (bdLocation.getLongitude() - mBdLocation.getLongitude()) / mTicksPerSegment;
                    mBdLocation = bdLocation;
                    // Consumed points leave the queue, and mBdLocation keeps the last one as the
                    // next start.
                    removePoint(bdLocation);
                    if (!isRun) sendEmptyMessage(0);
                } else {
                    // With no pending points, poll again after mTicksPerSegment milliseconds.
                    if (!isRun) sendEmptyMessageDelayed(0, mTicksPerSegment);
                }
            }
        }
    };

    public static CustomMarker getInstance() {
        if (instance == null) {
            instance = new CustomMarker();
        }
        return instance;
    }

    private CustomMarker() {
        mLinkedList = new LinkedList<>();
    }

    /**
     * 设置marker
     */
    public CustomMarker setMarker(Marker mMarker) {
        // This writes through the static instance, so getInstance must have been called first.
        CustomMarker.instance.mMarker = mMarker;
        return instance;
    }

    /**
     * 添加点，经纬度相差都不超过0.000001的视为同一个点
     */
    public void addPoint(BDLocation bdLocation) {
        if (mLinkedList.size() == 0) {
            mLinkedList.add(bdLocation);
        } else {
            // Duplicates are checked only against the last queued point. A point within 0.000001
            // degrees on both axes is dropped.
            BDLocation last = mLinkedList.getLast();
            if (Math.abs(last.getLatitude() - bdLocation.getLatitude()) > 0.000001
                    || Math.abs(last.getLongitude() - bdLocation.getLongitude()) > 0.000001) {
                mLinkedList.add(bdLocation);
            }
        }
    }

    private void removePoint(Object bdLocation) {
        mLinkedList.remove(bdLocation);
    }

    /**
     * 当页面暂停的时候调用
     */
    public void onPause() {
        // Stops rescheduling and drops the queued points and the marker. setMarker and onStart are
        // needed to resume.
        isRun = true;
        mLinkedList.clear();
        mMarker = null;
    }

    /**
     * 当页面停止的时候调用
     */
    public void onStop() {
        // Only stops rescheduling; the queued points and the marker are kept.
        isRun = true;
    }

    /**
     * 当页面启动的时候调用
     */
    public CustomMarker onStart() {
        isRun = false;
        // A message still queued from before the stop is dropped, so only one loop runs. The
        // loop restarts in the idle branch, which picks up any queued points.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(0);
        return instance;
    }
}
