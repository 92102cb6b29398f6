/*
 * Shows a demand screen with a fixed title. The detail link opens DemandDetailActivity and the
 * back button closes the screen. The portrait, name and phone views are bound but given no data
 * here.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

/**
 * 需求界面
 */
public class DemandActivity extends BaseActivity {

    @BindView(R.id.iv_demand_portraint)
    ImageView ivDemandPortraint;
    @BindView(R.id.tv_deman_name)
    TextView tvDemanName;
    @BindView(R.id.tv_demand_tel)
    TextView tvDemandTel;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demand;
    }

    @Override
    protected void initView() {
        tvTitle.setText("需求");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_demand_detail, R.id.tv_demand_tel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back finishes first and then removes this activity from the app's activity list, the
            // reverse of the order used by the other screens.
            case R.id.iv_back:
                finish();
                ActivityManagerUtil.getInstance().popOneActivity(this);
                break;
            case R.id.tv_demand_detail:
                Intent intent = new Intent(this, DemandDetailActivity.class);
                startActivity(intent);
                break;
            // A tap on the phone number is caught but does nothing.
            case R.id.tv_demand_tel:
                break;
        }
    }
}
