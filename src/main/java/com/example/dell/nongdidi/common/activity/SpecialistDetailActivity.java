/*
 * Shows one specialist's detail page and lets the user pay for the related order. initView reads
 * the server and order ids from the launching Intent and starts an asynchronous Retrofit request.
 * It then stacks two fragments in one container and sets up a horizontal photo strip. When the
 * response carries code 1, setData fills the header views, loads the case photos into the strip
 * and hands the case list to the intro fragment; any other code shows the server's message. The
 * two tab labels switch which fragment is visible, and the pay button forwards the order ids and
 * the price cached by setData to PayWayActivity.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.SpecialistDetail;
import com.example.dell.nongdidi.common.adapter.SpecialistPicAdapter;
import com.example.dell.nongdidi.common.bean.farmer.CaseEntity;
import com.example.dell.nongdidi.common.fragment.SpecialistCaseFragment;
import com.example.dell.nongdidi.common.fragment.SpecialistCommentFragment;
import com.example.dell.nongdidi.network.api.common.SpecialistDetailApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialistDetailActivity extends BaseActivity {


    @BindView(R.id.iv_specialist_portraint)
    ImageView ivSpecialistPortraint;
    @BindView(R.id.tv_specialist_name)
    TextView tvSpecialistName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_service_title)
    TextView tvServiceTitle;
    @BindView(R.id.tv_credit)
    TextView tvCredit;
    @BindView(R.id.rv_specialist)
    RecyclerView rvSpecialist;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_personal_intro)
    TextView tvPersonalIntro;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.fl_specialist_container)
    FrameLayout flSpecialistContainer;
    /**
     * Read from the "server_id" extra and used only as the first argument of the detail request.
     */
    private String serverId;
    /**
     * Read from the "order_ids" extra; sent with the detail request and passed on unchanged to
     * PayWayActivity.
     */
    private String orderIds;
    FragmentManager fm;
    private SpecialistCaseFragment specialistIntroFragment;
    private SpecialistCommentFragment specialistCommentFragment;
    private SpecialistPicAdapter adapter;  // 案例照片适配器
    /**
     * Raw price string from the last successful response, kept so the pay button can forward it;
     * null until setData has run.
     */
    private String price;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specialist_detail;
    }

    @Override
    protected void initView() {
        // The request starts before the fragments and adapter below exist. Retrofit on Android
        // delivers enqueue callbacks later on the main thread, after initView has returned, so
        // setData finds both already created.
        initData();
        tvTitle.setText("专家优势");

        fm = getSupportFragmentManager();
        specialistIntroFragment = new SpecialistCaseFragment();
        specialistCommentFragment = new SpecialistCommentFragment();
        // Both fragments are added to the same container once and afterwards only hidden or shown,
        // so each keeps its views and data across tab switches instead of being recreated.
        fm.beginTransaction().add(R.id.fl_specialist_container, specialistIntroFragment).commit();
        fm.beginTransaction().add(R.id.fl_specialist_container, specialistCommentFragment).commit();

        // 默认选中专家优势
        tvPersonalIntro.setSelected(true);
        // The comment fragment was added after the intro fragment and would draw on top of it, so
        // it is hidden to make the intro tab the one on screen.
        fm.beginTransaction().hide(specialistCommentFragment).commit();
        fm.beginTransaction().show(specialistIntroFragment).commit();

        adapter = new SpecialistPicAdapter(new ArrayList<String>());
        rvSpecialist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSpecialist.setAdapter(adapter);



    }

    private void initData() {
        // The loading dialog opened here is closed in both onResponse and onFailure, so it never
        // outlives the request.
        showDialog();
        serverId = getIntent().getStringExtra("server_id");
        orderIds = getIntent().getStringExtra("order_ids");

        loadData();
    }

    private void loadData() {
        SpecialistDetailApi api = retrofit.create(SpecialistDetailApi.class);
        Call<SpecialistDetail> specialistDetail = api.getSpecialistDetail(serverId, orderIds);
        specialistDetail.enqueue(new Callback<SpecialistDetail>() {
            @Override
            public void onResponse(Call<SpecialistDetail> call, Response<SpecialistDetail> response) {
                dismissDialog();
                SpecialistDetail body = response.body();
                // Only code 1 counts as success; any other code shows the server's msg and leaves
                // the views empty.
                if (body.getCode() == 1) {
                    SpecialistDetail.DataEntity date = body.getDate();
                    setData(date);
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SpecialistDetail> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
                // String.valueOf turns a null exception message into the text "null" before it is
                // logged.
                Log.i(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    private void setData(SpecialistDetail.DataEntity date) {
        price = date.getPrice();
        tvSpecialistName.setText(date.getUsername());
        tvPrice.setText(date.getPrice()+"元");
        tvServiceTitle.setText(date.getTitle());
        tvCredit.setText("信用值："+date.getCredit());
        // 专家头像
        GlideUtils.loadAvatar(getApplicationContext(), date.getImgsrc(), ivSpecialistPortraint);

        // 案例展示
        String pic = date.getOrderimg();
        // The images arrive as one comma-separated string; for example "a.jpg,b.jpg" splits into
        // two items. When the string is empty, the adapter keeps the empty list it was created
        // with.
        if (!TextUtils.isNull(pic)) {
            List<String> list = Arrays.asList(pic.split(","));
            adapter.setNewData(list);
            Log.i(TAG, "picSize-----" + list.size());
        }
        // 案例
        List<CaseEntity> caseList = date.getCaseList();
        // The case list goes to the intro fragment, which is the page shown by default.
        specialistIntroFragment.setData(caseList);

    }

    /**
     * Back and cancel behave the same: they remove this activity from ActivityManagerUtil's list
     * and finish it.
     */
    @OnClick({R.id.iv_back, R.id.tv_personal_intro, R.id.tv_comment, R.id.tv_cancle, R.id.tv_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.tv_personal_intro: //个人介绍
                // Each tab case selects one label and clears the other, and hides one fragment
                // before showing the other, so exactly one tab is active at a time.
                tvPersonalIntro.setSelected(true);
                tvComment.setSelected(false);
                fm.beginTransaction().hide(specialistCommentFragment).commit();
                fm.beginTransaction().show(specialistIntroFragment).commit();
                break;
            case R.id.tv_comment:
                tvPersonalIntro.setSelected(false);
                tvComment.setSelected(true);
                fm.beginTransaction().hide(specialistIntroFragment).commit();
                fm.beginTransaction().show(specialistCommentFragment).commit();
                break;
            case R.id.tv_cancle:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.tv_pay:
                // Sends the ids and the price cached by setData; before the response arrives that
                // price is still null.
                Intent intent = new Intent(this, PayWayActivity.class);
                intent.putExtra("order_ids",orderIds);
                intent.putExtra("order_price",price);
                startActivity(intent);
                break;
        }
    }
}
