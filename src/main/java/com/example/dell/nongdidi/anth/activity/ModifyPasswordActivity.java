/*
 * Changes the logged-in user's password and then forces a fresh login. initView shows the stored
 * phone number, which is also sent with the request. setNewPassword checks that the three password
 * fields are filled and posts them in a map together with the user id. On code 1, logout clears
 * local user state and restarts the app at MainActivity with LoginActivity on top.
 */
package com.example.dell.nongdidi.anth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.api.auth.ModifyPasswordApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_newpwd)
    EditText etNewpwd;
    @BindView(R.id.et_en_newpwd)
    EditText etEnNewpwd;
    @BindView(R.id.btn_complete)
    Button btnComplete;
    /**
     * Phone number read once in initView; it is both displayed and sent as the "phone" value.
     */
    private String tel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initView() {

        tvTitle.setText("修改登录密码");
        tel = getUserTel();
        tvAccount.setText(tel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int[] hideSoftByEditViewIds() {

        return new int[]{R.id.et_password, R.id.et_newpwd, R.id.et_en_newpwd};
    }

    @Override
    public View[] filterViewByIds() {

        return new View[]{btnComplete};
    }

    @OnClick({R.id.iv_back, R.id.btn_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back: //返回
                ActivityManagerUtil.getInstance().popOneActivity(ModifyPasswordActivity.this);
                finish();
                break;
            case R.id.btn_complete: //确认修改
                setNewPassword();
                break;
        }
    }

    private void setNewPassword() {
        String prePwd = etPassword.getText().toString().trim();
        String newPwd = etNewpwd.getText().toString().trim();
        String enNewPwd = etEnNewpwd.getText().toString().trim();

        // Only emptiness is checked before sending; the new password and its confirmation go out
        // as separate values.
        if (TextUtils.isNull(prePwd)) {
            showToast("请输入当前密码");
        } else if (TextUtils.isNull(newPwd)) {
            showToast("请输入新密码");
        } else if (TextUtils.isNull(enNewPwd)) {
            showToast("请确认新密码");
        } else {
            showDialog();
            ModifyPasswordApi api = retrofit.create(ModifyPasswordApi.class);
            // The map is passed whole to modifyPwd: pwd holds the current password, and npwd and
            // npwd1 hold the new one and its confirmation.
            HashMap<String, String> map = new HashMap<>();
            map.put("pwd", prePwd);
            map.put("phone", tel);
            map.put("id", getLoginUserId());
            map.put("npwd", newPwd);
            map.put("npwd1", enNewPwd);
            Call<BaseEntity> call = api.modifyPwd(map);
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    dismissDialog();
                    if (response.body().getCode() == 1) {
                        logout();
                    } else {
                        showToast(response.body().getMsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    dismissDialog();
                    showToast("联网失败，请重试");
                }
            });

        }
    }

    private void logout() {
        // Removes the push alias under the current user id before the stored preferences are
        // cleared.
        MiPushClient.unsetAlias(this,getLoginUserId(),null);
        ShareUtils.clearSharePre(getApplicationContext());
        // After the clear, is_first_in is written back as true.
        ShareUtils.putSharePre(ModifyPasswordActivity.this, "is_first_in", true);
        ActivityManagerUtil.getInstance().finishAllActivity();
        // MainActivity starts first and LoginActivity second, so the login screen is shown over
        // the main screen.
        startActivity(new Intent(ModifyPasswordActivity.this,MainActivity.class));
        startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
    }
}
