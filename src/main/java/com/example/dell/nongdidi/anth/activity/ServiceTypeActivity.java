/*
 * First service-provider step: it loads the top-level service categories by asking ServiceTypeApi
 * with parent id "0". A synthetic entry with itemType 1 is appended after the server list. Tapping
 * a normal entry stores its id as the "service_type" preference, which PasswordActivity later
 * sends, and opens ServiceTypeChildActivity with that id as "service_pid". Tapping the appended
 * entry opens AddOtherTypeActivity. Pull-to-refresh repeats the same load.
 */
package com.example.dell.nongdidi.anth.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.bean.common.HomeTypeEntity;
import com.example.dell.nongdidi.merchant.adapter.ServiceTypeAdapter;
import com.example.dell.nongdidi.network.api.service.ServiceTypeApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择服务类型
 */
public class ServiceTypeActivity extends BaseActivity {


    @BindView(R.id.rv_service_lsit)
    RecyclerView rvServiceLsit;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    ServiceTypeAdapter adapter;
    private String typeId = "";
    private int prePosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_type;
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择服务类型");
        rvServiceLsit.setLayoutManager(new LinearLayoutManager(this));
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // A swipe reloads the list, and both response paths turn the spinner off so it never stays
        // running.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        initData();
        // initData must run first because loadData's callback writes into the adapter that
        // initData creates.
        loadData();
    }

    private void initData() {
        adapter = new ServiceTypeAdapter(new ArrayList<HomeTitle>());
        rvServiceLsit.setLayoutManager(new LinearLayoutManager(this));
        rvServiceLsit.setAdapter(adapter);
        rvServiceLsit.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));

        rvServiceLsit.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeTitle homeTitle = ServiceTypeActivity.this.adapter.getData().get(position);

                // itemType 0 is a server category; the only other value used here is the appended
                // itemType 1 entry.
                if (homeTitle.getItemType() == 0) {
                    Intent intent = new Intent(ServiceTypeActivity.this, ServiceTypeChildActivity.class);
                    //传递选择的类型id
                    intent.putExtra("service_pid", homeTitle.getId());
                    // This is the service_type preference that PasswordActivity reads, so the last
                    // category tapped is the one registered.
                    ShareUtils.putSharePre(getApplicationContext(), "service_type", homeTitle.getId());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(ServiceTypeActivity.this, AddOtherTypeActivity.class));
                }
            }
        });

    }

    /**
     * 从服务器获得数据的实现
     */
    public void loadData() {
        //显示加载对话框
        showDialog();
        ServiceTypeApi api = retrofit.create(ServiceTypeApi.class);
        //第一级传入的是固定的参数
        Call<HomeTypeEntity> serviceType = api.getServiceType("0");
        serviceType.enqueue(new Callback<HomeTypeEntity>() {
            @Override
            public void onResponse(Call<HomeTypeEntity> call, Response<HomeTypeEntity> response) {
                //隐藏加载对话框
                dismissDialog();
                //隐藏
                swipe_refresh.setRefreshing(false);

                //得到服务器返回过来的数据
                HomeTypeEntity body = response.body();
                if (body.getCode() == 1) {

                    // The old list is emptied before the new one is set, so a refresh replaces the
                    // entries rather than adding to them.
                    adapter.getData().clear();

                    List<HomeTitle> date = body.getDate();

                    //增加其他的类型
                    HomeTitle homeTitle = new HomeTitle();
                    // Type 1 marks the extra entry that leads to AddOtherTypeActivity. Since it is
                    // added after the server items, it always shows last, for example as the
                    // fourth row under three categories.
                    homeTitle.setItemType(1);

                    //添加到最后
                    date.add(homeTitle);


                    adapter.setNewData(date);

                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<HomeTypeEntity> call, Throwable t) {
                //隐藏加载对话框
                dismissDialog();

                //隐藏
                swipe_refresh.setRefreshing(false);
            }
        });

    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Drops the activity from ActivityManagerUtil's tracking, then finishes it.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;


        }
    }
}
