/*
 * Lists the permission entries that the previous screen passes through IntentManager under the
 * PERMISSION key. There is no presenter and no loading: initWidgets reads the list once, finishes
 * if no data bundle arrived, and hands the list to an adapter on a single RecyclerView.
 */
package com.vellevel.appstore.games.activity;

import android.support.v7.widget.RecyclerView;

import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.adapter.GamePermissionsAdapter;
import com.vellevel.appstore.games.entity.PermissionEntity;

import java.util.List;

public class GamePermissionsActivity extends BaseMvpActivity {

    /**
     * Key shared with GameNewFunctionActivity, which puts its auth list under it before starting
     * this screen.
     */
    public static final String PERMISSION = "permission";

    private TitleBarWhite titleBarWhite;

    private RecyclerView recyclerView;

    private GamePermissionsAdapter adapter;

    private List<PermissionEntity> permissionEntities;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_permissions;
    }

    @Override
    public MvpPresenter createPresenter() {
        // This screen shows only what it was given, so it has no presenter.
        return null;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        BundleData data = IntentManager.get().getData(this);
        // Without a data bundle there is nothing to list, so the screen closes before any views
        // are set up.
        if (data == null) {
            finish();
            return;
        } else {
            this.permissionEntities = data.getList(PERMISSION);
        }
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleBarWhite.setTitleBarWithLeftImage(ResUtil.getString(getContext(), R.string.a_3208), () -> {
            finish();
            return true;
        });
        // The adapter gets the list exactly as read from the bundle, so a missing key would reach
        // it as whatever getList returns.
        adapter = new GamePermissionsAdapter(permissionEntities);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
