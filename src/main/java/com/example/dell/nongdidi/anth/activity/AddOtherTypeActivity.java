/*
 * Collects a user's request for a service category not offered elsewhere in the app and sends it
 * to the server. Clicks on submit and back arrive through a ButterKnife handler. submit reads and
 * trims the four fields and checks them in a fixed order; only then does it show a progress dialog
 * and enqueue the AddTypeApi call. A success code of 1 finishes every tracked activity and
 * restarts MainActivity; any other code shows the server's message.
 */
package com.example.dell.nongdidi.anth.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.api.common.AddTypeApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.RegxUtils;
import com.example.dell.nongdidi.util.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOtherTypeActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_type1)
    EditText etType1;
    @BindView(R.id.et_type2)
    EditText etType2;
    @BindView(R.id.et_msg)
    EditText etMsg;
    @BindView(R.id.et_tel)
    EditText etTel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_other_type_acvity;
    }

    @Override
    protected void initView() {

        tvTitle.setText("其他分类");
    }

    @OnClick({R.id.btn_submit, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(AddOtherTypeActivity.this);
                finish();
                break;
        }
    }

    /**
     * Only the first category and the phone number are required; the second category and the
     * message may be empty and are sent as they are. Checks stop at the first failure, so an empty
     * category is reported before a missing or badly formed phone number.
     */
    private void submit() {
        String type1 = etType1.getText().toString().trim();
        String type2 = etType2.getText().toString().trim();
        String content = etMsg.getText().toString().trim();
        String tel = etTel.getText().toString().trim();
        AddTypeApi api = retrofit.create(AddTypeApi.class);

        if (TextUtils.isNull(type1)) {
            showToast("请输入服务分类");
        } else if (TextUtils.isNull(tel)) {
            showToast("请输入您的手机号");
        } else if (!RegxUtils.isMobileNO(tel)) {
            showToast("请输入正确的手机号");
        } else {
            showDialog();
            Call<BaseEntity> call = api.addType(type1, type2, tel, content);
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    BaseEntity body = response.body();
                    dismissDialog();
                    // Code 1 means the request was accepted: the tracked activities are all
                    // finished and MainActivity is started fresh, so the user does not come back
                    // to this form.
                    if (body.getCode() == 1) {
                        showToast("申请已提交，请耐心等待1-3个工作日");
                        ActivityManagerUtil.getInstance().finishAllActivity();
                        startActivity(new Intent(AddOtherTypeActivity.this, MainActivity.class));
                    } else {
                        showToast(body.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    dismissDialog();
                    // getMessage may return null; String.valueOf turns that into the text "null",
                    // so a string is always logged.
                    Log.i(TAG, String.valueOf(t.getMessage()));
                    showToast("联网失败，请重试");
                }
            });
        }

    }
}
