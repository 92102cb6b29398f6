/*
 * Lists the reviews of the provider whose id the host Activity received as the "server_id" extra.
 * initViews prepares a vertical list with separators and an empty adapter, then loadData calls
 * ServiceInfoApi.serviceInfo asynchronously. On code 1 the order list inside the response's date
 * replaces the adapter data, and the empty-state text is shown only for an empty list. Any other
 * code shows the server message, and a failed call shows a network-error toast.
 */
package com.example.dell.nongdidi.common.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.fragment.BaseFragment;
import com.example.dell.nongdidi.bean.common.CommentEntity;
import com.example.dell.nongdidi.bean.common.ServiceInfoEntity;
import com.example.dell.nongdidi.common.adapter.CommentListAdapter;
import com.example.dell.nongdidi.network.api.common.ServiceInfoApi;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专家详情的"评价"页：专家（宿主页面的 server_id）收到的评价。
 */
public class SpecialistCommentFragment extends BaseFragment {

    @BindView(R.id.rv_specialist_comment)
    RecyclerView rvSpecialistComment;
    @BindView(R.id.tv_comment_empty)
    TextView tvCommentEmpty;

    private CommentListAdapter adapter;

    public SpecialistCommentFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_specialist_comment;
    }

    @Override
    protected void initViews(View mView) {
        // Starts empty so the list has an adapter before the reply arrives.
        adapter = new CommentListAdapter(new ArrayList<CommentEntity>());
        rvSpecialistComment.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSpecialistComment.addItemDecoration(new AdvanceDecoration(getContext(), OrientationHelper.VERTICAL));
        rvSpecialistComment.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // 评价属于专家本人，与订单无关，所以不传订单 id
        String serverId = getActivity().getIntent().getStringExtra("server_id");
        ServiceInfoApi api = retrofit.create(ServiceInfoApi.class);
        // The last argument is the current user's id, read from shared preferences under the key
        // user_id.
        Call<ServiceInfoEntity> call = api.serviceInfo(serverId, null, ShareUtils.getSharePreStr(getContext(), "user_id"));
        call.enqueue(new Callback<ServiceInfoEntity>() {
            @Override
            public void onResponse(Call<ServiceInfoEntity> call, Response<ServiceInfoEntity> response) {
                ServiceInfoEntity entity = response.body();
                if (entity.getCode() == 1) {
                    List<CommentEntity> order = entity.getDate().getOrder();
                    // setNewData replaces the list, so running loadData again does not duplicate
                    // reviews.
                    adapter.setNewData(order);
                    // For example, zero reviews show tv_comment_empty, while three reviews hide it
                    // with GONE so it takes no space.
                    tvCommentEmpty.setVisibility(order.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ServiceInfoEntity> call, Throwable t) {
                showToast("联网失败，请重试");
            }
        });
    }
}
