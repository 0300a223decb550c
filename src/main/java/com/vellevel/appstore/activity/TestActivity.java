/*
 * Test screen that fills a vertical list with 100 generated text entries and shows them through
 * the evaluation detail adapter. initWidgets creates and fills the list before it builds the
 * adapter, so the adapter starts with all 100 items. The screen creates no presenter. The scroll
 * listener only forwards to the default implementation.
 */
package com.vellevel.appstore.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.vellevel.appstore.R;
import com.vellevel.appstore.evaluation.adapter.EvaluationDetailAdapter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.recommend.bean.SpecialContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 反正是测试的页面，乱写了
 */


public class TestActivity extends BaseMvpActivity {

    /**
     * Backing list handed to the adapter. setData fills it during initWidgets.
     */
    private List<SpecialContentInfo> specialList;
    private EvaluationDetailAdapter evaluationAdapter;
    private RecyclerView rv_recyclerView;

    @Override
    public int getResourceId() {
        return R.layout.activity_evaluation_detail2;
    }

    @Override
    public MvpPresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    public boolean isAlived() {
        return false;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        specialList=new ArrayList<>();
        // Must run after the list is created and before the adapter is built, because setData
        // appends into specialList.
        setData();
        rv_recyclerView=findViewById(R.id.rv_recyclerView);
        rv_recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        evaluationAdapter=new EvaluationDetailAdapter(specialList);
        // Both colors passed to the adapter are the same black1 resource.
        evaluationAdapter.setColors(ResUtil.getColor(R.color.black1),ResUtil.getColor(R.color.black1));
        rv_recyclerView.setAdapter(evaluationAdapter);
        rv_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * Appends 100 identical items. Each has content type "text" and wraps a GameEntity with the
     * same fixed text and flag 1.
     */
    private void setData(){
        for (int i=0;i<100;i++){
            SpecialContentInfo info=new SpecialContentInfo();
            GameEntity entity=new GameEntity();
            info.setContentTypeId("text");
            entity.setText("asdcasdcasdcasdcdsasdcasdcasdcasdcdsasdcasdcasdcasdcdsasdcasdcasdcasdcds");
            entity.setFlag(1);
            info.setContent(entity);
            specialList.add(info);
        }
    }
}
