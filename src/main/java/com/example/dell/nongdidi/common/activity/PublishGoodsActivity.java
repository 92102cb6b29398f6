/*
 * Collects a product listing and posts it to the server as a multipart request. The listing has a
 * name, price, quantity, spec, description, photos, category, unit, address and range. initView
 * sets up the screen for the current user type and wires the photo grid. loadData then fires three
 * asynchronous requests, which fill the category tree, the unit list and a default address. Clicks
 * go through onViewClicked, which either opens a dialog or starts a picker activity; picker
 * results come back in onActivityResult and update picData or addressId. publishGoods checks the
 * fields in order and sends them; onResume refreshes mVipType, which the range dialog checks
 * before allowing wider ranges.
 */
package com.example.dell.nongdidi.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.AddressListEntity;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.bean.common.ParentMenuEntity;
import com.example.dell.nongdidi.bean.common.ServiceMenuEntity;
import com.example.dell.nongdidi.bean.common.UnitEntity;
import com.example.dell.nongdidi.bean.common.UnitListEntity;
import com.example.dell.nongdidi.bean.common.VipTypeEntity;
import com.example.dell.nongdidi.common.adapter.ChildMenuAdapter;
import com.example.dell.nongdidi.common.adapter.MenuAdapter;
import com.example.dell.nongdidi.common.adapter.PicAdapter;
import com.example.dell.nongdidi.common.bean.farmer.AddressEntity;
import com.example.dell.nongdidi.common.bean.farmer.PicData;
import com.example.dell.nongdidi.common.fragment.UnitListDialog;
import com.example.dell.nongdidi.network.api.common.PublishGoodsApi;
import com.example.dell.nongdidi.network.api.common.ServiceMenuApi;
import com.example.dell.nongdidi.network.api.common.UnitListApi;
import com.example.dell.nongdidi.network.api.common.VipTypeApi;
import com.example.dell.nongdidi.network.api.home.AddressListApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;
import com.jph.takephoto.model.TImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishGoodsActivity extends BaseActivity {

    @BindView(R.id.iv_is_not_xianhuo)
    ImageView ivIsNotXianhuo;
    @BindView(R.id.tv_is_xianhuo)
    TextView tvIsXianhuo;
    @BindView(R.id.et_goods_standard)
    EditText et_goods_standard;
    @BindView(R.id.tv_pic_count)
    TextView tv_pic_count;
    @BindView(R.id.rv_goods_pic)
    RecyclerView rvGoodsPic;
    @BindView(R.id.et_publish_desc)
    EditText et_publish_desc;
    @BindView(R.id.et_goods_num)
    EditText et_goods_num;
    @BindView(R.id.et_goods_price)
    EditText et_goods_price;
    @BindView(R.id.et_goods_name)
    EditText et_goods_name;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_goods_type)
    TextView tv_goods_type;
    @BindView(R.id.rb_type_common)
    RadioButton rbTypeCommon;
    @BindView(R.id.rb_type_service)
    RadioButton rbTypeService;
    @BindView(R.id.tv_goods_unit)
    TextView tvUnit;
    @BindView(R.id.tv_per_unit)
    TextView tvPerUnit;
    @BindView(R.id.ll_publish_type)
    LinearLayout llPublishType;
    @BindView(R.id.ll_push_type)
    LinearLayout llPushType;
    @BindView(R.id.tv_push_type)
    TextView tvPushType;
    @BindView(R.id.tv_publish_range)
    TextView tvPublishRange;
    @BindView(R.id.tv_publish_add)
    TextView tv_publish_add;
    @BindView(R.id.ll_publish_range)
    LinearLayout llPublishRange;
    /**
     * Replaced as a whole by the response list rather than merged; the menu dialogs index straight
     * into it, so a dialog built before the response arrives shows no rows.
     */
    private List<ParentMenuEntity> serviceMenu = new ArrayList<>(); // empty until the category list comes
    /**
     * Matched against top-level category ids when the publish-type row is tapped; only that
     * entry's children are then offered.
     */
    private static final String SERVICE_TYPE_ID = "446";
    /**
     * The same list object is shared with PicAdapter and changed in place, so adds and removes
     * here are what the grid shows. Each entry holds a local file path that publishGoods uploads.
     */
    private List<PicData> picData;
    private PicAdapter picAdapter;
    /**
     * Request codes that let onActivityResult tell a photo result from an address result.
     */
    public static final int REQUEST_PICTURE = 13;
    public static final int REQUEST_ADDRESS = 14;
    /**
     * Holds "1" while ivIsNotXianhuo is selected and "0" otherwise, and is sent to the server
     * as-is.
     */
    private String isXianhuo;
    /**
     * Kept as a field because the confirm path in toVip must close this dialog from a separate
     * alert.
     */
    private Dialog rangeDialog;
    /**
     * Compared against "0", "1" and "2" in the range dialog. It is seeded from stored preferences,
     * then overwritten on every resume by getVipType.
     */
    private String mVipType;
    /**
     * Null until the unit request succeeds; it is handed to UnitListDialog and indexed by the
     * clicked position.
     */
    private ArrayList<UnitEntity> unitEntityList;
    /**
     * "0" means the common type with no category. The dismiss listener in chooseGoodsType uses
     * this value to put the common radio back.
     */
    private String goodsTypeId = "0";
    /**
     * Sent as the unit when the user never opens the unit picker.
     */
    private String unitName = "公斤";
    /**
     * Filled either by the first saved address or by the address picker; publishGoods will not
     * send while TextUtils.isNull reports it empty.
     */
    private String addressId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_goods;
    }

    @Override
    protected void initView() {

        // User type "0" gets one title and every other type gets the other.
        if (getUserType().equals("0")) {
            tvTitle.setText("卖产品");
        } else {
            tvTitle.setText("发布供应");
        }

        // For user type "1" the category row is swapped for the push-type row, and chooseGoodsType
        // writes the picked name into tvPushType instead.
        if (getUserType().equals("1")) {
            llPublishType.setVisibility(View.GONE);
            llPushType.setVisibility(View.VISIBLE);
        }

        // Starts with the common type and with ivIsNotXianhuo selected, so the view agrees with
        // isXianhuo being "1".
        rbTypeCommon.setChecked(true);
        ivIsNotXianhuo.setSelected(true);
        isXianhuo = "1";

        rvGoodsPic.setLayoutManager(new GridLayoutManager(this, 3));
        picData = new ArrayList<>();
        picAdapter = new PicAdapter(this, picData);
        rvGoodsPic.setAdapter(picAdapter);

        picAdapter.setmOnPicClicked(new PicAdapter.OnPicClicked() {
            @Override
            public void onPicClicked(int position) {
                // Only a tap on the last adapter position opens the picker; taps on other cells do
                // nothing here.
                if (position == picAdapter.getItemCount() - 1) {
                    startToPicture();
                }
            }

            @Override
            public void onDeleteClicked(int position) {

                // Removes from the shared list first, then hands the same list back to the adapter
                // so the grid redraws without that photo.
                picData.remove(position);
                picAdapter.setData(picData);
            }
        });

        // Read synchronously so the range dialog has a value to check before the first getVipType
        // response arrives.
        mVipType = ShareUtils.getSharePreStr(this, "member_id");

        loadData();
    }

    /**
     * Starts three independent enqueued calls whose responses may arrive in any order. Retrofit on
     * Android delivers each callback on the main thread, so the views and fields can be set
     * directly.
     */
    private void loadData() {

        //获取分类列表
        ServiceMenuApi menuApi = retrofit.create(ServiceMenuApi.class);
        Call<ServiceMenuEntity> menu = menuApi.getServiceMenu();
        menu.enqueue(new Callback<ServiceMenuEntity>() {
            @Override
            public void onResponse(Call<ServiceMenuEntity> call, Response<ServiceMenuEntity> response) {
                dismissDialog();
                ServiceMenuEntity body = response.body();
                // A code of 1 marks success; on any other code the server's message is shown and
                // the old menu is kept.
                if (body.getCode() == 1) {
                    serviceMenu = body.getDate();
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ServiceMenuEntity> call, Throwable t) {
                dismissDialog();
            }
        });

        //单位列表
        UnitListApi unitListApi = retrofit.create(UnitListApi.class);
        Call<UnitListEntity> unitList = unitListApi.getUnitList();
        unitList.enqueue(new Callback<UnitListEntity>() {
            @Override
            public void onResponse(Call<UnitListEntity> call, Response<UnitListEntity> response) {
                UnitListEntity body = response.body();
                if (body.getCode() == 1) {
                    // The cast is needed because chooseUnit passes this list through
                    // Bundle.putParcelableArrayList, which takes an ArrayList.
                    unitEntityList = (ArrayList<UnitEntity>) body.getDate();
                }
            }

            @Override
            public void onFailure(Call<UnitListEntity> call, Throwable t) {

            }
        });

        //地址
        AddressListApi addressListApi = retrofit.create(AddressListApi.class);
        Call<AddressListEntity> addressList = addressListApi.getAddressList(getLoginUserId());
        addressList.enqueue(new Callback<AddressListEntity>() {
            @Override
            public void onResponse(Call<AddressListEntity> call, Response<AddressListEntity> response) {
                AddressListEntity body = response.body();
                // The first saved address becomes the default. Its label joins address and
                // addressinfo with no separator. An empty list leaves addressId unset, so
                // publishing stays blocked until an address is picked.
                if (body.getCode() == 1) {
                    List<AddressEntity> date = body.getDate();
                    if (date.size() != 0) {
                        addressId = date.get(0).getId();
                        tv_publish_add.setText(date.get(0).getAddress() + date.get(0).getAddressinfo());
                    }
                }
            }

            @Override
            public void onFailure(Call<AddressListEntity> call, Throwable t) {

            }
        });

    }

    /**
     * Called from onResume, so coming back from VipActivity picks up an upgraded member id. A
     * failed call keeps the previous value.
     */
    private void getVipType() {
        VipTypeApi vipTypeApi = retrofit.create(VipTypeApi.class);
        Call<VipTypeEntity> vipTypeEntityCall = vipTypeApi.vipType(getLoginUserId());
        vipTypeEntityCall.enqueue(new Callback<VipTypeEntity>() {
            @Override
            public void onResponse(Call<VipTypeEntity> call, Response<VipTypeEntity> response) {
                VipTypeEntity body = response.body();
                if (body.getCode() == 1) {
                    mVipType = body.getDate().getMemberid();
                }
            }

            @Override
            public void onFailure(Call<VipTypeEntity> call, Throwable t) {

            }
        });
    }

    private void startToPicture() {
        Intent intent = new Intent(this, TakePictureActivity.class);
        // Asks TakePictureActivity for a fixed-aspect crop of 1920 by 1280, a 3:2 ratio since
        // 1920/1280 = 1.5. The image comes back under REQUEST_PICTURE.
        intent.putExtra("extra_is_aspect", true);
        intent.putExtra("extra_crop_height", 1280);
        intent.putExtra("extra_crop_width", 1920);
        startActivityForResult(intent, REQUEST_PICTURE);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @OnClick({R.id.ll_publish_add, R.id.iv_is_not_xianhuo, R.id.tv_goods_unit, R.id.iv_back, R.id.btn_publish,
            R.id.ll_publish_range, R.id.rb_type_common, R.id.rb_type_service, R.id.ll_publish_type, R.id.ll_push_type,
            R.id.tv_per_unit, R.id.tv_pic_count})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_publish_add:
                Intent addIntent = new Intent(this, AddressListActivity.class);
                // The flag tells the address list that it was opened from here; the chosen address
                // returns under REQUEST_ADDRESS.
                addIntent.putExtra("is_from_goods",true);
                startActivityForResult(addIntent,REQUEST_ADDRESS);
                break;
            case R.id.iv_is_not_xianhuo:
                // Toggles first and then reads the new state, so one tap flips both the label and
                // isXianhuo together.
                ivIsNotXianhuo.setSelected(!ivIsNotXianhuo.isSelected());
                boolean selected = ivIsNotXianhuo.isSelected();
                if (selected) {
                    tvIsXianhuo.setText("是");
                    isXianhuo = "1";
                } else {
                    tvIsXianhuo.setText("否");
                    isXianhuo = "0";
                }
                break;
            case R.id.tv_goods_unit:
                chooseUnit();
                break;
            case R.id.iv_back:
                // Removes this screen from ActivityManagerUtil's stack before finishing it.
                ActivityManagerUtil.getInstance().popOneActivity(PublishGoodsActivity.this);
                finish();
                break;
            case R.id.btn_publish:
                publishGoods();
                break;
            case R.id.ll_publish_range:
                choosePublishRange();
                break;
            case R.id.rb_type_common:
                // Choosing the common type drops any category chosen earlier.
                goodsTypeId = "0";
                break;
            case R.id.rb_type_service:
                chooseTopType();
                break;
            case R.id.ll_publish_type:
                // Linear search for the entry whose id equals SERVICE_TYPE_ID. If the menu has not
                // loaded or has no such entry, nothing opens.
                for (int i = 0; i < serviceMenu.size(); i++) {
                    if (serviceMenu.get(i).getId().equals(SERVICE_TYPE_ID)) {
                        chooseGoodsType(i);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Lists the top-level categories in a dialog. MenuAdapter is built on serviceMenu itself, so a
     * tapped row index is also the index chooseGoodsType reads from serviceMenu. The tap closes
     * this dialog before the child dialog opens.
     */
    private void chooseTopType() {
        final Dialog dialog = new Dialog(this, R.style.dialog_wheel_view);
        dialog.setCancelable(true);//false表示点击对话框以外的地方,对话框不消失;true表示点击对话框以外的地方,对话框消失
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu, null);
        RecyclerView rv_menu = (RecyclerView) view.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        rv_menu.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));
        MenuAdapter adapter = new MenuAdapter(serviceMenu);
        rv_menu.setAdapter(adapter);
        dialog.setContentView(view);
        rv_menu.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                dialog.dismiss();
                chooseGoodsType(i);
            }
        });
        dialog.show();//对话框显示
    }

    /**
     * Shows the loaded units in a dialog fragment. A click sets unitName and both labels; for
     * example, picking a unit named X turns the price suffix into "元/X". The position is used as
     * an index into unitEntityList, which relies on the dialog listing units in the same order.
     */
    private void chooseUnit() {
        UnitListDialog dialog = new UnitListDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", unitEntityList);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "unit");
        dialog.setmOnItemClick(new UnitListDialog.OnItemClick() {
            @Override
            public void onItemClicked(int position) {
                unitName = unitEntityList.get(position).getName();
                tvUnit.setText(unitName);
                tvPerUnit.setText("元/" + unitName);
            }
        });
    }

    /**
     * Second-level picker over the children of serviceMenu[position]. A row tap stores that
     * child's name and id, then closes the dialog.
     */
    private void chooseGoodsType(int position) {

        final ParentMenuEntity parentMenuEntity = serviceMenu.get(position);
        final Dialog dialog = new Dialog(this, R.style.dialog_wheel_view);
        dialog.setCancelable(true);//false表示点击对话框以外的地方,对话框不消失;true表示点击对话框以外的地方,对话框消失
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu, null);
        RecyclerView rv_menu = (RecyclerView) view.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        rv_menu.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));

        ChildMenuAdapter adapter = new ChildMenuAdapter(parentMenuEntity.getData());
        rv_menu.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.show();//对话框显示

        rv_menu.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // ChildMenuAdapter's items are read as HomeTitle; the id becomes goodsTypeId and
                // the name goes to whichever row initView left visible.
                HomeTitle homeTitle = (HomeTitle) baseQuickAdapter.getItem(i);
                if (getUserType().equals("0")) {
                    tv_goods_type.setText(homeTitle.getName());
                } else {
                    tvPushType.setText(homeTitle.getName());
                }
                goodsTypeId = homeTitle.getId();

                dialog.dismiss();
            }
        });

        // Runs on every dismiss, including after a pick. If goodsTypeId is still "0", the user
        // left without choosing, so the common radio is re-checked. Example: tap service, pick a
        // top entry, cancel the child list, and the common type comes back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (goodsTypeId.equals("0")) {

                    rbTypeCommon.setChecked(true);
                    rbTypeService.setChecked(false);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and only the first failing one shows its message. Description
     * and standard may be empty.
     */
    private void publishGoods() {
        String title = et_goods_name.getText().toString().trim();
        String price = et_goods_price.getText().toString().trim();
        String desc = et_publish_desc.getText().toString().trim();
        String standard = et_goods_standard.getText().toString().trim();
        String num = et_goods_num.getText().toString().trim();


        if (TextUtils.isNull(title)) {
            showToast("请输入名称");
        } else if (TextUtils.isNull(price)) {
            showToast("请输入单价");
        } else if (TextUtils.isNull(num)) {
            showToast("请输入供应数量");
        } else if (TextUtils.isNull(addressId)){
            showToast("请选择地址");
        } else if (picData.size() == 0) {
            showToast("请选择产品图片");
        } else if (TextUtils.isNull(goodsTypeId)) {
            showToast("请选择产品分类");
        } else {

            // The progress dialog shown here is closed in both the response and failure callbacks.
            showDialog();
            Map<String, RequestBody> map = new HashMap<>();
            if (picData.size() != 0) {
                for (int i = 0; i < picData.size(); i++) {
                    File file = new File(picData.get(i).getPicUrl());
                    // The key carries a quote and a filename so that, once written as the part
                    // name, the header reads name="addimage0";filename="a.jpg" for a first file
                    // a.jpg. The files are numbered by list order.
                    map.put("addimage" + i + "\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }

                PublishGoodsApi api = retrofit.create(PublishGoodsApi.class);
                Call<BaseEntity> call = api.publishGoods(title, getLoginUserId(), goodsTypeId, price,
                        addressId, desc, standard, isXianhuo, num, unitName,map);
                call.enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        dismissDialog();
                        BaseEntity body = response.body();
                        // Code 1 closes the screen; the server message is shown whether or not the
                        // publish succeeded.
                        if (body.getCode() == 1) {
                            finish();
                        }
                        showToast(body.getMsg());
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        Log.i(TAG, String.valueOf(t.getMessage()));
                        showToast("联网失败，请重试");
                        dismissDialog();
                    }
                });

            }
        }
    }

    /**
     * The three range buttons are cleared by hand in each listener. The one-element array holds
     * the choice (-1 none, 0 city, 1 province, 2 country), because the anonymous listeners must
     * change a captured value.
     */
    private void choosePublishRange() {
        rangeDialog = new Dialog(this);
        rangeDialog.setTitle("选择发布范围");
        rangeDialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_range, null);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeDialog.dismiss();
            }
        });
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        final RadioButton rbCity = (RadioButton) view.findViewById(R.id.rb_range_city);
        final RadioButton rbProvince = (RadioButton) view.findViewById(R.id.rb_range_province);
        final RadioButton rbCountry = (RadioButton) view.findViewById(R.id.rb_range_country);

        final int[] checkedRadioButtonId = {-1};

        rbCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbCountry.setChecked(false);
                rbProvince.setChecked(false);
                checkedRadioButtonId[0] = 0;
            }
        });

        rbProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Province needs mVipType "1" or "2". With "0" the user is offered an upgrade, and
                // the button is unchecked so no choice is recorded.
                if (mVipType.equals("0")) {
                    toVip("发布全省范围需要开通黄金会员，是否前往？");
                    rbProvince.setChecked(false);
                }
                if (mVipType.equals("1") || mVipType.equals("2")) {
                    rbCity.setChecked(false);
                    rbCountry.setChecked(false);
                    checkedRadioButtonId[0] = 1;
                }
            }
        });

        rbCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Country needs mVipType "2". In that case the label is set right away as well as
                // on confirm.
                if (!mVipType.equals("2")) {
                    toVip("发布全国范围需要开通钻石会员，是否前往？");
                    rbCountry.setChecked(false);
                }
                if (mVipType.equals("2")){
                    tvPublishRange.setText("全国");
                    rbCity.setChecked(false);
                    rbProvince.setChecked(false);
                    checkedRadioButtonId[0] = 2;
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Maps the recorded choice to the range label. The dialog closes after the switch
                // in every case, including the -1 case that only shows a prompt.
                switch (checkedRadioButtonId[0]) {
                    case -1:
                        showToast("请选择发布范围");
                        break;
                    case 0:
                        tvPublishRange.setText("全市");
                        break;
                    case 1:
                        tvPublishRange.setText("全省");
                        break;
                    case 2:
                        tvPublishRange.setText("全国");
                        break;
                }
                rangeDialog.dismiss();
            }
        });
        rangeDialog.setContentView(view);
        rangeDialog.show();//对话框显示
    }


    /**
     * "Yes" closes the range dialog and opens VipActivity; on return, onResume reloads the member
     * id. "No" closes only this alert.
     */
    private void toVip(String tip) {
        new AlertDialog
                .Builder(this)
                .setTitle(tip)
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rangeDialog.dismiss();
                        Intent intent = new Intent(PublishGoodsActivity.this, VipActivity.class);
                        startActivity(intent);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers and results with no data are ignored, so the current photos and
        // address stay as they were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == REQUEST_PICTURE) {
            // Uses the compressed path of the returned image and appends it to the shared list.
            // The counter shows the new size, for example "3/6" after a third photo.
            TImage tImage = (TImage) data.getSerializableExtra("extra_image");
            if (tImage != null) {
                String compressPath = tImage.getCompressPath();
                PicData pic = new PicData();
                pic.setPicUrl(compressPath);
                picData.add(pic);
                Log.i("compressPath-----",compressPath);
                picAdapter.notifyDataSetChanged();
                tv_pic_count.setText(picData.size()+"/6");
            }
        } else if (requestCode == REQUEST_ADDRESS) {
            // Takes both the id and the full address entity from the picker result, so the label
            // and addressId change together.
            addressId = data.getStringExtra("address_id");
            AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("address");
            tv_publish_add.setText(addressEntity.getAddress() + addressEntity.getAddressinfo());
        }
    }

    /**
     * Runs after initView on the first start and again on every return to this screen, keeping
     * mVipType current for the range dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getVipType();
    }
}
