/*
 * Shows a pull-to-refresh list of notices fetched from the server, and opens a tapped notice in a
 * web view. initViews sets up the list, its tap and refresh handlers, and then makes the first
 * load. loadData, which both the first load and refresh call, shows a progress dialog and requests
 * the list asynchronously. On any reply it stops the spinner and dialog, then either replaces the
 * adapter's rows or shows the server's message. The adapter field is shared by the tap handler and
 * the reply handler.
 */
package com.example.dell.nongdidi.common.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.fragment.BaseFragment;
import com.example.dell.nongdidi.bean.common.MessgeListEntity;
import com.example.dell.nongdidi.common.activity.WebViewActivity;
import com.example.dell.nongdidi.common.adapter.NoticeListAdapter;
import com.example.dell.nongdidi.common.bean.farmer.NoticeListEntity;
import com.example.dell.nongdidi.network.api.home.NoticeListApi;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeListFragment extends BaseFragment{

    @BindView(R.id.rv_notice_list)
    RecyclerView rvNoticeList;
    Unbinder unbinder;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    private NoticeListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_noticelist;
    }

    @Override
    protected void initViews(View mView) {
        rvNoticeList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvNoticeList.addItemDecoration(new AdvanceDecoration(getContext(), OrientationHelper.VERTICAL));
        // The adapter starts empty, and rows only arrive once loadData gets a successful reply.
        adapter = new NoticeListAdapter(getContext(), new ArrayList<NoticeListEntity>());
        rvNoticeList.setAdapter(adapter);
        rvNoticeList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_title","公告详情");
                // The page address joins the tapped row's id with the user id kept in shared
                // preferences, so each notice opens on its own detail page for the current user.
                intent.putExtra("banner_url","http://wap.farmapp.example/index.php/Api/Index/msginfo?id=" + NoticeListFragment.this.adapter.getData().get(position).getId() + "&userid=" + ShareUtils
                            .getSharePreStr(getContext(), "user_id"));
                startActivity(intent);
            }
        });
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // This is the first load. Later loads come only from pull-to-refresh.
        loadData();
    }

    private void loadData() {
        showDialog();
        NoticeListApi noticeListApi = retrofit.create(NoticeListApi.class);
        Call<MessgeListEntity> call = noticeListApi.getNoticeList();
        call.enqueue(new Callback<MessgeListEntity>() {
            @Override
            public void onResponse(Call<MessgeListEntity> call, Response<MessgeListEntity> response) {
                // Both callbacks stop the refresh spinner and close the dialog, so neither stays
                // on screen whether the request succeeds or fails.
                swipeRefresh.setRefreshing(false);
                dismissDialog();
                MessgeListEntity entity = response.body();
                // Only code 1 replaces the rows. Any other code leaves the current list and shows
                // the server's message instead.
                if (entity.getCode() == 1) {
                    List<NoticeListEntity> list = entity.getDate();
                    // The old rows are cleared before the new list is handed to the adapter.
                    adapter.getData().clear();
                    adapter.setNewData(list);
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(Call<MessgeListEntity> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                dismissDialog();
                showToast("联网失败，请重试！");
            }
        });
    }

}
