/*
 * Lets the user edit their nickname and avatar, and shows status marks for case, certification,
 * VIP and payment setup. initView fills the screen from shared preferences, and each onResume
 * fetches the VIP type record again so the marks refresh after returning from the screens opened
 * here. A new avatar comes back from TakePictureActivity as a compressed file path, which
 * saveUserInfo uploads as a multipart form with or without the nickname. A nickname on its own
 * goes through a plain call instead. On a successful save the returned avatar URL is cached and
 * the screen is popped.
 */
package com.example.dell.nongdidi.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.UploadUserInfoEntity;
import com.example.dell.nongdidi.bean.common.UserInfoEntity;
import com.example.dell.nongdidi.bean.common.VipTypeEntity;
import com.example.dell.nongdidi.merchant.activity.CertificationActivity;
import com.example.dell.nongdidi.network.api.common.VipTypeApi;
import com.example.dell.nongdidi.network.api.home.UpdateUserInfoApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.jph.takephoto.model.TImage;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyUserInfoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_portriant)
    ImageView ivPortriant;
    @BindView(R.id.tv_personal_intro)
    TextView tvPersonalIntro;
    @BindView(R.id.tv_credit)
    TextView tvCredit;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.ll_case)
    LinearLayout llCase;
    @BindView(R.id.tv_certification)
    TextView tvCertification;
    @BindView(R.id.iv_vip)
    ImageView iv_vip;
    @BindView(R.id.ll_recognize)
    LinearLayout llRecognize;
    @BindView(R.id.ll_personal_tech)
    LinearLayout llPersonalTech;
    @BindView(R.id.ll_vip)
    LinearLayout llVip;
    @BindView(R.id.iv_payway)
    ImageView ivPayway;
    @BindView(R.id.tv_vip_lastday)
    TextView tvVipDays;
    @BindView(R.id.iv_intro)
    ImageView iv_intro;
    @BindView(R.id.iv_skill)
    ImageView iv_skill;
    @BindView(R.id.iv_recognize)
    ImageView iv_recognize;
    @BindView(R.id.iv_vip_type)
    ImageView iv_vip_type;
    @BindView(R.id.tv_username)
    TextView tvUserName;

    /**
     * The request code for the picture screen. onActivityResult does not compare against it, so
     * any OK result carrying extra_image is taken as the avatar.
     */
    private static final int REQUEST_PICTURE = 12;
    /**
     * Local path of the compressed chosen image, null until a picture is picked. Whether it is set
     * decides if saveUserInfo sends a multipart upload.
     */
    private String compressPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_user_info;
    }

    @Override
    protected void initView() {
        tvTitle.setText("修改用户信息");
        tvRight.setText("保存");

        //  给ImageView设置头像
        GlideUtils.loadAvatar(getApplicationContext(), getHeading(), ivPortriant);

        //个人愿景
        iv_intro.setSelected(!TextUtils.isNull(ShareUtils.getSharePreStr(this, "personal_intro")));

        //名字
        tvUserName.setText(ShareUtils.getSharePreStr(this, "user_name"));

        // User type "0" hides the case, certification, skill and intro entries, and every other
        // type sees them.
        if (ShareUtils.getSharePreStr(this, "user_type").equals("0")) {
            llCase.setVisibility(View.GONE);
            llRecognize.setVisibility(View.GONE);
            llPersonalTech.setVisibility(View.GONE);
            tvPersonalIntro.setVisibility(View.GONE);
        }
        // The credit value comes from the cached preference, not from the server call in loadData.
        tvCredit.setText("信用值：" + ShareUtils.getSharePreStr(this, "credit"));
        etNickname.setText(ShareUtils.getSharePreStr(this, "user_name"));
    }

    /**
     * Fetches the user's VIP type record by login id. On code 1 it caches member_id and updates
     * the marks, while other codes and network failures leave the screen unchanged.
     */
    private void loadData() {
        VipTypeApi vipTypeApi = retrofit.create(VipTypeApi.class);
        Call<VipTypeEntity> vipTypeEntityCall = vipTypeApi.vipType(getLoginUserId());
        vipTypeEntityCall.enqueue(new Callback<VipTypeEntity>() {
            @Override
            public void onResponse(Call<VipTypeEntity> call, Response<VipTypeEntity> response) {
                VipTypeEntity vipTypeEntity = response.body();
                if (vipTypeEntity.getCode() == 1) {
                    UserInfoEntity data = vipTypeEntity.getDate();

                    ShareUtils.putSharePre(getApplicationContext(), "member_id", data.getMemberid());
                    setMarkData(data);
                }
            }

            @Override
            public void onFailure(Call<VipTypeEntity> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back from VipActivity,
        // CertificationActivity or the other screens shows the updated marks.
        loadData();
    }

    /**
     * Only turns marks on for values it recognises. For example, certificationsid 1 selects the
     * certification mark, 2 shows the pending text, and any other value changes nothing.
     */
    private void setMarkData(UserInfoEntity date) {
        if (date.getCaseid().equals("1")) {
            iv_intro.setSelected(true);
        }
        if (date.getCertificationsid() == 1) {
            iv_recognize.setSelected(true);
        } else if (date.getCertificationsid() == 2) {
            tvCertification.setText("审核中，请耐心等待");
        }

        // Member id "1" shows the gold icon and "2" the diamond icon. Both show the remaining
        // days, so a count of 30 reads as 剩余天数：30天.
        if (date.getMemberid().equals("1")) {
            iv_vip_type.setImageResource(R.mipmap.ic_gold);
            iv_vip.setSelected(true);
            tvVipDays.setVisibility(View.VISIBLE);
            tvVipDays.setText("剩余天数：" + date.getCount() + "天");
        } else if (date.getMemberid().equals("2")) {
            iv_vip_type.setImageResource(R.mipmap.ic_diamond);
            iv_vip.setSelected(true);
            tvVipDays.setVisibility(View.VISIBLE);
            tvVipDays.setText("剩余天数：" + date.getCount() + "天");
        }

        if (date.getGatheringid().equals("1")) {
            ivPayway.setSelected(true);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_portriant, R.id.tv_personal_intro, R.id.tv_intro, R.id.ll_vip, R.id.tv_skill,
            R.id.ll_recognize, R.id.ll_payway, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Removes this activity from ActivityManagerUtil's tracking, then finishes it.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.iv_portriant:
                startToPicture();
                break;
            case R.id.tv_personal_intro:
                Intent introIntent = new Intent(this, EditIntroActivity.class);
                startActivity(introIntent);
                break;
            case R.id.tv_skill:
                Intent skillIntent = new Intent(this, PersonalSkillActivity.class);
                startActivity(skillIntent);
                break;
            case R.id.tv_intro:
                Intent caseIntent = new Intent(this, CaseListActivity.class);
                startActivity(caseIntent);
                break;
            case R.id.ll_vip:
                Intent vipIntent = new Intent(this, VipActivity.class);
                startActivity(vipIntent);
                break;
            case R.id.ll_recognize:
                Intent certificationIntent = new Intent(this, CertificationActivity.class);
                startActivity(certificationIntent);
                break;
            case R.id.ll_payway:
                Intent paymentIntent = new Intent(this, ChoosePaymentActivity.class);
                startActivity(paymentIntent);
                break;
            case R.id.tv_right:
                saveUserInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image in extra_image is used. A canceled result or a missing extra leaves the
        // previous compressPath in place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            TImage image = (TImage) data.getSerializableExtra("extra_image");
            if (image != null) {
                compressPath = image.getCompressPath();
                Log.i("compressPath-----", compressPath);
                // Previews the new avatar at once, but it is not uploaded until the save button
                // runs saveUserInfo.
                GlideUtils.loadAvatar(this, compressPath, ivPortriant);
            }
        }
    }

    private void saveUserInfo() {
        //  判断是上传图片  还是 上传昵称
        String userId = getLoginUserId();
        String userName = etNickname.getText().toString();

        // A non-empty nickname is cached locally before the request is sent, so the preference
        // holds it even if the save then fails.
        if (!TextUtils.isNull(userName)) {
            ShareUtils.putSharePre(getApplicationContext(), "user_name", userName);
        }
        UpdateUserInfoApi updateUserInfoApi = retrofit.create(UpdateUserInfoApi.class);
        Call<UploadUserInfoEntity> uploadUserInfoCall;
        RequestBody body;

        // There are three cases. No picture and no nickname stops with a toast; no picture with a
        // nickname uses the plain updateUserInfoNoPic call; a picture builds a multipart form with
        // id and addimage, adding username only when one was typed.
        if (TextUtils.isNull(compressPath)) {
            //  图片为空
            if (TextUtils.isNull(userName)) {
                showToast("请输入昵称");
                return;
            }
            showDialog();
            uploadUserInfoCall = updateUserInfoApi.updateUserInfoNoPic(userName, userId);

        } else {
            //  有本地图片
            File headFile = new File(compressPath);

            if (TextUtils.isNull(userName)) {
                //  昵称为空
                body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("id", userId)
                        .addFormDataPart("addimage", headFile.getName(), RequestBody.create(MediaType.parse("image/*"), headFile))
                        .build();
                uploadUserInfoCall = updateUserInfoApi.updateUserInfo(body);
            } else {
                body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("id", userId)
                        .addFormDataPart("username", userName)
                        .addFormDataPart("addimage", headFile.getName(), RequestBody.create(MediaType.parse("image/*"), headFile))
                        .build();
                uploadUserInfoCall = updateUserInfoApi.updateUserInfo(body);
            }
        }

        uploadUserInfoCall.enqueue(new Callback<UploadUserInfoEntity>() {
            @Override
            public void onResponse(Call<UploadUserInfoEntity> call, Response<UploadUserInfoEntity> response) {
                dismissDialog();
                UploadUserInfoEntity uploadUserInfoEntity = response.body();
                showToast(uploadUserInfoEntity.getMsg());
                // The server message is shown whatever the code. On code 1, a non-empty returned
                // URL replaces the cached avatar before the screen is popped.
                if (1 == uploadUserInfoEntity.getCode()) {
                    String headingUrl = uploadUserInfoEntity.getDate();
                    if (!TextUtils.isNull(headingUrl)) {
                        ShareUtils.putSharePre(getApplicationContext(), "user_heading", headingUrl);
                    }
                    popThisOne();
                }
            }

            @Override
            public void onFailure(Call<UploadUserInfoEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
                Log.i(TAG, ""+ t.getStackTrace());
            }
        });
    }

    private void startToPicture() {
        Intent pictureIntent = new Intent(this, TakePictureActivity.class);
        // Asks the picture screen to crop to a 1:1 aspect ratio so that the avatar comes back
        // square.
        pictureIntent.putExtra("extra_is_aspect", true);
        pictureIntent.putExtra("extra_crop_height", 1);
        pictureIntent.putExtra("extra_crop_width", 1);
        pictureIntent.putExtra("extra_is_crop", true);
        // The chosen image returns through onActivityResult, and the fade_in transition below
        // plays with no exit animation.
        startActivityForResult(pictureIntent, REQUEST_PICTURE);
        //  设置Acitivity的动画
        this.overridePendingTransition(R.anim.fade_in, 0);
    }
}
