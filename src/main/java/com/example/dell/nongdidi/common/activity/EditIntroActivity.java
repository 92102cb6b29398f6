/*
 * Lets the logged-in user view and change a personal introduction. initView sets the title and
 * fetches the saved text through Retrofit, filling the edit box when the response code is 1.
 * submit sends the trimmed text back and, on code 1, closes the page through popThis. Both network
 * failures only show a toast.
 */
package com.example.dell.nongdidi.common.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.service.IntroEntity;
import com.example.dell.nongdidi.network.api.service.EditPersonalIntroApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 编辑个人简介页面
 */
public class EditIntroActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_intro_content)
    EditText etIntroContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_intro;
    }

    @Override
    protected void initView() {
        tvTitle.setText("个人简介");
        // Loading starts from initView, where the bound views are already in use, so the EditText
        // exists before the callback writes to it.
        loadData();
    }

    private void loadData() {
        EditPersonalIntroApi api = retrofit.create(EditPersonalIntroApi.class);
        Call<IntroEntity> call = api.getIntro(getLoginUserId());
        call.enqueue(new Callback<IntroEntity>() {
            @Override
            public void onResponse(Call<IntroEntity> call, Response<IntroEntity> response) {
                // Any code other than 1 leaves the box empty, without a message.
                if (response.body().getCode() == 1) {
                    String content = response.body().getSavecontent();
                    etIntroContent.setText(content);
                }
            }

            @Override
            public void onFailure(Call<IntroEntity> call, Throwable t) {
                showToast("联网失败，请重试！");
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                popThis();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimming first means whitespace-only input reaches the isNull check as an empty string,
        // and the saved text loses its leading and trailing spaces.
        String content = etIntroContent.getText().toString().trim();
        if (TextUtils.isNull(content)) {
            showToast("请输入个人简介内容");
        } else {
            EditPersonalIntroApi api = retrofit.create(EditPersonalIntroApi.class);
            Call<BaseEntity> call = api.editIntro(getLoginUserId(), content);
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    if (response.body().getCode() == 1) {
                        // The server's message is shown whether or not the save succeeded; on
                        // success the page is closed first.
                        popThis();
                    }
                    showToast(response.body().getMsg());
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    showToast("联网失败，请重试！");
                }
            });
        }
    }

    /**
     * Removes this activity from the ActivityManagerUtil stack, then finishes it. Both the back
     * button and a successful save use this.
     */
    private void popThis() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
