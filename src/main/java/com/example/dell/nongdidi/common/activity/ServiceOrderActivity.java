/*
 * Hosts an OrderChildServiceFragment under a title chosen by user type: type "0" sees the services
 * they bought, any other type sees the services they provide. Back removes the activity from
 * ActivityManagerUtil and finishes it.
 */
package com.example.dell.nongdidi.common.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.common.fragment.OrderChildServiceFragment;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

public class ServiceOrderActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_order;
    }

    @Override
    protected void initView() {
        if (getUserType().equals("0"))
            tvTitle.setText("我购买的服务");
        else
            tvTitle.setText("我提供的服务");
        // The fragment goes into fl_service_container as soon as the title is set.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_service_container, new OrderChildServiceFragment()).commit();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        popThis();
    }

    private void popThis() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
