/*
 * Collects a service listing (category, name, quantity, price range, unit, indoor flag, address,
 * remark and photos) and submits it as one request. initView sets up the photo grid and calls
 * loadData. loadData fetches the service menu, the unit list and the user's addresses in parallel,
 * filling serviceMenu, unitEntityList and address for the pickers and publish() to read later.
 * Dialog pickers and results returned from TakePictureActivity and AddressListActivity fill the
 * remaining fields. publish() checks the fields in a fixed order and posts with or without image
 * parts, while mVipType, refreshed on every onResume, gates the wider publish ranges.
 */
package com.example.dell.nongdidi.common.activity;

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
import com.example.dell.nongdidi.network.api.common.ServiceMenuApi;
import com.example.dell.nongdidi.network.api.common.UnitListApi;
import com.example.dell.nongdidi.network.api.common.VipTypeApi;
import com.example.dell.nongdidi.network.api.home.AddressListApi;
import com.example.dell.nongdidi.network.api.home.PublishServiceApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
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

public class PublishServiceActivity extends BaseActivity {
    @BindView(R.id.tv_username)
    TextView tv_is_indoor;
    @BindView(R.id.et_service_standard)
    EditText et_service_standard;
    @BindView(R.id.et_service_num)
    EditText et_service_num;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_publish_remark)
    EditText etPublishRemark;
    @BindView(R.id.rv_goods_pic)
    RecyclerView rvGoodsPic;
    @BindView(R.id.tv_pic_count)
    TextView tv_pic_count;
    @BindView(R.id.tv_publish_add)
    TextView tvAdd;
    @BindView(R.id.iv_is_not_indoor)
    ImageView ivIsNotIndoor;
    @BindView(R.id.et_service_price1)
    EditText etServicePrice1;
    @BindView(R.id.et_service_price2)
    EditText etServicePrice2;
    @BindView(R.id.tv_service_unit)
    TextView tvUnit;
    @BindView(R.id.tv_per_unit)
    TextView tvPerUnit;
    @BindView(R.id.et_service_name)
    EditText et_service_name;
    @BindView(R.id.tv_service_type)
    TextView tv_service_type;
    private PicAdapter picAdapter;
    /**
     * Shared with picAdapter: onActivityResult appends compressed image paths, the delete callback
     * removes entries, and publish() turns each entry into one image part.
     */
    private List<PicData> picDatas;
    /**
     * Kept as a field so toVip can close the range dialog when the user goes to the member page.
     */
    private Dialog rangeDialog;
    /**
     * Request code for TakePictureActivity; address picking uses the literal 14, and
     * onActivityResult tells the two results apart by these codes.
     */
    private static final int REQUEST_PICTURE = 13;
    @BindView(R.id.tv_publish_type)
    TextView tvPublishType;
    @BindView(R.id.tv_publish_format)
    TextView tvPublishFormat;
    @BindView(R.id.tv_publish_range)
    TextView tvPublishRange;
    @BindView(R.id.tv_publish_amount)
    TextView tvPublishAmount;
    /**
     * Member level as a string, seeded from the stored "member_id" preference in initView and
     * overwritten by getVipType on each onResume; "1" or "2" unlock the province range, and only
     * "2" unlocks the country range.
     */
    private String mVipType;
    /**
     * Set only by a child-menu tap in chooseChildServiceType; publish() refuses to send while it
     * is empty.
     */
    private String typeId;
    //1为是
    private String isIndoor = "0";
    /**
     * Declared as ArrayList rather than List because chooseUnit passes it to
     * Bundle.putParcelableArrayList; it is null until the unit request succeeds.
     */
    private ArrayList<UnitEntity> unitEntityList;
    /**
     * Unit sent when the user never opens the unit picker.
     */
    private String unitName = "次";
    /**
     * An address entry's address and addressinfo joined together, filled from the first saved
     * address on load or from the address picker; publish() blocks while it is empty.
     */
    private String address;
    /**
     * Top-level category list from the menu request; chooseServiceType shows it and
     * chooseChildServiceType indexes into it by position.
     */
    private List<ParentMenuEntity> serviceMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_service;
    }

    @Override
    protected void initView() {
        tvTitle.setText("找服务");
        ivIsNotIndoor.setSelected(false);
        picDatas = new ArrayList<>();
        picAdapter = new PicAdapter(this, picDatas);
        rvGoodsPic.setLayoutManager(new GridLayoutManager(this, 3));
        rvGoodsPic.setAdapter(picAdapter);

        // Tapping any picture opens TakePictureActivity whatever its position, while delete
        // removes the entry at the tapped position and hands the list back to the adapter.
        picAdapter.setmOnPicClicked(new PicAdapter.OnPicClicked() {
            @Override
            public void onPicClicked(int position) {
                startToPicture();
            }

            @Override
            public void onDeleteClicked(int position) {
                picDatas.remove(position);
                picAdapter.setData(picDatas);
            }
        });
        // Gives the range dialog a level to check until getVipType's response arrives.
        mVipType = ShareUtils.getSharePreStr(this, "member_id");
        loadData();
    }

    /**
     * Starts three independent requests, and only the menu request drives the progress dialog, so
     * the dialog can close before units and addresses arrive. Each callback acts only when the
     * response code is 1.
     */
    private void loadData() {
        showDialog();
        ServiceMenuApi api = retrofit.create(ServiceMenuApi.class);
        Call<ServiceMenuEntity> serviceType = api.getServiceMenu();
        serviceType.enqueue(new Callback<ServiceMenuEntity>() {
            @Override
            public void onResponse(Call<ServiceMenuEntity> call, Response<ServiceMenuEntity> response) {
                dismissDialog();
                ServiceMenuEntity body = response.body();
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
        // Failures of the unit request are ignored, leaving unitEntityList as it was.
        UnitListApi unitListApi = retrofit.create(UnitListApi.class);
        Call<UnitListEntity> unitList = unitListApi.getUnitList();
        unitList.enqueue(new Callback<UnitListEntity>() {
            @Override
            public void onResponse(Call<UnitListEntity> call, Response<UnitListEntity> response) {
                UnitListEntity body = response.body();
                if (body.getCode() == 1) {
                    unitEntityList = (ArrayList<UnitEntity>) body.getDate();
                }
            }

            @Override
            public void onFailure(Call<UnitListEntity> call, Throwable t) {

            }
        });
        AddressListApi addressListApi = retrofit.create(AddressListApi.class);
        Call<AddressListEntity> addressList = addressListApi.getAddressList(getLoginUserId());
        addressList.enqueue(new Callback<AddressListEntity>() {
            @Override
            public void onResponse(Call<AddressListEntity> call, Response<AddressListEntity> response) {
                AddressListEntity body = response.body();
                if (body.getCode() == 1) {
                    List<AddressEntity> date = body.getDate();
                    // With no saved addresses the field stays empty and the user must pick one
                    // through ll_publish_add.
                    if (date.size() != 0) {
                        // The first saved entry becomes the default address.
                        address = date.get(0).getAddress() + date.get(0).getAddressinfo();
                        tvAdd.setText(address);
                    }
                }


            }

            @Override
            public void onFailure(Call<AddressListEntity> call, Throwable t) {

            }
        });
    }

    /**
     * Asks TakePictureActivity for a 1:1 crop; the picture comes back in onActivityResult under
     * REQUEST_PICTURE.
     */
    private void startToPicture() {
        Intent intent = new Intent(this, TakePictureActivity.class);
        intent.putExtra("extra_is_aspect", true);
        intent.putExtra("extra_crop_height", 1);
        intent.putExtra("extra_crop_width", 1);

        startActivityForResult(intent, REQUEST_PICTURE);
        overridePendingTransition(R.anim.fade_in, 0);
    }


    /**
     * Single dispatcher for every bound click; each case hands off to a picker, the publish flow
     * or navigation.
     */
    @OnClick({R.id.ll_publish_range, R.id.btn_publish, R.id.iv_back, R.id.ll_publish_add, R.id.iv_is_not_indoor, R
            .id.tv_service_unit, R.id.ll_service_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_service_type:
                chooseServiceType();
                break;
            //选择单位
            case R.id.tv_service_unit:
                chooseUnit();
                break;
            //是否在室内
            case R.id.iv_is_not_indoor:

                // Flips the selection first and then reads it back, so the label and isIndoor
                // follow the new state: an unselected switch becomes selected, shows "是" and sends
                // "1".
                ivIsNotIndoor.setSelected(!ivIsNotIndoor.isSelected());
                boolean indoor = ivIsNotIndoor.isSelected();
                if (indoor) {
                    tv_is_indoor.setText("是");
                    isIndoor = "1";

                } else {
                    tv_is_indoor.setText("否");
                    isIndoor = "0";
                }

                break;
            case R.id.ll_publish_add:
                Intent addressIntent = new Intent(this, AddressListActivity.class);
                // Request code 14 routes the returned "address" extra to the address branch of
                // onActivityResult; the is_from_goods flag is passed along to the list screen.
                addressIntent.putExtra("is_from_goods", true);
                startActivityForResult(addressIntent, 14);
                break;
            case R.id.iv_back:
                // Removes this screen from the app's activity stack helper before finishing.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.btn_publish:
                publish();
                break;
            case R.id.ll_publish_range:
                choosePublishRange();
                break;
            default:
                break;
        }

    }

    /**
     * Shows unitEntityList in a dialog fragment. A tap copies the chosen name into the unit label,
     * the per-unit price suffix and unitName, e.g. picking 亩 shows 元/亩 and sends 亩.
     */
    private void chooseUnit() {
        UnitListDialog dialog = new UnitListDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", unitEntityList);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "unit");
        dialog.setmOnItemClick(new UnitListDialog.OnItemClick() {
            @Override
            public void onItemClicked(int i) {
                String name = unitEntityList.get(i).getName();
                tvUnit.setText(name);
                tvPerUnit.setText("元/" + name);
                unitName = name;
            }
        });
    }

    //发布服务
    private void publish() {
        // Only these three fields are trimmed; prices and title are read as typed.
        String standard = et_service_standard.getText().toString().trim();
        String number = et_service_num.getText().toString().trim();
        String remark = etPublishRemark.getText().toString().trim();
        String price1 = etServicePrice1.getText().toString();
        String price2 = etServicePrice2.getText().toString();
        String title = et_service_name.getText().toString();

        // Checks run in a fixed order and stop at the first failure with a toast: quantity, both
        // prices, price format and ordering, category, name, address.
        if (TextUtils.isNull(number)) {
            showToast("请输入数量");
        } else if (TextUtils.isNull(price1) || TextUtils.isNull(price2)) {
            showToast("请输入价格");

        } else {
            // Both bounds must parse and the upper must not be below the lower. Equal values pass,
            // e.g. 10 and 10 gives fee "10-10", while 10 and 5 is rejected.
            float price1F, price2F;
            try {
                price1F = Float.parseFloat(price1);
                price2F = Float.parseFloat(price2);
            } catch (NumberFormatException e) { // "." or other text that is no number
                showToast("请输入正确的价格区间");
                return;
            }
            if (price2F < price1F) {
                showToast("请输入正确的价格区间");
                return;
            }
            // The fee is the raw text of both bounds joined by a dash, e.g. "10" and "20" become
            // "10-20".
            String fee = price1 + "-" + price2;
            if (TextUtils.isNull(typeId)) {
                showToast("请选择服务品类");
            } else if (TextUtils.isNull(title)) {
                showToast("请填写服务名称");

            } else if (TextUtils.isNull(address)) {
                showToast("请选择服务地址");
            } else {
                // The progress dialog stays up until one of the callbacks below runs.
                showDialog();
                PublishServiceApi api = retrofit.create(PublishServiceApi.class);
                Call<BaseEntity> call;
                // With at least one photo the multipart variant is used; otherwise the text-only
                // call carries the same fields.
                if (picDatas.size() > 0) {

                    HashMap<String, RequestBody> imgMap = new HashMap<>();
                    for (int i = 0; i < picDatas.size(); i++) {
                        File file = new File(picDatas.get(i).getPicUrl());
                        // The key embeds the index and, after a closing quote, the file's name, so
                        // one string supplies both a part name and a filename; a second photo
                        // b.jpg yields addimage1";filename="b.jpg".
                        String key = "addimage" + i + "\";filename=\"" + file.getName();
                        RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);
                        imgMap.put(key, imageBody);
                    }

                    call = api.publishQuestion(title, getLoginUserId(), typeId, fee, number, standard, isIndoor, imgMap,
                            remark, unitName, address);
                } else {
                    call = api.publishQuestionNoPic(title, getLoginUserId(), typeId, fee, number, standard, isIndoor,
                            remark, unitName, address);
                }
                call.enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        dismissDialog();
                        BaseEntity body = response.body();
                        // On success the screen finishes and shows the server message; any other
                        // code keeps the form open and shows the message.
                        if (body.getCode() == 1) {
                            finish();
                            showToast(body.getMsg());
                        } else {
                            showToast(body.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        dismissDialog();
                        showToast("联网失败，请重试");

                    }
                });
            }
        }
    }

    //选择范围
    private void choosePublishRange() {

        // Builds a fresh range dialog on every call, and each radio listener clears the other two
        // buttons itself.
        rangeDialog = new Dialog(this);
        rangeDialog.setTitle("选择发布范围");
        rangeDialog.setCancelable(true);

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_choose_range, null);
        Button btnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rangeDialog.dismiss();
            }
        });
        Button btnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        //等级
        final RadioButton rbCity = (RadioButton) inflate.findViewById(R.id.rb_range_city);
        final RadioButton rbProvince = (RadioButton) inflate.findViewById(R.id.rb_range_province);
        final RadioButton rbCountry = (RadioButton) inflate.findViewById(R.id.rb_range_country);
        // One-element array so the anonymous listeners can write the choice: -1 for none, 0 city,
        // 1 province, 2 country. It lives only as long as this dialog, so the choice otherwise
        // survives only as the text of tvPublishRange.
        final int[] checkedRadioButtonId = {-1};

        //市
        rbCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbCountry.setChecked(false);
                rbProvince.setChecked(false);
                checkedRadioButtonId[0] = 0;
                tvPublishRange.setText("全市");

            }
        });
        //省
        rbProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Level "0" is sent toward the member page and the button is unchecked again,
                // while levels "1" and "2" accept the province range. Any other value neither
                // prompts nor selects.
                if (mVipType.equals("0")) {
                    toVip("发布全省范围需要开通黄金会员，是否前往？");
                    rbProvince.setChecked(false);
                }
                if (mVipType.equals("1") || mVipType.equals("2")) {
                    tvPublishRange.setText("全省");
                    rbCity.setChecked(false);
                    rbCountry.setChecked(false);
                    checkedRadioButtonId[0] = 1;
                }

            }
        });
        //国
        rbCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any level but "2" prompts and unchecks; only "2" sets the country range.
                if (!mVipType.equals("2")) {
                    toVip("发布全国范围需要开通钻石会员，是否前往？");
                    rbCountry.setChecked(false);
                }
                if (mVipType.equals("2")) {
                    tvPublishRange.setText("全国");
                    rbCity.setChecked(false);
                    rbProvince.setChecked(false);
                    checkedRadioButtonId[0] = 2;
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes the dialog whether or not a range was picked; with none picked it
                // only adds a toast.
                if (checkedRadioButtonId[0] == -1) {
                    showToast("请选择发布范围");
                }
                rangeDialog.dismiss();
            }
        });
        rangeDialog.setContentView(inflate);
        rangeDialog.show();
    }

    /**
     * "否" closes only the prompt and leaves the range dialog open. "是" also closes the range
     * dialog and opens VipActivity, after which onResume refreshes the level.
     */
    private void toVip(String tips) {

        new AlertDialog.Builder(this).setTitle(tips).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                rangeDialog.dismiss();
                Intent intent = new Intent(PublishServiceActivity.this, VipActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * First of two menu levels: tapping a top-level item closes this dialog and opens the child
     * list for the same position in serviceMenu, so the adapter must show serviceMenu in its own
     * order.
     */
    private void chooseServiceType() {
        final Dialog dialog = new Dialog(this, R.style.dialog_wheel_view);
        dialog.setCancelable(true);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_menu, null);
        RecyclerView rv_menu = (RecyclerView) inflate.findViewById(R.id.rv_menu);

        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        rv_menu.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));
        final MenuAdapter adapter = new MenuAdapter(serviceMenu);
        rv_menu.setAdapter(adapter);
        dialog.setContentView(inflate);

        rv_menu.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                dialog.dismiss();
                chooseChildServiceType(i);
            }
        });

        dialog.show();

    }


    /**
     * Replaces mVipType with the server's member id when the code is 1; on failure the previous
     * value stays.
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

    /**
     * Second menu level, built from the chosen parent's data. A tap stores the item's id in typeId
     * and its name in the category label, which publish() then requires.
     */
    private void chooseChildServiceType(int i) {
        ParentMenuEntity parentMenuEntity = serviceMenu.get(i);
        final Dialog dialog = new Dialog(this, R.style.dialog_wheel_view);
        dialog.setCancelable(true);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_menu, null);
        RecyclerView rv_menu = (RecyclerView) inflate.findViewById(R.id.rv_menu);

        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        rv_menu.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));

        ChildMenuAdapter adapter = new ChildMenuAdapter(parentMenuEntity.getData());
        rv_menu.setAdapter(adapter);
        dialog.setContentView(inflate);
        dialog.show();
        rv_menu.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                HomeTitle homeTitle = (HomeTitle) baseQuickAdapter.getItem(i);
                typeId = homeTitle.getId();
                tv_service_type.setText(homeTitle.getName());
                dialog.dismiss();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored for both request codes.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_PICTURE) {
                TImage image = (TImage) data.getSerializableExtra("extra_image");
                if (image != null) {
                    // The compressed path, not the original, is stored and later uploaded.
                    String compressPath = image.getCompressPath();
                    PicData picData = new PicData();
                    picData.setPicUrl(compressPath);
                    picDatas.add(picData);
                    Log.i("compressPath-----", compressPath);
                    picAdapter.notifyDataSetChanged();
                    // The counter shows the list size over 6, e.g. "2/6" after a second photo.
                    tv_pic_count.setText(picDatas.size() + "/6");
                }

            } else if (requestCode == 14) {
                AddressEntity entity = (AddressEntity) data.getSerializableExtra("address");
                // A picked address replaces the default from loadData in both the field and the
                // label.
                address = entity.getAddress() + entity.getAddressinfo();
                tvAdd.setText(entity.getAddress() + entity.getAddressinfo());
            }
        }

    }

    @Override
    protected void onResume() {
        // Re-reading the level here picks up an upgrade made in VipActivity once the user comes
        // back.
        super.onResume();
        getVipType();
    }
}
