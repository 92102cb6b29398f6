/*
 * Phone entry step of sign-up: it checks that the number is non-empty and that
 * RegxUtils.isMobileNO accepts it. It then stores the number under the "user_phone" preference and
 * opens PasswordActivity. Farmers reach this screen from UserTypeActivity, and service providers
 * reach it from ServiceTypeChildActivity.
 */
package com.example.dell.nongdidi.anth.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.RegxUtils;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;

/**
 * 用户注册界面
 * 1:输入手机号码
 * 2:下一步
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_register_number)
    EditText etRegisterNumber;
    //下一步
    @BindView(R.id.btn_next)
    Button btnNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        tvTitle.setText("手机注册");
    }

    //点击事件
    @OnClick({R.id.iv_back, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // Finishes the screen and drops it from ActivityManagerUtil's stack so the tracker
                // and the back stack stay in step.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                break;
            case R.id.btn_next:
                toNext();
                break;
        }
    }

    /**
     * 下一步
     */
    private void toNext() {
        //1:判断输入的电话号码是否为空
        //2:输入的电话的是不是符合要求，手机号码
        String tel = etRegisterNumber.getText().toString();
        // The empty check comes first, so an empty field gets its own message instead of the
        // format message.
        if (TextUtils.isNull(tel)) {
            showToast("请输入手机号码");
            return;
        }

        if (!RegxUtils.isMobileNO(tel)) {
            showToast("请输入正确的手机号码");
            return;
        }
        //通过了,进行下一步，输入密码界面
        Intent intent = new Intent(this, PasswordActivity.class);
        // The number is saved before the next screen starts, so it is already stored when
        // PasswordActivity loads.
        ShareUtils.putSharePre(getApplicationContext(),"user_phone",tel);
        startActivity(intent);
    }

    @Override
    public View[] filterViewByIds() {
        View[] views = {btnNext};
        return super.filterViewByIds();
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_register_number};
    }
}
