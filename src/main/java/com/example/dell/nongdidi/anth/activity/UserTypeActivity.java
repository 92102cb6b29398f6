/*
 * Entry of sign-up: two images act as a single-choice toggle between farmer and service provider.
 * On Next, the choice is stored as the "user_type" preference, "0" or "1". Farmers then go
 * straight to RegisterActivity, while service providers first pick categories in
 * ServiceTypeActivity.
 */
package com.example.dell.nongdidi.anth.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;

/**
 * 用户类型选择界面
 */
public class UserTypeActivity extends BaseActivity {

    @BindView(R.id.iv_usertype_farmer)
    ImageView ivUsertypeFarmer;
    @BindView(R.id.iv_usertype_service)
    ImageView ivUsertypeService;

    //用户类型（0：表示农户  1：表示服务商）
    private String userType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_type;
    }

    @Override
    protected void initView() {

    }

    //点击事件
    @OnClick({R.id.iv_usertype_farmer, R.id.iv_usertype_service, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                goRegister();
                break;
            case R.id.iv_usertype_farmer:
                // Selecting one image always deselects the other, so at most one is selected.
                ivUsertypeFarmer.setSelected(true);
                ivUsertypeService.setSelected(false);
                break;
            case R.id.iv_usertype_service:
                ivUsertypeService.setSelected(true);
                ivUsertypeFarmer.setSelected(false);
                break;
        }
    }

    /**
     * 进行用户注册的实现
     */
    private void goRegister() {
        //1:判断用户类型
        if (ivUsertypeService.isSelected()) {
            this.userType = "1";
        } else if (ivUsertypeFarmer.isSelected()) {
            this.userType = "0";
        }

        // userType stays "" until an image has been selected, so pressing Next with no choice only
        // shows a toast.
        if (TextUtils.isNull(userType)) {
            showToast("请选择用户类型");
            return;
        }

        ShareUtils.putSharePre(getApplicationContext(), "user_type", userType);

        Intent intent;
        //2:要跳到下一个界面，用户界面
        if (userType.equals("0")) {
            //进入农户注册
            intent = new Intent(this, RegisterActivity.class);
        } else {
            //进入服务商注册
            intent = new Intent(this, ServiceTypeActivity.class);
        }

        startActivity(intent);

    }
}
