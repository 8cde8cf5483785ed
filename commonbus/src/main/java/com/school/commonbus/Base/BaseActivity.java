/*
 * Base class for the app's screens. It adds each activity to MyApp's list on create and removes it
 * on destroy, and reports resume and pause to the push and analytics SDKs. It also provides
 * toolbar title setup, activity launching and one reusable toast. By default, the up button
 * finishes the screen.
 */
package com.school.commonbus.Base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.school.commonbus.App.MyApp;
import com.school.commonbus.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    /**
     * One Toast is reused, so messages in quick succession replace the shown text instead of
     * queueing.
     */
    private Toast mToast;       /* Toast显示 */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }

    /*-----------------------------------------------------------------------*/

    /**
     * 设置设置页面标题
     * @param title 标题
     * @return      返回ToolBar对象,如果你想另外设置
     */
    public Toolbar setActionBarTitle(String title) {
        // When the layout has a toolbar view, it is installed as the support action bar. Otherwise
        // the title goes to the theme's action bar, and the returned Toolbar is null.
        Toolbar ab = (Toolbar) this.findViewById(R.id.toolbar);
        if (ab != null) {
            ab.setTitle(title);
            setSupportActionBar(ab);
        } else {
            final ActionBar abr = getSupportActionBar();
            if (abr != null) {
                abr.setTitle(title);
            }
        }

        // The back arrow is enabled on whichever action bar ended up set; onOptionsItemSelected
        // turns a tap on it into finish.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        return ab;
    }

    /*-----------------------------------------------------------------------*/

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * @param cls         Activity
     * @param requestCode 不小于0
     */
    public void openActForResult(Class<?> cls, int requestCode) {
        // A negative requestCode makes startActivityForResult act like startActivity, so no result
        // would come back.
        startActivityForResult(new Intent(this, cls), requestCode);
    }


    /*-----------------------------------------------------------------------*/

    public void Toast(String str) {
        try{
            // Empty or null text shows nothing; exceptions from creating or showing the toast are
            // only printed.
            if (!TextUtils.isEmpty(str)) {
                if (mToast == null) {
                    mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(str);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                mToast.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /*-----------------------------------------------------------------------*/

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the back press, the toast is cancelled and dropped, so its message does not linger
        // over the previous screen.
        try{
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /*-----------------------------------------------------------------------*/

    @Override
    protected void onResume() {
        // 以下是添加的统计代码
        JPushInterface.onResume(this);       // 极光推送统计
        // Both SDKs are notified before super.onResume, and onPause mirrors this before
        // super.onPause.
        MobclickAgent.onResume(this); // 友盟统计
        super.onResume();


    }

    @Override
    protected void onPause() {
        // 以下是添加的统计代码
        JPushInterface.onPause(this);   //极光推送统计
        MobclickAgent.onPause(this);      //友盟统计
        super.onPause();


    }

    /*-----------------------------------------------------------------------*/


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the activity here keeps MyApp's list to activities that have not been
        // destroyed.
        MyApp.getInstance().removeActivity(this);
    }

    /*-----------------------------------------------------------------------*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean returnOption = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnOption = true;
                break;
            default:
                returnOption = super.onOptionsItemSelected(item);
                break;
        }

        return returnOption;
    }


}
