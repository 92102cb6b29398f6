/*
 * Lets a user publish a purchase demand with optional photos, a unit, a service type and a publish
 * range. initView sets up a three-column photo grid, and loadData fetches the unit list and the
 * service menu into fields. Later, the unit dialog and the two-level type dialogs index into those
 * fields by position. Adding a photo goes through a permission check, then TakePictureActivity,
 * whose result appends a compressed image path to picDatas. publishGoods checks the title, price
 * and quantity, then sends either a multipart request that carries every photo or a plain request,
 * using the current unitName and serviceTypeId.
 */
package com.example.dell.nongdidi.merchant.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.bean.common.ParentMenuEntity;
import com.example.dell.nongdidi.bean.common.ServiceMenuEntity;
import com.example.dell.nongdidi.bean.common.UnitEntity;
import com.example.dell.nongdidi.bean.common.UnitListEntity;
import com.example.dell.nongdidi.common.activity.TakePictureActivity;
import com.example.dell.nongdidi.common.activity.VipActivity;
import com.example.dell.nongdidi.common.adapter.ChildMenuAdapter;
import com.example.dell.nongdidi.common.adapter.MenuAdapter;
import com.example.dell.nongdidi.common.adapter.PicAdapter;
import com.example.dell.nongdidi.common.bean.farmer.PicData;
import com.example.dell.nongdidi.common.fragment.UnitListDialog;
import com.example.dell.nongdidi.constant.Constant;
import com.example.dell.nongdidi.network.api.common.ServiceMenuApi;
import com.example.dell.nongdidi.network.api.common.UnitListApi;
import com.example.dell.nongdidi.network.api.service.BuyGoodsApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.PermissionUtils;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;
import com.jph.takephoto.model.TImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 采购发布页面
 */

public class BuyGoodsActivity extends BaseActivity{

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.et_goods_title)
    EditText etGoodsTitle;
    @BindView(R.id.et_goods_standard)
    EditText etGoodsStandard;
    @BindView(R.id.rb_type_common)
    RadioButton rbTypeCommon;
    @BindView(R.id.rb_type_service)
    RadioButton rbTypeService;
    @BindView(R.id.tv_push_type)
    TextView tvPushType;
    @BindView(R.id.et_goods_price)
    EditText etGoodsPrice;
    @BindView(R.id.et_goods_num)
    EditText etGoodsNum;
    @BindView(R.id.et_goods_desc)
    EditText etGoodsDesc;
    @BindView(R.id.rv_goods_pic)
    RecyclerView rvGoodsPic;
    @BindView(R.id.tv_per_unit)
    TextView tvPerUnit;
    @BindView(R.id.tv_goods_range)
    TextView tvRange;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_pic_count)
    TextView tv_pic_count;

    /**
     * Filled only by a successful service menu response in loadData. chooseTopType builds its list
     * from it, and chooseServiceType looks up items by their position in it.
     */
    private List<ParentMenuEntity> serviceMenu;
    /**
     * This is the unit sent with every publish call. It starts as "公斤" and is replaced when a unit
     * is picked in chooseUnit.
     */
    private String unitName = "公斤";
    /**
     * Declared as an ArrayList because chooseUnit passes it to UnitListDialog as a parcelable
     * array list. The position the dialog returns indexes back into this same list.
     */
    private ArrayList<UnitEntity> unitEntityList;
    private PicAdapter picAdapter;
    /**
     * The same list object is shared with picAdapter. onActivityResult appends to it, the delete
     * callback removes from it, and publishGoods turns each entry into a file part.
     */
    private ArrayList<PicData> picDatas;
    /**
     * Kept in a field so that toVip's positive button can close the range dialog before it opens
     * VipActivity.
     */
    private Dialog rangeDialog;
    /**
     * The member level string, read once in initView. Every range check in choosePublishRange
     * compares against this snapshot.
     */
    private String mVipType;

    //判断是否是服务性的,是否属于该种类别表示
    private static final String SERVICE_TYPE_ID = "446";
    //用来标识是否属于服务行列的表示
    private String serviceTypeId = "0";
    private List<HomeTitle> goodsType;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_goods;
    }

    @Override
    protected void initView() {
        tvTitle.setText("发布采购");
        rbTypeCommon.setChecked(true);
        // Read only here, so the range checks in choosePublishRange use the level as it was when
        // the view was set up.
        mVipType = ShareUtils.getSharePreStr(this, Constant.MEMBER_ID);
        picDatas = new ArrayList<>();
        picAdapter = new PicAdapter(this, picDatas);
        // Lays the photo grid out in three columns.
        rvGoodsPic.setLayoutManager(new GridLayoutManager(this, 3));

        rvGoodsPic.setAdapter(picAdapter);
        picAdapter.setmOnPicClicked(new PicAdapter.OnPicClicked() {
            @Override
            public void onPicClicked(int position) {
                // Only a tap on the last cell starts adding a photo; taps on any other cell do
                // nothing in this callback.
                if(position == picAdapter.getItemCount()-1){
                    // Goes through requirePermission only when PermissionUtils reports that
                    // runtime permissions apply; otherwise it opens the picture screen directly.
                    if(PermissionUtils.isPermissionNeeded()){
                        requirePermission();
                    } else {
                        startToPicture();
                    }
                }
            }

            @Override
            public void onDeleteClicked(int position) {
                // Removes the entry from the shared list and hands the list back to the adapter so
                // it redraws. The tv_pic_count label is updated only in onActivityResult, not
                // here.
                picDatas.remove(position);
                picAdapter.setData(picDatas);
            }
        });

        loadData();
    }

    private void loadData() {
        //1.加载单位
        UnitListApi unitListApi = retrofit.create(UnitListApi.class);
        Call<UnitListEntity> unitList = unitListApi.getUnitList();
        unitList.enqueue(new Callback<UnitListEntity>() {
            @Override
            public void onResponse(Call<UnitListEntity> call, Response<UnitListEntity> response) {
                UnitListEntity body = response.body();
                if(body.getCode() == 1) {
                    unitEntityList = (ArrayList<UnitEntity>) body.getDate();
                }
            }

            @Override
            public void onFailure(Call<UnitListEntity> call, Throwable t) {

            }
        });
        //2.加载服务类型
        ServiceMenuApi menuApi = retrofit.create(ServiceMenuApi.class);
        Call<ServiceMenuEntity> menu = menuApi.getServiceMenu();
        menu.enqueue(new Callback<ServiceMenuEntity>() {
            @Override
            public void onResponse(Call<ServiceMenuEntity> call, Response<ServiceMenuEntity> response) {
                // The progress dialog is dismissed on both outcomes of the menu request; the unit
                // request's callbacks do not touch it.
                dismissDialog();
                ServiceMenuEntity body = response.body();
                if(body.getCode() == 1){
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

    }

    /**
     * 权限申请
     */
    private void requirePermission() {
        // If either the camera or the storage permission is missing, both are requested together.
        // The answer arrives in onRequestPermissionsResult under CHECK_ZFB.
        if(!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) ||
                !PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
            PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, Constant.CHECK_ZFB);
        } else {
            startToPicture();
        }
    }

    private void startToPicture() {
        Intent intent = new Intent(this, TakePictureActivity.class);
        // These extras ask TakePictureActivity for a fixed-aspect crop with width and height 1,
        // which gives a square image. The result comes back to onActivityResult under CHECK_ZFB.
        intent.putExtra("extra_is_aspect", true);
        intent.putExtra("extra_crop_height", 1);
        intent.putExtra("extra_crop_width", 1);
        startActivityForResult(intent,Constant.CHECK_ZFB);
        // Uses a fade-in enter animation; 0 means no exit animation for this screen.
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @OnClick({R.id.rb_type_service, R.id.rb_type_common, R.id.tv_unit, R.id.ll_goods_range, R.id.btn_publish
        , R.id.iv_back})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.rb_type_service:
                // Opens the first-level menu. If the user backs out without picking a second-level
                // item, the dismiss listener in chooseServiceType moves the radio button back to
                // common.
                chooseTopType();
                break;
            case R.id.rb_type_common:
                // Resets only the id; tvPushType keeps whatever service name was shown before.
                serviceTypeId = "0";
                break;
            case R.id.tv_unit:
                chooseUnit();
                break;
            case R.id.ll_goods_range:
                choosePublishRange();
                break;
            case R.id.btn_publish:
                publishGoods();
                break;
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
        }
    }

    private void chooseTopType() {
        final Dialog dialog = new Dialog(this, R.style.dialog_wheel_view);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu, null);
        RecyclerView rv_menu = (RecyclerView) view.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        rv_menu.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));

        // The adapter is built from serviceMenu as loadData left it, so the positions in the list
        // match the indexes into serviceMenu.
        MenuAdapter adapter = new MenuAdapter(serviceMenu);
        rv_menu.setAdapter(adapter);

        dialog.setContentView(view);

        // A tap at position i closes this dialog and opens the second-level dialog for
        // serviceMenu.get(i).
        rv_menu.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                dialog.dismiss();
                chooseServiceType(i);
            }
        });

        dialog.show();
    }


    private void chooseServiceType(int i) {
        // i is a position in the first-level list; it maps straight onto serviceMenu because that
        // list's adapter was built from this field.
        final ParentMenuEntity parentMenuEntity = serviceMenu.get(i);

        final Dialog dialog = new Dialog(this, R.style.dialog_wheel_view);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu, null);
        RecyclerView rv_menu = (RecyclerView) view.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        rv_menu.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));

        ChildMenuAdapter adapter = new ChildMenuAdapter(parentMenuEntity.getData());
        rv_menu.setAdapter(adapter);

        dialog.setContentView(view);
        dialog.show();
        rv_menu.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Items in ChildMenuAdapter are HomeTitle objects. The tapped item's name is
                // shown, and its id becomes the service type that is sent when publishing.
                HomeTitle homeTitle = (HomeTitle) baseQuickAdapter.getItem(i);
                tvPushType.setText(homeTitle.getName());
                serviceTypeId = homeTitle.getId();
                dialog.dismiss();
            }
        });

        // Runs after an item tap, which calls dismiss, and also after a cancel. Example: a user
        // taps the service radio, then backs out on their first try. serviceTypeId is still "0",
        // so the common radio is checked again. If a service was picked earlier, its id stays and
        // the radio buttons are left as they are.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(serviceTypeId.equals("0")){
                    rbTypeCommon.setChecked(true);
                    rbTypeService.setChecked(false);
                }
            }
        });

    }

    private void chooseUnit() {
        UnitListDialog dialog = new UnitListDialog();
        Bundle bundle = new Bundle();
        // The dialog receives the loaded unit list, and the position it reports indexes back into
        // the same list.
        bundle.putParcelableArrayList("data",unitEntityList);
        dialog.setArguments(bundle);

        dialog.show(getSupportFragmentManager(), "unit");
        dialog.setmOnItemClick(new UnitListDialog.OnItemClick() {
            @Override
            public void onItemClicked(int position) {
                // Updates unitName for the next publish call and relabels the price unit. For
                // example, picking 公斤 shows "元/公斤".
                String name = unitEntityList.get(position).getName();
                tvUnit.setText(name);
                tvPerUnit.setText("元/"+name);
                unitName = name;
            }
        });
    }

    private void publishGoods() {

        // Every field is trimmed, so a field holding only spaces counts as empty.
        String standard = etGoodsStandard.getText().toString().trim();
        String title = etGoodsTitle.getText().toString().trim();
        String num = etGoodsNum.getText().toString().trim();
        String price = etGoodsPrice.getText().toString().trim();
        String desc = etGoodsDesc.getText().toString().trim();

        // Only title, price and quantity are required, and they are checked in that order with one
        // toast each. Standard and description may be empty.
        if(TextUtils.isNull(title)){
            showToast("请输入名称");
        } else if(TextUtils.isNull(price)){
            showToast("请输入价格");
        } else if(TextUtils.isNull(num)){
            showToast("请输入数量");
        } else {
            showDialog();
            BuyGoodsApi api = retrofit.create(BuyGoodsApi.class);
            Call<BaseEntity> call = null;

            HashMap<String, RequestBody> map = new HashMap<>();

            // With at least one photo, every picture becomes one map entry and the multipart
            // endpoint is used; with none, the plain endpoint is called.
            if(picDatas.size() > 0) {
                for (int i = 0; i < picDatas.size(); i++) {
                    File file = new File(picDatas.get(i).getPicUrl());
                    // The key closes its name and then appends a filename clause. For example, the
                    // first photo at a path ending in a.jpg gives the key
                    // addimage0";filename="a.jpg, so the part carries both the field name and the
                    // file name.
                    map.put("addimage" + i + "\";filename=\"" + file.getName()
                            , RequestBody.create(MediaType.parse("image/*"), file));
                }
                call = api.publishDemandWithPic(getLoginUserId(),price,title,standard,num,desc,unitName,map,serviceTypeId);
            }else {
                call = api.publishDemand(getLoginUserId(),price,title,standard,num,desc,unitName, serviceTypeId);
            }
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    dismissDialog();
                    BaseEntity body = response.body();
                    showToast(body.getMsg());
                    if(body.getCode() == 1){
                        finish();
                    }

                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    // A network-level failure shows the shared error text and keeps the form open,
                    // so the user can retry.
                    dismissDialog();
                    showToast(Constant.INTERNET_ERROR_TIP);
                }
            });


        }
    }

    private void choosePublishRange() {
        // A new dialog is built on every open. The field is overwritten each time, so toVip always
        // dismisses the most recent range dialog.
        rangeDialog = new Dialog(this);
        rangeDialog.setTitle("选择发布范围");
        rangeDialog.setCancelable(true);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_range, null);

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeDialog.dismiss();
            }
        });
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        final RadioButton rbCity = view.findViewById(R.id.rb_range_city);
        final RadioButton rbProvince = view.findViewById(R.id.rb_range_province);
        final RadioButton rbCountry = view.findViewById(R.id.rb_range_country);
        // A one-element array lets the anonymous listeners write the choice: -1 means none, 0 is
        // city, 1 is province and 2 is country.
        final int[] checkedRadioButtonId = {-1};

        // Each radio button unchecks the other two itself; nothing else here keeps the three
        // buttons exclusive.
        rbCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbCountry.setChecked(false);
                rbProvince.setChecked(false);
                checkedRadioButtonId[0] = 0;
                tvRange.setText("全市");

            }
        });

        rbProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level "0" gets the upgrade prompt and the button is unchecked again. "1" and "2"
                // accept the province range. Any other level string matches neither branch, so the
                // button stays checked but tvRange and the choice are not updated.
                if(mVipType.equals("0")){
                    toVip("发布全省范围需要开通黄金会员，是否前往？");
                    rbProvince.setChecked(false);
                }

                if(mVipType.equals("1") || mVipType.equals("2")){
                    tvRange.setText("全省");
                    rbCity.setChecked(false);
                    rbCountry.setChecked(false);
                    checkedRadioButtonId[0] = 1;
                }
            }
        });

        rbCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only level "2" may choose the whole country. Every other level, including "1",
                // gets the upgrade prompt and the button is unchecked again.
                if(!mVipType.equals("2")){
                    toVip("发布全国范围需要开通钻石会员，是否前往？");
                    rbCountry.setChecked(false);
                }

                if(mVipType.equals("2")){
                    tvRange.setText("全国");
                    rbCity.setChecked(false);
                    rbProvince.setChecked(false);
                    checkedRadioButtonId[0] = 2;
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen, the toast is shown but the dialog still closes, and tvRange
                // keeps its previous text.
                if(checkedRadioButtonId[0] == -1){
                    showToast("请选择发布范围");
                }
                rangeDialog.dismiss();
            }
        });


        rangeDialog.setContentView(view);
        rangeDialog.show();

    }

    /**
     * Asks whether to go to the membership page. "否" closes only this alert, so the range dialog
     * stays open. "是" also closes the range dialog before starting VipActivity.
     */
    private void toVip(String tip) {
        new AlertDialog.Builder(this)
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
                        Intent intent = new Intent(BuyGoodsActivity.this, VipActivity.class);
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold. Because CHECK_ZFB also serves as the permission request
        // code, the request code alone identifies the picture screen only for activity results.
        if (resultCode == RESULT_OK && data !=null && requestCode == Constant.CHECK_ZFB) {
            //获取图片路径
            TImage tImage = (TImage) data.getSerializableExtra("extra_image");
            if(null != tImage){
                String compressPath = tImage.getCompressPath();
                PicData pic = new PicData();
                pic.setPicUrl(compressPath);
                picDatas.add(pic);
                Log.i("compressPath-----",compressPath);
                picAdapter.notifyDataSetChanged();
                // Shows the count out of six. For example, after adding a third photo the label
                // reads "3/6".
                tv_pic_count.setText(picDatas.size()+"/6");

            }


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results follow the order of the request, so index 0 is the camera permission and
        // index 1 is storage.
        if(grantResults.length > 0){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED){
                startToPicture();
            } else if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                // A rationale is offered only when Android says one should be shown; after a
                // permanent denial this returns false, and the plain alert asks the user to enable
                // the camera by hand.
                if(ActivityCompat.shouldShowRequestPermissionRationale(BuyGoodsActivity.this, Manifest.permission.CAMERA)){
                    PermissionUtils.openSettingActivity(this,"相机权限被拒绝了，不打开此权限无法使用此功能，是否打开此权限？");
                } else {
                    dialog.setMessage("农滴滴相机权限被拒绝了，不打开此权限无法使用此功能，请手动打开相机权限");
                    dialog.show();
                }

            }
        }
    }
}
