/*
 * Shows the logged-in user's past cases in a pull-to-refresh list, deletes a case after a
 * confirmation dialog, and opens NewCaseActivity to add one. loadData fetches the list for
 * getLoginUserId() through CaseListApi and replaces the adapter's contents. It runs from onResume,
 * from pull-to-refresh and after a successful delete, so the list reloads whenever the screen
 * comes back to the front. Deletion looks up the case id in the adapter data at the tapped
 * position, so that data must still match the rows on screen. Each request path shows the progress
 * dialog before it starts, and both of its callbacks dismiss it.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.service.CaseListEntity;
import com.example.dell.nongdidi.common.bean.farmer.CaseEntity;
import com.example.dell.nongdidi.merchant.adapter.CaseListAdapter;
import com.example.dell.nongdidi.network.api.service.CaseListApi;
import com.example.dell.nongdidi.network.api.service.DeleteCaseApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.DensityUtil;
import com.example.dell.nongdidi.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CaseListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_case)
    RecyclerView rvCase;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the rows shown on screen; deletCase reads case ids from its data by position.
     */
    private CaseListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_success_case;
    }

    @Override
    protected void initView() {
        tvTitle.setText("以往案例");
        tvRight.setText("新增案例");
        // Starts empty; loadData later swaps in the server list with setNewData.
        adapter = new CaseListAdapter(new ArrayList<CaseEntity>(),true);
        rvCase.setLayoutManager(new LinearLayoutManager(this));
        rvCase.setAdapter(adapter);
        // 10 dp is converted to pixels for this device before it is used as the gap between rows.
        rvCase.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this,10)));
        // A click on any child view the adapter registers for clicks opens the delete confirmation
        // for that row's position.
        rvCase.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                deleteDialog(position);
            }
        });
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // A pull-down reloads without the progress dialog; both loadData callbacks stop this
        // spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        showDialog();
    }

    /**
     * position is captured as final so the positive-button listener can still use it after the
     * dialog closes; the negative button only dismisses.
     */
    private void deleteDialog(final int position){
        new AlertDialog.Builder(this)
                .setTitle("删除案例")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletCase(position);
                    }
                }).show();
    }

    /**
     * The id is read when the user confirms, not when the dialog opens. When code is 1 the list is
     * reloaded so it matches the server; any other code only shows the server's message.
     */
    private void deletCase(int position) {
        showDialog();
        DeleteCaseApi api = retrofit.create(DeleteCaseApi.class);
        Call<BaseEntity> call = api.deleteCase(adapter.getData().get(position).getId());
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                dismissDialog();
                // Also clears a pull-to-refresh spinner that may still be running.
                swipeRefresh.setRefreshing(false);
                BaseEntity body = response.body();
                if (body.getCode() == 1){
                    showToast(body.getMsg());
                    loadData();
                }else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });
    }

    /**
     * Does not show the progress dialog itself; callers that want it (onResume, deletCase) show it
     * first.
     */
    private void loadData() {
        CaseListApi api = retrofit.create(CaseListApi.class);
        Call<CaseListEntity> caseList = api.getCaseList(getLoginUserId());
        caseList.enqueue(new Callback<CaseListEntity>() {
            @Override
            public void onResponse(Call<CaseListEntity> call, Response<CaseListEntity> response) {
                dismissDialog();
                swipeRefresh.setRefreshing(false);
                CaseListEntity body = response.body();
                if (body.getCode() == 1){
                    List<CaseEntity> date = body.getDate();
                    // setNewData replaces the whole list, so repeated loads do not stack duplicate
                    // rows.
                    adapter.setNewData(date);
                }else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CaseListEntity> call, Throwable t) {
                dismissDialog();
                swipeRefresh.setRefreshing(false);
                showToast("联网失败，请重试");
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            // The activity is removed from ActivityManagerUtil's stack before finish() closes it.
            ActivityManagerUtil.getInstance().popOneActivity(this);
            finish();
            break;
            case R.id.tv_right:
                // Started without a result; the new case shows up because onResume reloads the
                // list on return.
                Intent intent = new Intent(this,NewCaseActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        loadData();
    }
}
