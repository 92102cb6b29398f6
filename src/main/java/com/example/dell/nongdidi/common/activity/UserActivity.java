/*
 * Loads and displays one user's profile. initView reads the order id and the target id (from the
 * "server_id" extra) and requests the service info for them together with the logged-in user's id.
 * A code-1 response goes to setData, which fills the avatar, name and credit, then chooses the
 * certification and membership badges from numeric flags. Other codes show the server's message,
 * and a failed request shows a retry toast.
 */
package com.example.dell.nongdidi.common.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.ServiceInfoEntity;
import com.example.dell.nongdidi.bean.common.ServiceIntoDataEntity;
import com.example.dell.nongdidi.network.api.common.ServiceInfoApi;
import com.example.dell.nongdidi.util.GlideUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息详情
 */
public class UserActivity extends BaseActivity {


    @BindView(R.id.iv_portriant)
    ImageView ivPortriant;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_credit)
    TextView tvCredit;
    @BindView(R.id.pb_credit)
    ProgressBar pbCredit;
    @BindView(R.id.iv_certification)
    ImageView ivCertification;
    @BindView(R.id.tv_certification)
    TextView tvCertification;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_vip_type)
    TextView tvVipType;
    private String orderId;
    private String targetId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initView() {

        tvTitle.setText("用户信息");
        orderId = getIntent().getStringExtra("order_id");
        targetId = getIntent().getStringExtra("server_id");
        loadData();
    }

    private void loadData() {
        ServiceInfoApi api = retrofit.create(ServiceInfoApi.class);
        // Arguments go in the order target id, order id, logged-in user id.
        Call<ServiceInfoEntity> call = api.serviceInfo(targetId, orderId, getLoginUserId());
        call.enqueue(new Callback<ServiceInfoEntity>() {
            @Override
            public void onResponse(Call<ServiceInfoEntity> call, Response<ServiceInfoEntity> response) {
                ServiceInfoEntity body = response.body();
                if (body.getCode() == 1) {
                    setData(body.getDate());
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ServiceInfoEntity> call, Throwable t) {
                showToast("联网失败，请重试！");
            }
        });
    }

    private void setData(ServiceIntoDataEntity date) {
        GlideUtils.loadAvatar(getApplicationContext(), date.getImgsrc(), ivPortriant);
        tvUsername.setText(date.getUsername());
        tvCredit.setText("信用值：" + date.getCredit());
        // The raw credit value is used as the progress; ProgressBar clamps it to its range, so a
        // credit above the bar's max shows as full.
        pbCredit.setProgress(date.getCredit());
        // Only a value of 1 changes the certification views; any other value leaves them as the
        // layout defines.
        if (date.getCertificationid() == 1) {
            tvCertification.setText("已实名认证");
            ivCertification.setImageResource(R.mipmap.ic_certification);
        }
        // Member id 1 shows gold and 2 shows diamond, each with its icon; any other value only
        // changes the text and leaves the icon as it was.
        if (date.getMemberid() == 1) {
            tvVipType.setText("黄金会员");
            ivVip.setImageResource(R.mipmap.ic_gold);
        } else if (date.getMemberid() == 2){
            tvVipType.setText("钻石会员");
            ivVip.setImageResource(R.mipmap.ic_diamond);
        } else {
            tvVipType.setText("普通会员");
        }
    }

    /**
     * Back delegates to popThisOne from the base activity.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        popThisOne();
    }

}
