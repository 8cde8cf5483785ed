/*
 * Shows the logged-in user's profile and lets them replace their avatar or log out. initView fills
 * the views from the stored UserInfo. Tapping the avatar opens a PopupIcon whose listener starts
 * the camera or gallery. onActivityResult then chains the picked image into a 200x200 square crop,
 * decodes it, shows it, Base64-encodes it into tpBase64 and posts it through updateIcon. Logout
 * asks for confirmation, posts to the logout endpoint, and only when the status is "ok" does exit
 * mark the user logged out locally and open LoginActivity. tempFile and fileUri are shared by the
 * capture, crop and decode steps, so camera or gallery must run before a crop result can be read.
 */
package com.school.commonbuss.Activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbuss.App.GlobalInfo;
import com.school.commonbuss.App.MyApp;
import com.school.commonbuss.App.URL;
import com.school.commonbuss.Base.BaseActivity;
import com.school.commonbuss.Bean.UserInfo;
import com.school.commonbuss.Iml.NetWorkIml;
import com.school.commonbuss.R;
import com.school.commonbuss.Utils.CommonUtils;
import com.school.commonbuss.Utils.Dao;
import com.school.commonbuss.Utils.HttpHelper;
import com.school.commonbuss.Utils.JsonUtils;
import com.school.commonbuss.Utils.L;
import com.school.commonbuss.View.PopupIcon;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 修改个人信息
 */
public class UserInfoActivity extends BaseActivity implements NetWorkIml {
    @ViewInject(R.id.layout_name)
    private RelativeLayout layout_name;
    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.route)
    private TextView route;
    @ViewInject(R.id.stop)
    private TextView stop;

    /**
     * A new popup is created on every avatar tap; the field lets the cancel button and the crop
     * result dismiss whichever one is showing.
     */
    private PopupIcon mPopupIcon;
    /**
     * The same file on external storage serves as the camera's output, the crop's output and the
     * source decoded after cropping; onDestroy deletes it.
     */
    public File tempFile;
    private Uri fileUri;
    /**
     * Request codes that tell onActivityResult which step of the pick, capture and crop chain has
     * just returned.
     */
    private final static int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private final static int PHOTO_REQUEST_CUT = 3;// 结果
    private final static String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Filled from the cropped bitmap immediately before updateIcon sends it as the "icon" body
     * parameter.
     */
    public String tpBase64 = null;
    private boolean isUpdateIconSuccess = false;
    /**
     * Loaded in initView; updateIcon writes the new icon URL back into this same object before
     * saving it.
     */
    private UserInfo userInfo;
    /**
     * Created lazily on the first logout attempt and reused for later attempts.
     */
    HttpHelper httpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ViewUtils.inject(this);
        setActionBarTitle(getString(R.string.person_info));
        initView();
    }

    private void initView() {
        userInfo = GlobalInfo.getUserInfo(UserInfoActivity.this);
        try {
            String nameStr = userInfo.getUsername();
            // A literal "null" string is treated like an empty name, so the whole name row is
            // hidden rather than shown blank.
            if (TextUtils.isEmpty(nameStr) || TextUtils.equals("null", nameStr)) {
                layout_name.setVisibility(View.GONE);
            } else {
                name.setText(nameStr);
            }

            phone.setText(CommonUtils.phoneHide(userInfo.getPhone()));
            String icon = userInfo.getIcon();
            // If there is no icon URL, the image view keeps its layout default. Otherwise Picasso
            // shows the launcher icon while loading and a no-network drawable if loading fails.
            if (!TextUtils.isEmpty(icon) && !"null".equals(icon)) {
                Picasso.with(this).load(icon).placeholder(R.mipmap.ic_launcher).error(R.drawable.ic_user_icon_not_network).into(iv_icon);
            }
            route.setText(userInfo.getSubtitle());
            stop.setText(userInfo.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
            exit();
        }
    }

    @OnClick({R.id.iv_icon, R.id.bt_logout})
    public void click(View view) {
        switch (view.getId()) {

            case R.id.iv_icon:// 头像
                // The popup is anchored at the bottom centre of layout_father; its photo, album
                // and cancel buttons are handled by listener below.
                mPopupIcon = new PopupIcon(UserInfoActivity.this, listener);
                mPopupIcon.showAtLocation(findViewById(R.id.layout_father), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.bt_logout://注销
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.tip);
                alertDialog.setMessage(R.string.exit_login);
                // A null listener means cancel only closes the dialog.
                alertDialog.setNegativeButton(R.string.hint_cancel, null);
                alertDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Local logout state changes only after the server confirms, inside the
                        // success callback of startNetWork.
                        startNetWork();// 退出
                    }

                });
                alertDialog.show();
                break;
            default:
                break;

        }
    }

    // 退出
    private void exit() {
        try {
            // Reloads the user record through the application context instead of reusing the
            // userInfo field, then clears its login flag.
            UserInfo userInfo = GlobalInfo.getUserInfo(getApplicationContext());
            userInfo.setIsLogin(false);
            try {
                Dao.getInstance(getApplicationContext()).update(userInfo);
                L.e("退出修改了数据库");
            } catch (DbException e) {
                // If persisting the cleared flag fails, the whole UserInfo table is dropped, so no
                // stored record keeps saying the user is logged in.
                Dao.getInstance(getApplicationContext()).dropTable(UserInfo.class);
                L.e("删除表");
                e.printStackTrace();
            }
            // The login screen is started before the other activities are finished, so the task
            // still has a screen to show.
            Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
            startActivity(intent);
            MyApp.finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
            L.e("错误");
        }
    }

    @Override
    public void startNetWork() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(this);
        }
        RequestParams params = new RequestParams();
        // The logout request carries type "1" and the student's school number, and it shows the
        // exitting progress message while it runs.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("student", GlobalInfo.getUserInfo(this).getSchoolno());
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.logout, params, getString(R.string.exitting), true, new HttpHelper.CallBackListener() {

            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(String info) {
                L.e(info);
                String status = JsonUtils.getJsonString(info, "status");
                // Only an exact "ok" status logs out; any other value, including a missing status,
                // shows the exit_fail toast.
                if ("ok".equals(status)) {
                    exit();
                } else {
                    Toast(getString(R.string.exit_fail));
                }
            }
        });
    }

    private void updateIcon() {
        // A separate helper is created for each upload, and the null message means no progress
        // text is shown.
        HttpHelper helperIcon = new HttpHelper(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("student", userInfo.getSchoolno());
        params.addBodyParameter("icon", tpBase64);
        L.e(URL.upUserIcon + "?student=" + userInfo.getSchoolno() + "&icon=" + tpBase64);
        helperIcon.start(HttpRequest.HttpMethod.POST, URL.upUserIcon, params, null, true, new HttpHelper.CallBackListener() {

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(String info) {
                L.e(info);
                String status = JsonUtils.getJsonString(info, "status");
                // On "ok" the server's "icon" value replaces the stored URL and is saved. A
                // database error is only logged, and the image view already shows the new bitmap
                // either way.
                if ("ok".equals(status)) {
                    String icon = JsonUtils.getJsonString(info, "icon");
                    userInfo.setIcon(icon);
                    try {
                        Dao.getInstance(getApplicationContext()).saveOrUpdate(userInfo);
                        L.e("图片保存数据库成功");
                    } catch (DbException e) {
                        e.printStackTrace();
                        L.e("图片保存数据库失败");
                    }
                } else {
                    // On a rejected upload, the image view still shows the cropped bitmap even
                    // though the server kept the old icon.
                    Toast(getString(R.string.icon_up_fail));
                }
            }
        });
    }

    /**
     * 相册
     */
    public void gallery() {
        try {
            // The target path is fixed before picking because the crop step will write its output
            // to fileUri. If building it throws, the user is told the SD card is missing and
            // nothing is started.
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            fileUri = Uri.fromFile(tempFile);
        } catch (Exception e) {
            Toast(getString(R.string.SD_card_not_exist));
            e.printStackTrace();
            return;
        }
        // The picked image comes back as a URI in the result intent's data, not as a file at
        // fileUri.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 拍照
     */
    public void camera() {
        try {
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            fileUri = Uri.fromFile(tempFile);
        } catch (Exception e) {
            Toast(getString(R.string.SD_card_not_exist));
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to fileUri, so the result intent's
        // data is not needed for this request.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private void crop(Uri uri) {
        // Every avatar is cropped to a fixed 200x200 square.
        cropImageUri(uri, 200, 200, PHOTO_REQUEST_CUT);
    }

    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with scaling gives a square output of outputX by outputY pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // With return-data false the cropped image is not placed in the result intent; it is read
        // back from fileUri by decodeUriAsBitmap.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the stream cannot be opened or read, and also when BitmapFactory cannot
     * decode the content.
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
        // Any result that is not RESULT_OK, including a cancelled crop, is only logged and leaves
        // the popup open.
        if (resultCode != RESULT_OK) {
            L.e("取消了拍照、选图或裁剪");
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // The gallery image's own URI becomes the crop input, while the crop output still
                // goes to fileUri.
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // The photo is already in fileUri, so it is cropped in place. For example, a camera
            // shot is overwritten by its 200x200 crop.
            crop(fileUri);
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            Bitmap bitmap = decodeUriAsBitmap(fileUri);
            // If decoding yields null, nothing is shown or uploaded, but the popup is still
            // dismissed below.
            if (bitmap != null) {
                iv_icon.setImageBitmap(bitmap);
                tpBase64 = CommonUtils.Bitmap2StrByBase64(bitmap);
                updateIcon();// 更新图片
            }

            try {
                if (null != mPopupIcon && mPopupIcon.isShowing()) {
                    mPopupIcon.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the buttons inside PopupIcon. Photo and album start the capture chain, and cancel
     * only dismisses the popup.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 拍照
                case R.id.photo:
                    camera();
                    break;
                // 相册
                case R.id.album:
                    gallery();
                    break;
                // 取消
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // tempFile is still null if neither camera nor gallery ran; the resulting exception is
            // caught and only printed.
            tempFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home button reports RESULT_OK to the calling activity before finishing.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, not only back, sets RESULT_OK before the default key handling runs.
        setResult(RESULT_OK);
        return super.onKeyDown(keyCode, event);
    }
}
