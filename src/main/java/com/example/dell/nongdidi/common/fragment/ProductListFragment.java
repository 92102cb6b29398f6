/*
 * Lists the current user's products and opens a goods detail screen for a tapped row. loadData
 * sends the stored user type and user id through Retrofit. It runs on every onResume and on each
 * swipe refresh, while the loading dialog is shown only once, in initViews, before the first
 * resume load. A reply with code 1 replaces the rows, any other reply leaves them as they were,
 * and a failed request shows a toast.
 */
package com.example.dell.nongdidi.common.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.fragment.BaseFragment;
import com.example.dell.nongdidi.bean.common.ProductListEntity;
import com.example.dell.nongdidi.bean.common.ProductMessageEntity;
import com.example.dell.nongdidi.common.activity.GoodsDemandDetailActivity;
import com.example.dell.nongdidi.common.adapter.ProductListAdapter;
import com.example.dell.nongdidi.network.api.common.ProductListApi;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListFragment extends BaseFragment {
    @BindView(R.id.rv_product_list)
    RecyclerView rv_product_list;
    private ProductListAdapter adapter;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void initViews(View mView) {
        // The dialog is shown only here, so the first load appears behind it. Later resumes reload
        // without a dialog; dismissDialog is still called on each reply.
        showDialog();
        rv_product_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_product_list.addItemDecoration(new AdvanceDecoration(getContext(), OrientationHelper.VERTICAL));
        // Starts empty; the rows appear once a reply with code 1 arrives.
        adapter = new ProductListAdapter(new ArrayList<>());
        rv_product_list.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        rv_product_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(getActivity(),GoodsDemandDetailActivity.class);
                // Three fields are read from the tapped row: the order number, the id and the
                // goods type. They are sent along with is_from_list set to true.
                intent.putExtra("order_num",adapter.getData().get(position).getOrderid());
                intent.putExtra("is_from_list",true);
                intent.putExtra("order_id",adapter.getData().get(position).getId());
                intent.putExtra("good_type",adapter.getData().get(position).getGoodtype());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        ProductListApi api = retrofit.create(ProductListApi.class);
        String userType = ShareUtils.getSharePreStr(getContext(), "user_type");
        String userId = ShareUtils.getSharePreStr(getContext(), "user_id");
        // The arguments go in the order user type, then user id, both read from shared preferences
        // at each load.
        Call<ProductListEntity> productList = api.getProductList(userType,userId);
        productList.enqueue(new Callback<ProductListEntity>() {
            @Override
            public void onResponse(Call<ProductListEntity> call, Response<ProductListEntity> response) {
                dismissDialog();
                swipeRefreshLayout.setRefreshing(false);
                ProductListEntity body = response.body();
                // A null body or a code other than 1 stops the spinner and dismisses the dialog,
                // but keeps the old rows and shows no toast.
                if (body != null && body.getCode() == 1){
                    List<ProductMessageEntity> date = body.getDate();
                    adapter.setNewData(date);
                }
            }

            @Override
            public void onFailure(Call<ProductListEntity> call, Throwable t) {
                // Only a failed request, not a rejected reply, tells the user to retry.
                swipeRefreshLayout.setRefreshing(false);
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_list;
    }
}
