/*
 * Collects a contact name, mobile number, street detail and region, and submits them to the server
 * as one address, either new or edited. initView pre-fills the text fields when an AddressEntity
 * arrives under the EDIT extra, and that entity's id is then added to the request. The region
 * comes only from the city picker, which stores it in the address field. The save button checks
 * every input in turn, sends the query map, and closes this screen once the server answers with
 * code 1.
 */
package com.example.dell.nongdidi.common.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.common.bean.farmer.AddressEntity;
import com.example.dell.nongdidi.network.api.home.AddAddressApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.RegxUtils;
import com.example.dell.nongdidi.util.TextUtils;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAddressActivity extends BaseActivity {

    /**
     * Intent extra key under which a Serializable AddressEntity is passed in to put the screen
     * into edit mode; AddressListActivity sets it.
     */
    public static final String EDIT = "edit_address";

    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_address_tel)
    EditText etAddressTel;
    @BindView(R.id.et_address_name)
    EditText etAddressName;
    @BindView(R.id.et_address_address)
    EditText etAddressAddress;
    @BindView(R.id.tv_address_district)
    TextView tv_address_district;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Region string built by the picker as province, city and district joined with no separator.
     * It stays null until a choice is made, which blocks saving. Edit mode does not restore it, so
     * an edited address needs its region picked again.
     */
    private String address;
    private boolean isEdit;
    private AddressEntity addressEntity;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView() {
        tvRight.setText("保存");
        tvTitle.setText("添加新地址");

        addressEntity = (AddressEntity) getIntent().getSerializableExtra(EDIT);

        // Only the three text fields are filled in edit mode; the region label and the address
        // field stay empty.
        if (addressEntity != null) {
            tvTitle.setText("编辑地址");

            etAddressAddress.setText(addressEntity.getAddressinfo());
            etAddressName.setText(addressEntity.getUsername());
            etAddressTel.setText(addressEntity.getPhone());
        }

    }

    @OnClick({R.id.iv_back, R.id.tv_address_district, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_address_district:
                chooseDistrit();
                break;
            case R.id.iv_back:
                finish();
                ActivityManagerUtil.getInstance().popOneActivity(this);
                break;
            case R.id.tv_right:
                addAddress();
                break;
        }
    }

    private void addAddress() {
        String userName = etAddressName.getText().toString();
        String userTel = etAddressTel.getText().toString();
        String detailAddress = etAddressAddress.getText().toString();

        // Checks run in order and stop at the first failure, each with its own toast. The phone
        // must be non-empty before RegxUtils.isMobileNO is tried, and the picked region is checked
        // last.
        if (TextUtils.isNull(userName)) {
            showToast("请输入姓名");
            return;
        } else if (TextUtils.isNull(userTel)) {
            showToast("请输入电话");
            return;
        } else if (!RegxUtils.isMobileNO(userTel)) {
            showToast("请输入正确的手机号");
            return;
        } else if (TextUtils.isNull(detailAddress)) {
            showToast("请输入详细地址");
            return;
        } else if (TextUtils.isNull(address)) {
            showToast("请选择地址");
            return;
        } else {
            showDialog();
            AddAddressApi addAddressApi = retrofit.create(AddAddressApi.class);
            Map<String, String> queryMap = new HashMap<>();

            // The id is sent only when editing, so a new address is posted without one.
            if (addressEntity != null) {
                queryMap.put("id", addressEntity.getId());
            }
            queryMap.put("address", address);
            queryMap.put("addressinfo", detailAddress);
            queryMap.put("userid", getLoginUserId());
            queryMap.put("username", userName);
            queryMap.put("phone", userTel);

            Call<BaseEntity> call = addAddressApi.addDress(queryMap);

            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    BaseEntity entity = response.body();
                    dismissDialog();
                    // On code 1 the screen pops itself. On any other code the server's message is
                    // shown and the form keeps its input.
                    if (1 == entity.getCode()) {
                        ActivityManagerUtil.getInstance().popOneActivity(AddAddressActivity.this);
                        finish();
                    } else {
                        showToast(entity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    // A network failure only hides the progress dialog; no message is shown and
                    // the form keeps its input.
                    dismissDialog();
                }
            });

        }

    }

    @Override
    public int[] hideSoftByEditViewIds() {
        // Ids of the three edit fields, handed to BaseActivity through this override.
        return new int[]{R.id.et_address_name, R.id.et_address_tel, R.id.et_address_address};
    }

    private void chooseDistrit() {
        // The picker opens on a preset province, city and district. Only the province wheel wraps
        // around, and seven rows are visible.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .titleTextColor("#696969")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("河北省")
                .city("石家庄市")
                .district("新华区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();

        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // The first three entries are province, city and district. They are trimmed and
                // joined with no separator for the request, and with hyphens for the label: 河北省,
                // 石家庄市 and 新华区 give 河北省石家庄市新华区 and 河北省-石家庄市-新华区.
                String province = citySelected[0];
                String city = citySelected[1];
                String district = citySelected[2];
                String s = citySelected[3];
                address = province.trim() + city.trim() + district.trim();
                tv_address_district.setText(province.trim() + "-" + city.trim() + "-" + district.trim());

            }

            @Override
            public void onCancel() {
            }
        });
    }


}
