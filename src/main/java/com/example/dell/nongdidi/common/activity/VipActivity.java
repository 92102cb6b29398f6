/*
 * Offers two membership tiers and turns the plan the user picks into an order. Five price rows
 * behave as one single-choice group through their selected state, and each tier header opens a
 * WebViewActivity page. The confirm button maps the selected row to price, time and type extras
 * for ConfirmOrderActivity. initView strikes through the five listed prices and, for user type
 * "1", swaps in tip texts taken from resources.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.TextUtils;

public class VipActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_vip_gold_price1)
    RelativeLayout rlVipGoldPrice1;
    @BindView(R.id.rl_vip_gold_price2)
    RelativeLayout rlVipGoldPrice2;
    @BindView(R.id.rl_vip_gold_price3)
    RelativeLayout rlVipGoldPrice3;
    @BindView(R.id.rl_vip_diamond_price1)
    RelativeLayout rlVipDiamondPrice1;
    @BindView(R.id.rl_vip_diamond_price2)
    RelativeLayout rlVipDiamondPrice2;
    @BindView(R.id.tv_gold_price1)
    TextView tvGoldPrice1;
    @BindView(R.id.tv_gold_price2)
    TextView tvGoldPrice2;
    @BindView(R.id.tv_gold_price3)
    TextView tvGoldPrice3;
    @BindView(R.id.tv_diamond_price1)
    TextView tvDiamondPrice1;
    @BindView(R.id.tv_diamond_price2)
    TextView tvDiamondPrice2;
    @BindView(R.id.tv_vip_tip1)
    TextView tvTip1;
    @BindView(R.id.tv_vip_tip2)
    TextView tvTip2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_vip;
    }

    @Override
    protected void initView() {
        tvTitle.setText("成为会员");

        // setFlags replaces the paint's whole flag set with the strike-through flag instead of
        // adding it to the flags already set.
        tvGoldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvGoldPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvGoldPrice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvDiamondPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvDiamondPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // 服务商显示服务商会员说明
        if (getUserType().equals("1")) {
            // Other user types keep the tip texts defined in the layout.
            tvTip1.setText(getResources().getString(R.string.service_gold_vip_tip));
            tvTip2.setText(getResources().getString(R.string.service_diamond_vip_tip));
        }
    }


    /**
     * One handler serves back, the two tier headers, the five price rows and the confirm button.
     */
    @OnClick({R.id.iv_back, R.id.fl_gold, R.id.rl_vip_gold_price1, R.id.rl_vip_gold_price2, R.id.rl_vip_gold_price3,
            R.id.fl_diamond, R.id.rl_vip_diamond_price1, R.id.rl_vip_diamond_price2,
            R.id.btn_tobe_vip
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.fl_gold:
                // 选择黄金会员
                Intent intent = new Intent(this, WebViewActivity.class);
                // The page address and title go to WebViewActivity as extras; nothing is selected
                // or bought from here.
                intent.putExtra("banner_url", "http://wap.vip.example/index.php/Api/Wap/members");
                intent.putExtra("web_title", "黄金会员");
                startActivity(intent);
                break;
            case R.id.rl_vip_gold_price1:
                // Each price-row case selects its own row and clears the other four, so at most
                // one row is selected at any time; beVip depends on this.
                rlVipGoldPrice1.setSelected(true);
                rlVipGoldPrice2.setSelected(false);
                rlVipGoldPrice3.setSelected(false);
                rlVipDiamondPrice1.setSelected(false);
                rlVipDiamondPrice2.setSelected(false);
                break;
            case R.id.rl_vip_gold_price2:
                rlVipGoldPrice1.setSelected(false);
                rlVipGoldPrice2.setSelected(true);
                rlVipGoldPrice3.setSelected(false);
                rlVipDiamondPrice1.setSelected(false);
                rlVipDiamondPrice2.setSelected(false);

                break;
            case R.id.rl_vip_gold_price3:
                rlVipGoldPrice1.setSelected(false);
                rlVipGoldPrice2.setSelected(false);
                rlVipGoldPrice3.setSelected(true);
                rlVipDiamondPrice1.setSelected(false);
                rlVipDiamondPrice2.setSelected(false);
                break;
            case R.id.fl_diamond:
                // 钻石会员
                Intent diamondIntent = new Intent(this, WebViewActivity.class);
                diamondIntent.putExtra("banner_url", "http://wap.vip.example/index.php/Api/Wap/zmembers");
                diamondIntent.putExtra("web_title", "钻石会员");
                startActivity(diamondIntent);
                break;
            case R.id.rl_vip_diamond_price1:
                rlVipGoldPrice1.setSelected(false);
                rlVipGoldPrice2.setSelected(false);
                rlVipGoldPrice3.setSelected(false);
                rlVipDiamondPrice1.setSelected(true);
                rlVipDiamondPrice2.setSelected(false);
                break;
            case R.id.rl_vip_diamond_price2:
                rlVipGoldPrice1.setSelected(false);
                rlVipGoldPrice2.setSelected(false);
                rlVipGoldPrice3.setSelected(false);
                rlVipDiamondPrice1.setSelected(false);
                rlVipDiamondPrice2.setSelected(true);
                break;
            case R.id.btn_tobe_vip:
                beVip();
                break;
        }
    }

    /**
     * Reads which row is selected and copies that row's fixed strings into the extras. For
     * example, with the second gold row selected, price is "890", time "2" and type "1".
     */
    private void beVip() {
        String price = "";
        String time = "";
        String type = "";
        if (rlVipGoldPrice1.isSelected()) {
            price = "1490";
            time = "3";
            type = "1";
        }
        if (rlVipGoldPrice2.isSelected()) {
            price = "890";
            time = "2";
            type = "1";
        }
        if (rlVipGoldPrice3.isSelected()) {
            price = "490";
            time = "1";
            type = "1";
        }
        // Diamond rows set type "2" and gold rows set type "1", so type tells ConfirmOrderActivity
        // which tier was chosen.
        if (rlVipDiamondPrice1.isSelected()) {
            price = "5380";
            time = "2";
            type = "2";
        }
        if (rlVipDiamondPrice2.isSelected()) {
            price = "2980";
            time = "1";
            type = "2";
        }
        // When no row is selected, price keeps its initial value; this check catches that case,
        // shows a toast and launches nothing.
        if (TextUtils.isNull(price)) {
            showToast("请选择会员类型");
            return;
        }
        // All three values travel as strings, exactly as assigned above.
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("vip_price", price);
        intent.putExtra("vip_time", time);
        intent.putExtra("vip_type", type);
        startActivity(intent);
    }
}
