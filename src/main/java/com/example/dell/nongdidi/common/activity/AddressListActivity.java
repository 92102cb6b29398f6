/*
 * Lists the logged-in user's delivery addresses and lets the user edit, delete or add them. When
 * the screen is opened for goods publishing, the user can also pick one address to return. The
 * list is fetched in onResume, so it reloads each time the screen comes back from
 * AddAddressActivity, and it is fetched again after a successful delete. Row clicks are routed by
 * child view id to edit, select or delete, and the selection flags live on the AddressEntity
 * objects themselves. confirm walks the loaded list and, in pick mode, sets the selected entry as
 * the activity result before finishing.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.AddressListEntity;
import com.example.dell.nongdidi.common.adapter.AddressListAdapter;
import com.example.dell.nongdidi.common.bean.farmer.AddressEntity;
import com.example.dell.nongdidi.network.api.home.AddressListApi;
import com.example.dell.nongdidi.network.api.home.DeleteAddApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收货地址列表
 */
public class AddressListActivity extends BaseActivity {

    /**
     * Result extra keys: ADDRESS_ID carries the chosen entry's id, and ADDRESS carries the entity
     * itself.
     */
    public static final String ADDRESS_ID = "address_id";
    public static final String IS_FROM_GOODS_PUBLISH = "is_from_goods";
    public static final String IS_FROM_PUBLISH = "is_from_publish";
    public static final String ADDRESS = "address";
    /**
     * Read once in initView. When true, it is passed to the adapter and the right-hand header
     * button is labelled as a confirm button.
     */
    private boolean isFromPublishGoods;
    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    AddressListAdapter addressListAdapter;

    /**
     * Holds the same list that is handed to the adapter, so selection flags set through the
     * adapter are visible to confirm.
     */
    private List<AddressEntity> date = new ArrayList<>(); // empty until the list comes

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("地址管理");
        isFromPublishGoods = getIntent().getBooleanExtra(IS_FROM_GOODS_PUBLISH, false);
        if (isFromPublishGoods) {
            tvRight.setText("确定");
        }

        // The adapter starts empty, and rows appear only after loadData's response arrives.
        addressListAdapter = new AddressListAdapter(isFromPublishGoods, new ArrayList<>());
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setAdapter(addressListAdapter);
        // The position indexes the adapter's current data, so it refers to the list last set by
        // setNewData.
        rvAddress.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AddressEntity data = addressListAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_address_edit:
                        editAddress(data);
                        break;
                    case R.id.iv_select:
                        makeSelectedItem(view, position);
                        break;
                    case R.id.tv_address_delete:
                        deleAddress(data);
                        break;
                }
            }
        });

    }

    /**
     * Single selection: the flag is cleared on every other row and set on the tapped one, then all
     * rows are redrawn. With three rows and position 1, rows 0 and 2 become false and row 1
     * becomes true.
     */
    private void makeSelectedItem(View view, int position) {
        AddressEntity item = addressListAdapter.getItem(position);
        for (int i = 0; i < addressListAdapter.getData().size(); i++) {
            if (i != position) {
                addressListAdapter.getData().get(i).setSelected(false);
            }
        }
        item.setSelected(true);
        addressListAdapter.notifyDataSetChanged();
    }

    private void editAddress(AddressEntity data) {
        Intent intent = new Intent(this, AddAddressActivity.class);
        // The entity travels as the EDIT extra, which AddAddressActivity uses to pre-fill its
        // form. The list refreshes in onResume once that screen closes.
        intent.putExtra(AddAddressActivity.EDIT, data);
        startActivity(intent);
    }

    private void deleAddress(AddressEntity data) {
        showDialog();
        DeleteAddApi deleteAddApi = retrofit.create(DeleteAddApi.class);
        // Only the id is sent. On code 1 the whole list is reloaded from the server rather than
        // the row being removed locally; other codes show nothing.
        Call<BaseEntity> call = deleteAddApi.deleteAdd(data.getId());
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                dismissDialog();
                BaseEntity body = response.body();
                if (body.getCode() == 1) {
                    loadData();
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        showDialog();
        AddressListApi addressListApi = retrofit.create(AddressListApi.class);
        Call<AddressListEntity> call = addressListApi.getAddressList(getLoginUserId());

        call.enqueue(new Callback<AddressListEntity>() {
            @Override
            public void onResponse(Call<AddressListEntity> call, Response<AddressListEntity> response) {
                dismissDialog();
                AddressListEntity body = response.body();
                // On success both date and the adapter get the new list. On other codes the old
                // list stays and the server's message is shown.
                if (1 == body.getCode()) {
                    date = body.getDate();
                    addressListAdapter.setNewData(date);
                } else {
                    showToast(body.getMsg());
                }

            }

            @Override
            public void onFailure(Call<AddressListEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });

    }

    @OnClick({R.id.iv_back, R.id.tv_right, R.id.tv_add_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add_address:
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                ActivityManagerUtil.getInstance().popOneActivity(this);
                break;
            case R.id.tv_right:
                confirm();
                break;
        }
    }

    /**
     * If no entry is selected, or the screen was not opened for goods publishing, no result is set
     * and the caller gets the default cancelled result.
     */
    private void confirm() {
        for (AddressEntity addressEntity : date) {
            if (addressEntity.isSelected()) {
                if (isFromPublishGoods) {

                    // This intent is passed to setResult and never started; the caller reads
                    // ADDRESS_ID and ADDRESS from it.
                    Intent intent = new Intent(this, PublishGoodsActivity.class);
                    intent.putExtra(ADDRESS_ID, addressEntity.getId());
                    intent.putExtra(ADDRESS, addressEntity);
                    setResult(RESULT_OK, intent);
                }
            }
        }
        finish();
    }
}
