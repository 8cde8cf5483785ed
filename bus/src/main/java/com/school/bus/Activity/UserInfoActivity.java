/*
 * Shows the logged-in user's profile from GlobalInfo, lets the user log out after confirming, and
 * lets them replace their avatar. For the avatar, tapping the icon opens PopupIcon, whose listener
 * starts the camera or the gallery. onActivityResult then sends the picture to a 200x200 square
 * crop that writes into fileUri, decodes it, shows it, base64-encodes it into tpBase64 and uploads
 * it through updateIcon. For logout, startNetWork posts the school number, and a JSON status of
 * "ok" leads to exit, which marks the stored user as logged out and returns to LoginActivity.
 * camera or gallery must set tempFile and fileUri before any crop, because the crop writes to that
 * file and the result is read back from it.
 */
package com.school.bus.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.bus.App.GlobalInfo;
import com.school.bus.App.MyApp;
import com.school.bus.App.URL;
import com.school.bus.Base.BaseActivity;
import com.school.bus.Bean.UserInfo;
import com.school.bus.Iml.NetWorkIml;
import com.school.bus.R;
import com.school.bus.Utils.CommonUtils;
import com.school.bus.Utils.Dao;
import com.school.bus.Utils.HttpHelper;
import com.school.bus.Utils.JsonUtils;
import com.school.bus.Utils.L;
import com.school.bus.View.PopupIcon;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户信息界面
 */

public class UserInfoActivity extends BaseActivity implements NetWorkIml{

    /**
     * Loaded once in initView and reused by updateIcon, which changes its icon and saves this same
     * object to the database.
     */
    private UserInfo userInfo;

    // 职工学号
    @ViewInject(R.id.no)
    private TextView no;

    // 学生/职工姓名
    @ViewInject(R.id.name)
    private TextView name;

    // 年级
    @ViewInject(R.id.grade)
    private TextView grade;

    //联系方式
    @ViewInject(R.id.phone)
    private TextView phone;

    //路线名称
    @ViewInject(R.id.route)
    private TextView route;

    //站点名称
    @ViewInject(R.id.stop)
    private TextView stop;

    //用户头像
    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;

    /**
     * Created on the first logout attempt and reused for later ones.
     */
    HttpHelper httpHelper;
    /**
     * Replaced with a new helper on every avatar upload.
     */
    private HttpHelper helperIcon;

    /**
     * Set by camera or gallery to the same file name on external storage, and deleted in
     * onDestroy.
     */
    public File tempFile;
    /**
     * Base64 text of the last cropped bitmap, sent as the "icon" parameter; null until a crop has
     * been decoded.
     */
    public String tpBase64 =null;

    // 头像弹框
    private PopupIcon mPopupIcon;
    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /* 请求码 */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /**
     * The three request codes let onActivityResult tell apart the picker, camera and crop round
     * trips.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Same file as tempFile: the camera writes here, the crop writes here, and decodeUriAsBitmap
     * reads from here.
     */
    private Uri fileUri;
    private boolean isUpdateIconSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Must run after setContentView so the @ViewInject fields and the @OnClick handler are
        // bound before initView touches them.
        ViewUtils.inject(this);

        setActionBarTitle("个人资料");

        // 初始化界面
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        userInfo = GlobalInfo.getUserInfo(this);

            // If getUserInfo returned null, the first setText call throws, and the catch logs the
            // user out instead of showing an empty profile.
            try {
                // 学号 ------------------------------------------------------------------------------
                name.setText(userInfo.getUsername());
                no.setText(userInfo.getSchoolno());

                String userPhone = CommonUtils.phoneHide(userInfo.getPhone());

                phone.setText(userPhone);

                String icon = userInfo.getIcon();
                // The image loads only when the value is non-empty and not the literal text
                // "null"; otherwise the layout's own image stays.
                if (!TextUtils.isEmpty(icon) && !"null".equals(icon)) {
                    Picasso.with(this)
                            .load(icon)
                            .placeholder(R.mipmap.ic_launcher)// 占位图
                            .error(R.drawable.ic_user_icon_not_network)// 加载失败显示
                            .into(iv_icon);
                }
                // 设置路线
                route.setText(userInfo.getSubtitle());

                // 设置站点
                stop.setText(userInfo.getTitle());

                //年级
                grade.setText(userInfo.getGrade());

            } catch (Exception e) {
                e.printStackTrace();
                exit();
            }
    }

    @OnClick({R.id.iv_icon , R.id.bt_logout})
    public void click(View view){
        switch (view.getId()){
            case R.id.bt_logout:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("退出登录?");
                alertDialog.setNegativeButton("取消", null);
                // Only the positive button sends the logout request; the negative button just
                // closes the dialog.
                alertDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startNetWork();
                            }
                        });
                alertDialog.show();
                break;
            //点击头像
            case R.id.iv_icon:
                // A new popup is built on each tap, sharing the listener that handles photo, album
                // and cancel.
                mPopupIcon = new PopupIcon(UserInfoActivity.this, listener);
                mPopupIcon.showAtLocation(findViewById(R.id.layout_father), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
               break;
        }

    }

    /**
     * 退出登录
     */
    private void exit(){
        try {
            // 更改数据库
            UserInfo userInfo = GlobalInfo.getUserInfo(getApplicationContext());
            // Works on a fresh copy from GlobalInfo, not on the userInfo field.
            userInfo.setIsLogin(false);
            try {
                Dao.getInstance(getApplicationContext()).update(userInfo);
                L.e("退出修改了数据库");
            } catch (DbException e) {
                // If saving the logged-out flag fails, the whole UserInfo table is dropped, so no
                // stored user is left marked as logged in.
                Dao.getInstance(getApplicationContext())
                        .dropTable(UserInfo.class);
                L.e("删除表");
                e.printStackTrace();
            }

            // Reached even when the database step failed, because DbException is handled inside;
            // the login screen starts before all activities are finished.
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            MyApp.finishAllActivity();
        }catch (Exception e){
            e.printStackTrace();
            L.e("错误");
        }
    }

    @Override
    public void startNetWork() {
        if (httpHelper==null) httpHelper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        // Reads the school number from GlobalInfo again rather than from the userInfo field.
        params.addBodyParameter("student" , GlobalInfo.getUserInfo(this).getSchoolno());
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.logout, params,
                "退出中",  true, new HttpHelper.CallBackListener() {
                    @Override
                    public void onSuccess(String info) {
                        L.e(info);
                        String status = JsonUtils.getJsonString(info,"status");
                        // Only a status of "ok" clears the local login; any other status keeps the
                        // user logged in and shows a toast.
                        if ("ok".equals(status)) {
                            exit();
                        } else {
                            Toast("退出失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }
    /**设置弹框的点击事件*/
    private View.OnClickListener listener = new View.OnClickListener() {

        // Photo and album leave the popup open; it is dismissed by cancel or after a crop result
        // arrives.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photo:
                    camera();
                    break;

                case R.id.album:
                    gallery();
                    break;

                case R.id.cancel:
                    try {
                        if (mPopupIcon != null && mPopupIcon.isShowing()) {
                            mPopupIcon.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 网络请求，用户头像保存
     */
    private void updateIcon(){
        helperIcon = new HttpHelper(UserInfoActivity.this);
        RequestParams params = new RequestParams();
        // Uses the userInfo field loaded in initView, so initView must have succeeded first.
        params.addBodyParameter("student" , userInfo.getSchoolno());
        params.addBodyParameter("icon" , tpBase64);
        L.e(URL.upUserIcon + "?student=" + userInfo.getSchoolno()
                + "&icon=" + tpBase64);
        helperIcon.start(HttpRequest.HttpMethod.POST, URL.upUserIcon, params,
               null, true, new HttpHelper.CallBackListener() {
                    @Override
                    public void onSuccess(String info) {
                        L.e(info);
                        String status = JsonUtils.getJsonString(info,"status");
                        if ("ok".equals(status)) {
                            // On success the server returns the new icon URL, which replaces the
                            // old one in userInfo and is saved with saveOrUpdate.
                            String icon = JsonUtils.getJsonString(info , "icon");
                            userInfo.setIcon(icon);
                            try {
                                Dao.getInstance(getApplicationContext()).saveOrUpdate(userInfo);
                                L.e("图片保存数据库成功");
                            } catch (DbException e) {
                                e.printStackTrace();
                                L.e("图片保存数据库失败");
                            }
                        } else {
                            // The new image is still shown locally even though the server rejected
                            // it.
                            Toast("头像保存不成功");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }





    /**
     * 从相册获取
     */
    public void gallery() {
        try {
            // If building the path throws, a toast is shown and no picker starts, so fileUri keeps
            // its earlier value.
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    PHOTO_FILE_NAME);
            fileUri = Uri.fromFile(tempFile);
        }catch (Exception e){
            Toast("SD卡不可用");
            e.printStackTrace();
            return;
        }
        // 从相册中去获取
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 从相机获取
     */
    public void camera() {

        try {
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    PHOTO_FILE_NAME);
            fileUri = Uri.fromFile(tempFile);
        }catch (Exception e){
            Toast("SD卡不可用");
            e.printStackTrace();
            return;
        }
        // 从相机中去获取
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to fileUri, so onActivityResult crops fileUri rather
        // than reading anything from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 裁剪图片方法实现
     *
     */
    private void crop(Uri uri) {
        // Asks for a 200x200 output; with aspectX and aspectY both 1 the crop area stays square.
        cropImageUri(uri, 200, 200, PHOTO_REQUEST_CUT);
    }

    /**
     * uri裁剪
     *
     * @param uri
     * @param outputX
     * @param outputY
     * @param requestCode
     */
    private void cropImageUri(Uri uri, int outputX, int outputY,
                              int requestCode) {
        // Because return-data is false and EXTRA_OUTPUT is fileUri, the cropped image is read back
        // from the file, not from the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the stream cannot be opened or read; BitmapFactory.decodeStream also
     * yields null for data it cannot decode, and the caller then skips the upload.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed step stops the chain: nothing is cropped, decoded or uploaded, but
        // super is still called below.
        if (resultCode != RESULT_OK) {
            // 取消了选图、拍照或裁剪：不裁剪，也不上传
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // Guards against a gallery result that carries no intent.
            if (data != null)
                crop(data.getData());
        }  else if (requestCode == PHOTO_REQUEST_CAMERA) {
            crop(fileUri);
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 图片解析成Bitmap对象
            Bitmap bitmap = decodeUriAsBitmap(fileUri);
            // The new image is displayed before the server confirms the upload.
            if (bitmap != null) {
                iv_icon.setImageBitmap(bitmap);
                // 将Bitmap转化为base64后的String类型，以便通过网络传输服务器
                tpBase64 = CommonUtils.Bitmap2StrByBase64(bitmap);
                updateIcon();
            }
            // Runs after every crop result, whether or not decoding worked.
            try {
                if (mPopupIcon != null && mPopupIcon.isShowing()) {
                    mPopupIcon.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // tempFile is null if no photo source was ever chosen; the resulting exception is
            // caught here.
            tempFile.delete();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        L.e("创建菜单");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        L.e("菜单item被选中");
        if(item.getItemId () == android.R.id.home) {
            // The home button returns RESULT_OK to the caller before closing.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets RESULT_OK for every key press, not only back, then leaves default handling to the
        // superclass.
        setResult(RESULT_OK);
        return super.onKeyDown(keyCode, event);
    }


}
