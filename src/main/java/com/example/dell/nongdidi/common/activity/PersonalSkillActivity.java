/*
 * Loads the user's skill list from the server, lets the user toggle skills on or off, and saves
 * the chosen ids. loadData marks items with type 1 as already selected and stores the list in
 * date. The click handler flips the selected flag on adapter items. saveSkill collects selected
 * ids from date into a comma-separated string and posts it.
 */
package com.example.dell.nongdidi.common.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.anth.adapter.TypeChildAdapter;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.bean.service.PersonalSkillEntity;
import com.example.dell.nongdidi.network.api.service.PersonalSkillApi;
import com.example.dell.nongdidi.network.api.service.SaveSkillApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.TextUtils;
import com.example.dell.nongdidi.view.AdvanceDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalSkillActivity extends BaseActivity{
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_personal_skill)
    RecyclerView rvPersonalSkill;
    private TypeChildAdapter adapter;
    /**
     * Set only after a successful load. It stays null if loading fails, and saveSkill then asks
     * the user to pick a skill.
     */
    private List<HomeTitle> date;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_skill;
    }

    @Override
    protected void initView() {
        tvTitle.setText("个人技能");
        initData();
    }

    private void initData() {
        // Starts with an empty list so the page can render before loadData fills it.
        adapter = new TypeChildAdapter(new ArrayList<HomeTitle>());
        rvPersonalSkill.setLayoutManager(new LinearLayoutManager(this));
        rvPersonalSkill.setAdapter(adapter);
        rvPersonalSkill.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));
        adapter.setmOnItemClick(new TypeChildAdapter.OnItemClick() {
            @Override
            public void onItemClicked(int position) {
                // Changes the flag on the item in place and redraws just that row; nothing is sent
                // until save.
                HomeTitle homeTitle = adapter.getData().get(position);
                homeTitle.setSelected(!homeTitle.isSelected());
                adapter.notifyItemChanged(position);
            }
        });
        loadData();
    }

    private void loadData() {
        showDialog();
        PersonalSkillApi api = retrofit.create(PersonalSkillApi.class);
        Call<PersonalSkillEntity> call = api.getSkill(getLoginUserId());
        call.enqueue(new Callback<PersonalSkillEntity>() {
            @Override
            public void onResponse(Call<PersonalSkillEntity> call, Response<PersonalSkillEntity> response) {
                dismissDialog();
                PersonalSkillEntity body = response.body();
                if (body.getCode()==1){
                    date = body.getDate();
                    for (HomeTitle homeTitle:date){
                        int type = homeTitle.getType();
                        // Type 1 marks a skill the user already has, so it starts checked.
                        if (type==1){
                            homeTitle.setSelected(true);
                        }
                    }
                    adapter.setNewData(date);
                }else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PersonalSkillEntity> call, Throwable t) {
                // On failure the dialog closes silently and the list stays empty.
                dismissDialog();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishThis();
                break;
            case R.id.btn_save:
                saveSkill();
                break;
        }
    }

    /**
     * 保存人员技能
     */
    private void saveSkill() {
        String s = "";
        if (date != null) {
            // Reads the selection from date, so the adapter must hold the same HomeTitle objects
            // that loadData passed to setNewData.
            for (HomeTitle homeTitle : date) {
                if (homeTitle.isSelected()) {
                    s = s + homeTitle.getId() + ",";
                }
            }
        }
        if (TextUtils.isNull(s)) {
            showToast("请选择您的技能");
        } else {
            showDialog();
            SaveSkillApi api = retrofit.create(SaveSkillApi.class);
            // Drops the trailing comma: ids 3 and 7 build "3,7," and send "3,7". An empty string
            // never gets here because of the isNull check.
            Call<BaseEntity> call = api.saveSkill(getLoginUserId(),s.substring(0, s.length() - 1));
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    dismissDialog();
                    BaseEntity body = response.body();
                    showToast(body.getMsg());
                    // The message is shown in every case, but the screen closes only when the code
                    // is 1.
                    if (body.getCode()==1){
                        finishThis();
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    dismissDialog();
                    showToast("联网失败，请重试！");
                }
            });
        }
    }

    /**
     * Removes this activity from ActivityManagerUtil's tracking before finishing. The back button
     * and a successful save both use it.
     */
    private void finishThis() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
