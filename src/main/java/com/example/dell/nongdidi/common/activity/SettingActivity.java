/*
 * Lays out the account settings: the bound phone number, the real-name verification state, links
 * to the phone, password, address and feedback screens, a version check, and logout. The
 * verification state is read from preferences once in initView and reused by the click handler.
 * The phone number is shown again in onResume. Logout clears the stored data and rebuilds the
 * activity stack from MainActivity.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.anth.activity.ModifyPasswordActivity;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.UpdateUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_setting_tel)
    TextView tvSettingTel;
    @BindView(R.id.tv_setting_recognize)
    TextView tvSettingRecognize;

    /**
     * Cached from the "certification_id" preference in initView and not re-read afterwards. It
     * drives both the label and the re-verification check.
     */
    private String certificationId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        tvTitle.setText("设置");
        tvSettingTel.setText(getUserTel());

        certificationId = ShareUtils.getSharePreStr(getApplicationContext(), "certification_id");
        // Only the exact value "0" shows as unverified, and any other value shows as verified.
        if (certificationId.equals("0")) {
            tvSettingRecognize.setText("未认证");
        } else {
            tvSettingRecognize.setText("已认证");
        }
    }

    @OnClick({R.id.iv_back, R.id.ll_bind_new_tel, R.id.tv_setting_pdw,
            R.id.tv_setting_address, R.id.tv_setting_recognize, R.id.tv_setting_feedback,
            R.id.tv_setting_checknew, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                ActivityManagerUtil.getInstance().popOneActivity(this);
                break;
            case R.id.ll_bind_new_tel:
                Intent telIntent = new Intent(SettingActivity.this, ModifyPhoneActivity.class);
                startActivity(telIntent);
                break;
            case R.id.tv_setting_recognize:
                // Only "1" blocks opening RecognizeActivity. Any other value, including "0", opens
                // it.
                if (certificationId.equals("1")) {
                    showToast("您已实名认证，不能重复认证！");
                } else {
                    Intent recognizeIntent = new Intent(SettingActivity.this, RecognizeActivity.class);
                    startActivity(recognizeIntent);
                }
                break;
            case R.id.tv_setting_pdw:
                Intent pdwIntent = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
                startActivity(pdwIntent);
                break;
            case R.id.tv_setting_address:
                Intent addressIntent = new Intent(SettingActivity.this, AddressListActivity.class);
                startActivity(addressIntent);
                break;
            case R.id.tv_setting_feedback:
                Intent feedbackIntent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.tv_setting_checknew:
                checkNewVersion();
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    private void checkNewVersion() {
        UpdateUtils.getVersion(this);
    }

    private void logout() {
        // Removes the push alias registered under the current login user id, so this device stops
        // receiving that user's pushes.
        MiPushClient.unsetAlias(this, getLoginUserId(), null);
        // Clearing removes every stored value, so the two flags below are written back as true
        // afterwards.
        ShareUtils.clearSharePre(getApplicationContext());
        ShareUtils.putSharePre(this, "is_first_in", true);
        ShareUtils.putSharePre(this, "not_first_in_main", true);
        // Every tracked activity is finished before MainActivity starts, so no screen from the
        // logged-in session stays on the back stack.
        ActivityManagerUtil.getInstance().finishAllActivity();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read from "user_tel" on every resume, so a number changed while another screen was on
        // top is shown on return.
        tvSettingTel.setText(ShareUtils.getSharePreStr(this, "user_tel"));
    }
}
