/*
 * Shows the about screen: initView sets a fixed header title, and the click handler either removes
 * this screen from ActivityManagerUtil and finishes it, or opens FeedbackActivity on top.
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

public class AboutUsActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        tvTitle.setText("关于我们");
    }


    @OnClick({R.id.iv_back, R.id.tv_feed_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.tv_feed_back:
                // FeedbackActivity is started without finishing this screen, so going back from it
                // returns here.
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
        }
    }
}
