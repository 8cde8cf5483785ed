/*
 * Animates a map Marker along queued BDLocation fixes using one self-rescheduling Handler.
 * addPoint queues fixes. Each idle message takes the queue head and splits the gap from the
 * previous fix into equal steps, then each later message moves the marker one step. Setting isRun
 * stops rescheduling, onStart restarts the loop, and onPause also empties the queue and drops the
 * marker.
 */
package com.school.bus.Utils;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.LinkedList;

public class CustomMarker {
    private boolean isRun = false;
    /**
     * v_wd and v_jd are the per-step latitude and longitude increments; wd and jd hold the
     * marker's current interpolated position.
     */
    private Double v_wd;
    private Double v_jd;
    private Double wd;
    private Double jd;
    private Double error_range;
    private boolean isCarMove = false;
    private Marker mMarker;
    /**
     * mStepTime is the step delay in ms and the counter increment; mStepsPerMove is steps per
     * segment and the idle poll delay.
     */
    private int mStepTime = 1;     //每步的时间间隔
    private int mStepsPerMove = 1000;  //每段移动的次数
    private int mMoveCount = 0;      //移动时的次数
    private BDLocation mBdLocation;
    private static CustomMarker instance = null;
    /**
     * Handler() binds to the looper of the thread that builds the singleton, so every step runs on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isCarMove) {//是否移动过
                if (mMarker != null) {//是否为空
                    wd += v_wd * mStepTime;
                    jd += v_jd * mStepTime;
                    LatLng point = new LatLng(wd, jd);
                    mMarker.setPosition(point);
                    if (!isRun) {
                        mMoveCount += mStepTime;
                        // This is queued before the end-of-segment check, so the last step still
                        // schedules one more message, which lands in the idle branch and starts
                        // the next segment or polling.
                        sendEmptyMessageDelayed(mMoveCount, mStepTime);
                    }
                    if (mMoveCount >= mStepsPerMove) {
                        isCarMove = false;
                        mMoveCount = 0;
                        L.e("-\u5f53\u505c\u6b62\u65f6 jd : " + jd + " wd : " + wd);
                    }
                }
            } else {
                if (mLinkedList != null && mLinkedList.size() != 0) {
                    isCarMove = true;
                    BDLocation location = mLinkedList.getFirst();
                    L.e("\u5f53\u524d\u51c6\u786e jd : " + location.getLongitude() + " wd : " + location.getLatitude());
                    // The first fix only seeds mBdLocation: both deltas come out zero and
                    // isCarMove stays false, so the immediate message below returns to this branch
                    // to wait for a second fix.
                    if (mBdLocation == null) {
                        mBdLocation = location;
                        isCarMove = false;
                    }
                    wd = mBdLocation.getLatitude();
                    jd = mBdLocation.getLongitude();
                    // Example: going from latitude 30.000 to 30.001 gives v_wd = 0.001 / 1000 =
                    // 1e-6 per step; with 1000 steps each delayed at least 1 ms, a segment takes
                    // at least one second.
                    v_wd = (location.getLatitude() - mBdLocation.getLatitude()) / mStepsPerMove;
                    v_jd = (location.getLongitude() - mBdLocation.getLongitude()) / mStepsPerMove;
                    mBdLocation = location;
                    removePoint(location);
                    if (!isRun) {
                        sendEmptyMessage(0);
                    }
                } else {
                    if (!isRun) {
                        sendEmptyMessageDelayed(0,mStepsPerMove);
                    }
                }
            }
        }
    };
    private LinkedList<BDLocation> mLinkedList;

    private CustomMarker() {
        error_range = 9e-07 / mStepsPerMove;
        mLinkedList = new LinkedList<>();
    }

    public static CustomMarker getInstance() {
        if (instance == null) {
            instance = new CustomMarker();
        }
        return instance;
    }

    public CustomMarker setMarker(Marker marker) {
        this.mMarker = marker;
        return instance;
    }

    /**
     * Drops a fix whose latitude and longitude both lie within 1e-6 degrees of the queue tail.
     * Only the tail is compared, so an empty queue accepts any fix.
     */
    public void addPoint(BDLocation location) {
        if (mLinkedList.size() == 0) {
            mLinkedList.add(location);
        } else {
            BDLocation lastLocation = mLinkedList.getLast();
            if (Math.abs(lastLocation.getLatitude() - location.getLatitude()) > 1e-6 || Math.abs(lastLocation.getLongitude() - location.getLongitude()) > 1e-6) {
                mLinkedList.add(location);
            }
        }
    }

    private void removePoint(Object object) {
        mLinkedList.remove(object);
    }

    //true为暂停
    public void onPause() {
        isRun = true;
        // mBdLocation is kept, so after onStart the next fix animates from the last fix read
        // before the pause.
        mLinkedList.clear();
        mMarker = null;
    }

    public void onStop() {
        isRun = true;
    }

    public CustomMarker onStart() {
        isRun = false;
        // Clearing pending messages first keeps repeated onStart calls from running several step
        // loops at once.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(0);
        return instance;
    }
}
