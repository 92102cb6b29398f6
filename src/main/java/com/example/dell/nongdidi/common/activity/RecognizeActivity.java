/*
 * Collects a real name, an ID card number and a cropped photo of the card, then uploads all three
 * as one multipart form to the recognition endpoint. Tapping the camera icon either opens
 * TakePictureActivity at once or first asks for camera and storage permission, and both the
 * permission callback and the picture result come back under request code 13. The picked image's
 * compressed path is kept in compressPath, shown in the image view, and read later by submit,
 * which sends nothing until all three inputs are present. A reply code of 1 closes the screen, and
 * the reply message is shown as a toast.
 */
package com.example.dell.nongdidi.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.UploadUserInfoEntity;
import com.example.dell.nongdidi.network.api.common.RealRecognizeApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.PermissionUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.jph.takephoto.model.TImage;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Response;

public class RecognizeActivity extends BaseActivity {

    // Used both for the permission request and for picking the picture
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 13;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_identityId)
    EditText etCardId;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Stays null until onActivityResult receives an image; each later pick replaces it, and submit
     * refuses to upload while it is empty.
     */
    private String compressPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recognize;
    }

    @Override
    protected void initView() {
        tvTitle.setText("实名认证");
    }

    @OnClick({R.id.btn_submit, R.id.iv_back, R.id.iv_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.iv_back:
                // Drops this activity from the ActivityManagerUtil registry before finishing it.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.iv_camera:
                // When PermissionUtils reports that runtime permissions apply, the grant check
                // runs first; otherwise the picker opens without asking.
                if (PermissionUtils.isPermissionNeeded()) {
                    requirePermission();
                } else {
                    startToPicture();
                }
                break;
        }
    }

    /**
     * If both permissions are already held, the picker opens straight away. Otherwise both
     * permissions are requested together under the same request code that the picker later uses.
     */
    private void requirePermission() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startToPicture();
        } else {
            PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result with no data or one without "extra_image" leaves compressPath
        // and the preview as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picker returns the chosen image as a serialized TImage under "extra_image";
                // its compressed path, not the original, is what gets uploaded.
                TImage tImage = (TImage) data.getSerializableExtra("extra_image");
                if (tImage != null) {
                    compressPath = tImage.getCompressPath();
                    Log.i("compressPath-----", compressPath);
                    GlideUtils.loadImage(this, compressPath, ivPic);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results follow the order of the request: index 0 is CAMERA and index 1 is
        // READ_EXTERNAL_STORAGE. An empty array does nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startToPicture();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                AlertDialog requireDialog = new AlertDialog.Builder(this).create();
                // When the system says a rationale should be shown, the user is offered the
                // settings screen; otherwise a plain dialog tells them to turn the camera
                // permission on by hand.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    PermissionUtils.openSettingActivity(this, "相机权限被拒绝了，不打开此权限无法使用此功能，是否打开此权限？");
                } else {
                    requireDialog.setMessage("农滴滴相机权限被拒绝了，不打开此权限无法使用此功能，请手动打开相机权限");
                    requireDialog.show();
                }
            }
        }

    }

    /**
     * Asks for a fixed-aspect crop of width 1 to height 1, a square, with a fade-in transition;
     * the result returns to onActivityResult under request code 13.
     */
    private void startToPicture() {
        Intent intent = new Intent(this, TakePictureActivity.class);
        intent.putExtra("extra_is_aspect", true);
        intent.putExtra("extra_crop_height", 1);
        intent.putExtra("extra_crop_width", 1);
        startActivityForResult(intent, CAMERA_PERMISSION_REQUEST_CODE);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String identityId = etCardId.getText().toString().trim();
        // Checks run in the order name, ID number, image, so only the first missing input is
        // reported.
        if (TextUtils.isNull(name)) {
            showToast("请输入姓名");
        } else if (TextUtils.isNull(identityId)) {
            showToast("请输入身份证号");
        } else if (TextUtils.isNull(compressPath)) {
            showToast("请选择身份证图片");
        } else {
            File file = new File(compressPath);
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("name", name)
                    .addFormDataPart("uid", getLoginUserId())
                    .addFormDataPart("card", identityId)
                    .addFormDataPart("addimage", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            RealRecognizeApi api = retrofit.create(RealRecognizeApi.class);
            retrofit2.Call<UploadUserInfoEntity> call = api.recognize(body);
            call.enqueue(new Callback<UploadUserInfoEntity>() {
                @Override
                public void onResponse(retrofit2.Call<UploadUserInfoEntity> call, Response<UploadUserInfoEntity>
                        response) {
                    UploadUserInfoEntity entity = response.body();
                    // Code 1 counts as success and closes the screen; the server message is
                    // toasted in either case.
                    if (entity.getCode() == 1) {
                        finish();
                    }
                    showToast(entity.getMsg());
                }

                @Override
                public void onFailure(retrofit2.Call<UploadUserInfoEntity> call, Throwable t) {
                    // A network failure shows a retry toast and leaves the entered inputs in
                    // place.
                    showToast("联网失败，请重试！");
                }
            });
        }
    }
}
