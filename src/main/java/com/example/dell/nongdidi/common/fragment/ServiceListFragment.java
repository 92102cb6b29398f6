/*
 * Lists the current user's services and opens the service detail screen for a tapped row. loadData
 * sends only the stored user id through Retrofit. It runs on every onResume and on each swipe
 * refresh, and the loading dialog is shown once, in initViews, before the first load. A reply with
 * code 1 replaces the rows. A failed request is logged and shown as a toast, while any other reply
 * leaves the rows unchanged.
 */
package com.example.dell.nongdidi.common.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.fragment.BaseFragment;
import com.example.dell.nongdidi.bean.common.ProductListEntity;
import com.example.dell.nongdidi.bean.common.ProductMessageEntity;
import com.example.dell.nongdidi.common.adapter.ServiceListAdapter;
import com.example.dell.nongdidi.merchant.activity.PushServiceDetailActivity;
import com.example.dell.nongdidi.network.api.common.ServiceListApi;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceListFragment extends BaseFragment {
    @BindView(R.id.rv_product_list)
    RecyclerView rvProductList;
    private ServiceListAdapter adapter;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @Override
    protected void initViews(View mView) {
        // Shown once here. The first load comes from onResume after initViews, and each callback
        // dismisses the dialog.
        showDialog();
        rvProductList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvProductList.addItemDecoration(new AdvanceDecoration(getContext(), OrientationHelper.VERTICAL));
        // Starts empty until the first reply with code 1.
        adapter = new ServiceListAdapter(new ArrayList<>());
        rvProductList.setAdapter(adapter);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        rvProductList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PushServiceDetailActivity.class);
                // Only the row id is sent. The detail screen gets no order number or is_from_list
                // flag, unlike when it is opened from the order list.
                intent.putExtra("order_id",adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        ServiceListApi api = retrofit.create(ServiceListApi.class);
        String userId = ShareUtils.getSharePreStr(getContext(), "user_id");
        // Only the user id is sent, with no user type, so every user type gets a list keyed on the
        // id alone.
        Call<ProductListEntity> productList = api.getProductList(userId);
        productList.enqueue(new Callback<ProductListEntity>() {
            @Override
            public void onResponse(Call<ProductListEntity> call, Response<ProductListEntity> response) {
                dismissDialog();
                swipeRefresh.setRefreshing(false);
                ProductListEntity body = response.body();
                // A null body or a code other than 1 leaves the previous rows and shows no
                // message.
                if (body != null && body.getCode() == 1){
                    List<ProductMessageEntity> date = body.getDate();
                    adapter.setNewData(date);
                }
            }

            @Override
            public void onFailure(Call<ProductListEntity> call, Throwable t) {
                // The failure reason is logged under the tag "ServiceList" before the toast asks
                // the user to retry.
                Log.i("ServiceList", "onFailure: "+t.getMessage());
                swipeRefresh.setRefreshing(false);
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
