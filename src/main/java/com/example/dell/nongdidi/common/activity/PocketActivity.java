/*
 * Wallet menu screen with no data of its own. The back button finishes the activity and removes it
 * from ActivityManagerUtil. The coupon and balance entries each start their own activity and leave
 * this one on the stack.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

/**
 * desc 钱包 activity
 */
public class PocketActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pocket;
    }

    @Override
    protected void initView() {
        tvTitle.setText("钱包");
    }

    @OnClick({R.id.iv_back, R.id.tv_pocket_coupon, R.id.tv_pocket_balance})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                // Unlike the other screens, this one finishes before it is popped from
                // ActivityManagerUtil.
                finish();
                ActivityManagerUtil.getInstance().popOneActivity(this);
                break;
            case R.id.tv_pocket_coupon: //优惠券
                // No extras are passed; CouponActivity gets only its class.
                intent = new Intent(PocketActivity.this, CouponActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_pocket_balance: //余额
                intent = new Intent(PocketActivity.this, BalanceActivity.class);
                startActivity(intent);
                break;
        }
    }
}
