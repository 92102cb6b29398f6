/*
 * Lets a merchant photograph an identity card and a qualification certificate and upload both for
 * certification. Either camera link first records in tag which picture is being taken. It then
 * opens the picture screen, either directly or after checking the camera and storage permissions.
 * The compressed path that comes back is kept and previewed in the matching ImageView. Submit
 * needs both paths, sends them with the user id as one multipart form, and closes the screen when
 * the server answers with code 1.
 */
package com.example.dell.nongdidi.merchant.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.common.activity.TakePictureActivity;
import com.example.dell.nongdidi.network.api.service.CertificationApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.PermissionUtils;
import com.jph.takephoto.model.TImage;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificationActivity extends BaseActivity {


    @BindView(R.id.iv_identity_pic)
    ImageView ivIdentityPic;
    @BindView(R.id.iv_certification_pic)
    ImageView ivCertificationPic;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    //记录点击哪个拍照
    private int tag = 0;
    /**
     * Both paths stay null until the picture screen returns an image for that slot, and submit
     * refuses to send while either one is null.
     */
    private String identityPath;
    private String certificationPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    protected void initView() {
        tvTitle.setText("资质认证");
    }


    @OnClick({R.id.btn_submit, R.id.tv_identity_camera, R.id.tv_certification_camera, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_identity_camera:
                tag = 1;
                if (PermissionUtils.isPermissionNeeded()) {
                    requirePermission();
                } else {
                    startToPic();
                }
                break;
            case R.id.tv_certification_camera:
                tag = 2;
                if (PermissionUtils.isPermissionNeeded()) {
                    requirePermission();
                } else {
                    startToPic();
                }
                break;
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
        }
    }

    /**
     * Asks the picture screen for an aspect-locked crop with width and height both 1, which gives
     * a square. Request code 13 is the same code that requirePermission passes when asking for
     * permissions.
     */
    private void startToPic() {
        Intent intent = new Intent(this, TakePictureActivity.class);
        intent.putExtra("extra_is_aspect", true);
        intent.putExtra("extra_crop_height", 1);
        intent.putExtra("extra_crop_width", 1);
        startActivityForResult(intent, 13);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * 申请权限
     **/
    private void requirePermission() {
        // If both permissions are already granted, the picture screen opens without asking.
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startToPic();
        } else {
            // Camera and storage are requested together with code 13; if either one is missing,
            // both are asked for.
            PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
        }
    }

    /**
     * Any RESULT_OK reply that carries data is handled, whatever its request code. The
     * "extra_image" extra is read as a TImage and tag picks the slot, so retaking a picture
     * overwrites the earlier path and preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            TImage image = (TImage) data.getSerializableExtra("extra_image");
            if (image != null) {
                if (tag == 1) {
                    identityPath = image.getCompressPath();
                    GlideUtils.loadImage(this, identityPath, ivIdentityPic);
                } else {
                    certificationPath = image.getCompressPath();
                    GlideUtils.loadImage(this, certificationPath, ivCertificationPic);
                }
            }
        }
    }

    /**
     * The identity picture is checked before the certificate, so when both are missing only the
     * identity prompt is shown.
     */
    private void submit() {
        if (identityPath == null) {
            showToast("请选择身份证照片");
            return;
        }
        if (certificationPath == null) {
            showToast("请选择资质证书照片");
            return;
        }
        File identityFile = new File(identityPath);
        File certificationFile = new File(certificationPath);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", getLoginUserId())
                .addFormDataPart("addimage", identityFile.getName(), RequestBody.create(MediaType.parse("image/*"), identityFile))
                .addFormDataPart("addimage", certificationFile.getName(), RequestBody.create(MediaType.parse("image/*"), certificationFile))
                .build();
        CertificationApi certificationApi = retrofit.create(CertificationApi.class);
        Call<BaseEntity> call = certificationApi.recognize(requestBody);
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                BaseEntity baseEntity =  response.body();
                // The server message is shown on every reply; only code 1 closes the screen, so
                // other codes leave both pictures in place for another try.
                showToast(baseEntity.getMsg());
                if(baseEntity.getCode() == 1){
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                showToast("联网失败，请重试");
            }
        });
    }

}
