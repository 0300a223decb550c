/*
 * Lets the user choose which platform a new game list is for: the phone row passes 1 and the Steam
 * row passes 2 to the create-list navigator. No presenter is created. The screen closes itself
 * when the started screen reports success under request code 1007.
 */
package com.vellevel.appstore.games.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.utils.Navigator;

public class CreatGameListChooseTypeActivity extends BaseMvpActivity {

    private TitleBarWhite titleBarWhite;

    LinearLayout llGameTypePhone;
    LinearLayout llGameTypeSteam;

    @Override
    protected void initWidgets() {
        super.initWidgets();
        titleBarWhite = (TitleBarWhite)findViewById(R.id.title_bar_white);
        titleBarWhite.setTitleBarWithLeftImage(getString(R.string.a_5007), new TitleBarWhite.TitleBarLeftClickListener() {
            @Override
            public boolean onLeftBack() {
                return false;
            }
        });
        llGameTypePhone = (LinearLayout)findViewById(R.id.llGameTypePhone);
        llGameTypeSteam = (LinearLayout)findViewById(R.id.llGameTypeSteam);
        // These ids match the platformId values the create-list screen reads from its "type"
        // extra.
        llGameTypePhone.setOnClickListener(view -> Navigator.openCreateGameListDefault(CreatGameListChooseTypeActivity.this,1));
        llGameTypeSteam.setOnClickListener(view -> Navigator.openCreateGameListDefault(CreatGameListChooseTypeActivity.this,2));



    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
               ResUtil.getColor(this,R.color.colorPrimary),
                ResUtil.getColor(this,R.color.colorNavigation), true);
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }


    @Override
    public int getResourceId() {
        return R.layout.activity_creat_game_list_choose_type;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // close this screen once the started screen reports success
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK){
            finish();
        }
    }


}
