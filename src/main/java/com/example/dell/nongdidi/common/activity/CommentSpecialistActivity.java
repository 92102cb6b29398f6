/*
 * Lets the user rate a finished order, which is either a service demand or a goods order as chosen
 * by the is_goods extra. initView reads the order from the intent, fills the header through
 * setData and caps the comment box at 100 characters. The three rating icons set type, and the
 * publish button sends the content and type through CommentApi. A successful reply closes the
 * screen, and the portrait opens UserActivity with the order's ids.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.common.bean.farmer.Demand;
import com.example.dell.nongdidi.network.api.common.CommentApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentSpecialistActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_user_portraint)
    ImageView ivPortraint;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.tv_comment_num)
    TextView tvCommentNum;
    @BindView(R.id.iv_comment_positive)
    ImageView ivCommentPositive;
    @BindView(R.id.iv_comment_nuetral)
    ImageView ivCommentNuetral;
    @BindView(R.id.iv_comment_negative)
    ImageView ivCommentNegative;
    @BindView(R.id.tv_specialist_name)
    TextView tvSpecialistName;
    @BindView(R.id.tv_order_desc)
    TextView tvDesc;
    @BindView(R.id.tv_order_price)
    TextView tvPrice;
    /**
     * Rating code sent to the server: "1" positive, "2" neutral, "3" negative. It stays null until
     * an icon is tapped, and comment() then falls back to "1".
     */
    private String type;
    /**
     * Order read from the "order_num" extra in initView; its ids and texts feed setData,
     * toUserInfo and comment().
     */
    private Demand demand;
    /**
     * Chooses which Demand fields are shown and which CommentApi call is made: true for goods
     * orders (commentGoods with the order number), false for demands (comment with the record id).
     */
    private boolean isGoods;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_specialist;
    }

    @Override
    protected void initView() {
        tvTitle.setText("问题评价");
        demand = getIntent().getParcelableExtra("order_num");
        isGoods = getIntent().getBooleanExtra("is_goods", false);
        if (demand != null) {
            setData(demand);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int len = s.toString().length();
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                // The counter shows the untrimmed length, e.g. "103/100" after a paste; the pass
                // triggered by setText below then rewrites it.
                tvCommentNum.setText(len + "/100");

                // Over 100 chars, the chars over it just before the cursor are removed, the text is
                // set back and the cursor goes to the end.
                if (text.length() > 100) {
                    Toast.makeText(CommentSpecialistActivity.this, "只能输入100字", Toast.LENGTH_SHORT).show();
                    int from = Math.max(0, selectionStart - (s.length() - 100)); // all that is over, up to the cursor
                    s.delete(from, from + s.length() - 100);
                    // setText fires this watcher again with the 100-character text, which only
                    // updates the counter to "100/100". Example: 103 characters with the cursor at
                    // 50 gives from = 47, so characters 47 to 49 are removed.
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
        });

    }

    /**
     * Name and avatar are always shown. Description and price come from cartdata and totalprice
     * for demands, and from content and price for goods.
     */
    private void setData(Demand demand) {
        tvSpecialistName.setText(demand.getUsername());
        GlideUtils.loadAvatar(getApplicationContext(), demand.getUsersrc(), ivPortraint);
        if (!isGoods) {
            tvDesc.setText(demand.getCartdata());
            tvPrice.setText("￥" + demand.getTotalprice());
        } else {
            tvDesc.setText(demand.getContent());
            tvPrice.setText("￥" + demand.getPrice());
        }
    }


    /**
     * The three rating icons only record the choice and highlight it; nothing is sent until
     * btn_publish is tapped.
     */
    @OnClick({R.id.btn_publish, R.id.iv_user_portraint, R.id.iv_comment_positive, R.id.iv_comment_nuetral, R.id.iv_back, R.id.iv_comment_negative})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_publish:
                comment();
                break;
            case R.id.iv_user_portraint:
                toUserInfo();
                break;
            // view is ivCommentPositive itself here, so setSelect treats it the same way as the
            // two field-based cases below.
            case R.id.iv_comment_positive:
                setSelect(view);
                type = "1";
                break;
            case R.id.iv_comment_nuetral:
                setSelect(ivCommentNuetral);
                type = "2";
                break;
            case R.id.iv_comment_negative:
                setSelect(ivCommentNegative);
                type = "3";
                break;
            case R.id.iv_back:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
        }
    }

    private void toUserInfo() {
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("order_num", demand.getOrderid());
        intent.putExtra("order_id", demand.getId());
        intent.putExtra("server_id", demand.getOtherid());
        startActivity(intent);
    }

    /**
     * Empty text becomes the default "好评" and an unset rating becomes "1", so publishing with
     * nothing entered posts a positive rating.
     */
    private void comment() {
        String content = editText.getText().toString().trim();
        if (TextUtils.isNull(content)) {
            content = "好评";
        }
        if (TextUtils.isNull(type)) {
            type = "1";
        }
        showDialog();
        CommentApi api = retrofit.create(CommentApi.class);
        Call<BaseEntity> call;
        // Goods orders are commented by order number and demands by record id; both calls also
        // take the logged-in user id, the content and the type.
        if (isGoods) {
            call = api.commentGoods(getLoginUserId(), demand.getOrderid(), content, type);
        } else {
            call = api.comment(getLoginUserId(), demand.getId(), content, type);
        }
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                dismissDialog();
                BaseEntity body = response.body();
                // Code 1 closes the screen. The server message is toasted in either case, so on
                // any other code the user stays here with the reason shown.
                if (body.getCode() == 1) {
                    ActivityManagerUtil.getInstance().popOneActivity(CommentSpecialistActivity.this);
                    finish();
                }
                showToast(body.getMsg());
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试！");

            }
        });
    }

    /**
     * Marks exactly one of the three rating icons as selected by comparing each with the tapped
     * view by reference; a view not in the list clears all three.
     */
    private void setSelect(View view) {
        List<ImageView> list = new ArrayList<>();
        list.add(ivCommentNegative);
        list.add(ivCommentNuetral);
        list.add(ivCommentPositive);

        for (ImageView iv : list) {
            if (view == iv) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
        }
    }

}
