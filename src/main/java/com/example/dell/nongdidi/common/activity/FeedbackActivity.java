/*
 * Collects feedback text, caps it at 150 characters while showing a running count, and posts it
 * with the login user id. A TextWatcher keeps the counter and the limit in step as the user types.
 * submit rejects empty input, shows a dialog during the request, and finishes the page when the
 * server returns code 1; otherwise it shows the server's message.
 */
package com.example.dell.nongdidi.common.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.api.common.FeedbackApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Counter label in the form "length/150", rewritten on every text change.
     */
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.et_feedback_content)
    EditText etFeedbackContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        tvTitle.setText("意见反馈");
        // Only afterTextChanged does any work; the other two callbacks are empty.
        etFeedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Updates the counter as "length/150". Once the text exceeds 150, the characters over it
            // just before the cursor (from the start if the cursor is nearer) are removed and the
            // cursor moves to the end. For example, typing a 151st character at the end puts the
            // cursor at 151, deletes range 150–151, and the length is back to 150. setText runs this
            // watcher again with the shorter text.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int length = s.toString().length();
                // 光标开始位置
                int selectionStart = etFeedbackContent.getSelectionStart();
                // 光标结束位置
                int selectionEnd = etFeedbackContent.getSelectionEnd();
                tv_num.setText(length + "/150");
                // 设置最多输入字数
                if (str.length() > 150) {
                    Toast.makeText(FeedbackActivity.this, "只能输入150字", Toast.LENGTH_SHORT).show();
                    // For example, 155 characters with the cursor at 100 give from = 95, so range
                    // 95–100 is removed. With the cursor at 3, from = max(0, −2) = 0, so
                    // characters 0–5 go.
                    int from = Math.max(0, selectionStart - (s.length() - 150)); // all that is over, up to the cursor
                    s.delete(from, from + s.length() - 150);
                    // On re-entry the length is 150, so this branch is skipped and the counter
                    // reads 150/150.
                    etFeedbackContent.setText(s);
                    etFeedbackContent.setSelection(s.length());
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Removed from the ActivityManagerUtil stack before finishing.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    //提交反馈内容
    private void submit() {
        // Unlike the intro page, the content is sent as typed, without trimming, once isNull
        // accepts it.
        String content = etFeedbackContent.getText().toString();
        if (TextUtils.isNull(content)) {
            showToast("请输入内容");
        } else {
            showDialog();
            FeedbackApi api = retrofit.create(FeedbackApi.class);
            Call<BaseEntity> feedback = api.feedback(getLoginUserId(), content);
            feedback.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    dismissDialog();
                    BaseEntity entity = response.body();
                    // On code 1 the page finishes; finish does not stop the thank-you toast that
                    // follows.
                    if (entity.getCode() == 1) {
                        finish();
                        showToast("您的反馈意见已收到，谢谢！");
                    } else {
                        showToast(entity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    // The dialog is dismissed on both paths, so it does not stay up after the
                    // request ends.
                    dismissDialog();
                    showToast("联网失败，请重试");
                }
            });
        }
    }
}
