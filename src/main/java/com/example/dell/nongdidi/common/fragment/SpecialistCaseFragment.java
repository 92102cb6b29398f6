/*
 * Shows a spaced vertical list of case entries that a caller supplies through setData; the
 * fragment fetches nothing itself.
 */
package com.example.dell.nongdidi.common.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.fragment.BaseFragment;
import com.example.dell.nongdidi.common.bean.farmer.CaseEntity;
import com.example.dell.nongdidi.merchant.adapter.CaseListAdapter;
import com.example.dell.nongdidi.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SpecialistCaseFragment extends BaseFragment {


    @BindView(R.id.rv_specialist_case)
    RecyclerView rv_specialist_case;
    CaseListAdapter caseAdapter;

    @Override
    protected void initViews(View mView) {
        // The adapter exists only after initViews has run, so setData must not be called before
        // this fragment's views are built.
        caseAdapter = new CaseListAdapter(new ArrayList<CaseEntity>(),false);
        rv_specialist_case.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_specialist_case.addItemDecoration(new SpaceItemDecoration(10));
        rv_specialist_case.setAdapter(caseAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_specialist_intro;
    }

    /**
     * Replaces every shown case with the given list.
     */
    public void setData(List<CaseEntity> caseList){
        caseAdapter.setNewData(caseList);
    }
}
