/*
 * Second service-provider step: it loads the child categories of the parent id received as
 * "service_pid" and lets the user toggle any number of them. On Next, the selected ids are joined
 * with commas and stored as the "menu_type" preference, which PasswordActivity sends at
 * registration, and RegisterActivity opens. Selection state lives on each HomeTitle in the
 * adapter's list, so a reload through setNewData would replace it.
 */
package com.example.dell.nongdidi.anth.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.anth.adapter.TypeChildAdapter;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.bean.common.HomeTypeEntity;
import com.example.dell.nongdidi.network.api.service.ServiceTypeApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择小种类
 */
public class ServiceTypeChildActivity extends BaseActivity {

    @BindView(R.id.rv_service_type)
    RecyclerView rvServiceType;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    //上一个页面传递过来的pid
    private String pid;

    TypeChildAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_type_child;
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择分类");

        adapter = new TypeChildAdapter(new ArrayList<HomeTitle>());
        rvServiceType.setLayoutManager(new LinearLayoutManager(this));
        rvServiceType.setAdapter(adapter);
        rvServiceType.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));
        // A tap flips the item's own selected flag and redraws just that row, so several items can
        // be selected at once.
        adapter.setmOnItemClick(new TypeChildAdapter.OnItemClick() {

            @Override
            public void onItemClicked(int position) {
                HomeTitle homeTitle = adapter.getData().get(position);
                homeTitle.setSelected(!homeTitle.isSelected());
                adapter.notifyItemChanged(position);
            }
        });
        //传递过来的pid
        pid = getIntent().getStringExtra("service_pid");

        // pid must be read before this call, because loadData sends it as the parent id.
        loadData();
    }

    private void loadData() {
        //显示加载对话框
        showDialog();
        ServiceTypeApi api = retrofit.create(ServiceTypeApi.class);
        Call<HomeTypeEntity> serviceType = api.getServiceType(pid);
        serviceType.enqueue(new Callback<HomeTypeEntity>() {
            @Override
            public void onResponse(Call<HomeTypeEntity> call, Response<HomeTypeEntity> response) {
                //隐藏加载对话框
                dismissDialog();

                //得到服务器返回过来的数据
                HomeTypeEntity body = response.body();
                if (body.getCode() == 1) {

                    List<HomeTitle> date = body.getDate();
                    adapter.setNewData(date);

                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<HomeTypeEntity> call, Throwable t) {
                //隐藏加载对话框
                dismissDialog();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.btn_next:
                toNext();
                break;


        }
    }

    /**
     * 下一步的实现
     */
    private void toNext() {
        StringBuilder ids = new StringBuilder();
        List<HomeTitle> data = adapter.getData();
        // Builds a list with a comma after each selected id, in list order. For example, ids "3"
        // and "7" give "3,7,".
        for (HomeTitle homeTitle : data) {
            if (homeTitle.isSelected()) {
                ids.append(homeTitle.getId()).append(",");
            }
        }

        String typeIds = ids.toString();

        // Nothing selected leaves the builder empty, which blocks moving on.
        if (TextUtils.isNull(typeIds)) {
            showToast("请选择分类");
            return;
        } else {
            // The substring below drops the trailing comma, so "3,7," is stored as "3,7". It is
            // safe because the string is non-empty here.
            Log.i(TAG, "typeIds-----" + ids);
            //保存到sharePre,供注册界面使用
            ShareUtils.putSharePre(getApplicationContext(), "menu_type", typeIds.substring(0, typeIds.length() - 1));

            //进入下一个界面
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);

        }

    }
}
