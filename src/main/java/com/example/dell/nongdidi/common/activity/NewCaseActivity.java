/*
 * Lets the user write a case (title, solution text, price) with optional photos and post it to the
 * server. Photos come from TakePictureActivity: a click on the last grid item first checks camera
 * and storage permissions, then starts the picker. onActivityResult appends each returned
 * compressed image path to picData. That list is shared with PicAdapter, so adds and deletes show
 * in the 3-column grid. addCase checks the fields in order and then sends a multipart request when
 * picData has entries, or a plain request when it is empty.
 */
package com.example.dell.nongdidi.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.common.adapter.PicAdapter;
import com.example.dell.nongdidi.common.bean.farmer.PicData;
import com.example.dell.nongdidi.network.api.service.AddCaseApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.PermissionUtils;
import com.example.dell.nongdidi.util.TextUtils;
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

public class NewCaseActivity extends BaseActivity {

    /**
     * Serves as both the permission request code and the picker's activity request code.
     */
    private static final int REQUEST_PICTURE = 13;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_new_case)
    RecyclerView rvNewCase;
    @BindView(R.id.et_case_title)
    EditText etCaseTitle;
    @BindView(R.id.et_case_solve)
    EditText etCaseSolve;
    @BindView(R.id.et_case_price)
    EditText etCasePrice;
    /**
     * The same list instance is handed to PicAdapter, so changes here show in the grid once the
     * adapter is notified.
     */
    private List<PicData> picData;
    private PicAdapter picAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_case;
    }

    @Override
    protected void initView() {
        tvTitle.setText("案例展示");
        initData();
    }

    private void initData() {
        rvNewCase.setLayoutManager(new GridLayoutManager(this, 3));
        picData = new ArrayList<>();
        picAdapter = new PicAdapter(this, picData);
        rvNewCase.setAdapter(picAdapter);
        picAdapter.setmOnPicClicked(new PicAdapter.OnPicClicked() {
            @Override
            public void onPicClicked(int position) {
                // Only the last adapter position opens the picker; clicks on other positions do
                // nothing here.
                if (position == picAdapter.getItemCount() - 1) {
                    if (PermissionUtils.isPermissionNeeded()) {
                        requirePermission();
                    } else {
                        startToPicture();
                    }

                }
            }

            @Override
            public void onDeleteClicked(int position) {
                // Removes the entry from the shared list and hands the same list back to the
                // adapter to refresh it.
                picData.remove(position);
                picAdapter.setData(picData);
            }
        });
    }

    private void requirePermission() {
        // Requests both permissions together if either is missing, so the result arrives in
        // onRequestPermissionsResult under REQUEST_PICTURE.
        if (!PermissionUtils.hasPermission(this, android.Manifest.permission.CAMERA) ||
                !PermissionUtils.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(this, new String[]{android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PICTURE);
        } else {
            startToPicture();
        }
    }

    private void startToPicture() {
        Intent intent = new Intent(this, TakePictureActivity.class);
        // Asks for a fixed-aspect crop; height 1 and width 1 give a 1:1 square.
        intent.putExtra("extra_is_aspect", true);
        intent.putExtra("extra_crop_height", 1);
        intent.putExtra("extra_crop_width", 1);
        startActivityForResult(intent, REQUEST_PICTURE);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @OnClick({R.id.iv_back, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.btn_save:
                addCase();
                break;
        }
    }

    /**
     * 添加案例
     */
    private void addCase() {
        // Fields are checked in the order title, content, price, and only the first empty one is
        // reported.
        String title = etCaseTitle.getText().toString().trim();
        String content = etCaseSolve.getText().toString().trim();
        String price = etCasePrice.getText().toString().trim();
        if (TextUtils.isNull(title)) {
            showToast("请输入标题");
        } else if (TextUtils.isNull(content)) {
            showToast("请输入内容");
        } else if (TextUtils.isNull(price)) {
            showToast("请输入价格");
        } else {
            showDialog();
            AddCaseApi api = retrofit.create(AddCaseApi.class);
            Call<BaseEntity> call;
            if (picData.size() > 0) {
                HashMap<String, RequestBody> map = new HashMap<>();
                if (picData.size() != 0) {
                    for (int i = 0; i < picData.size(); i++) {
                        File file = new File(picData.get(i).getPicUrl());
                        // For two photos the keys are addimage0 and addimage1, each followed by
                        // the file name, so every photo gets its own part with its own file name.
                        map.put("addimage" + i + "\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                }
                call = api.addCaseHasPic(title, getLoginUserId(), price, content, map);
            } else {
                call = api.addCaseNoPic(title, getLoginUserId(), price, content);
            }
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    dismissDialog();
                    BaseEntity body = response.body();
                    // A code of 1 means success: the screen closes and the server message is
                    // shown. Any other code keeps the form open and shows the message.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result that carries an extra_image adds a
        // picture.
        if (resultCode == RESULT_OK && data != null) {
            TImage image = (TImage) data.getSerializableExtra("extra_image");
            if (image != null) {
                String compressPath = image.getCompressPath();
                PicData pic = new PicData();
                pic.setPicUrl(compressPath);
                picData.add(pic);
                Log.i("compressPath-----", compressPath);
                picAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            // Both permissions must be granted to open the picker. If only storage is denied,
            // nothing happens.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startToPicture();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                // When the system would show a rationale, the user is offered the settings screen;
                // otherwise only a plain message dialog is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    PermissionUtils.openSettingActivity(this, "相机权限被拒绝了，不打开此权限无法使用此功能，是否打开此权限？");
                } else {
                    alertDialog.setMessage("农滴滴相机权限被拒绝了，不打开此权限无法使用此功能，请手动打开相机权限");
                    alertDialog.show();
                }

            }
        }
    }
}
