/*
 * Lets the user choose a gender and returns it as an activity result under RETURN_GENDER_KEY. The
 * caller's current value is read from CURR_GENDER_KEY in onCreate. Each tap on the female, male or
 * surrounding layout returns RESULT_OK, while back returns RESULT_CANCELED.
 */
package com.vellevel.appstore.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.base.activity.BaseMvpActivity;
import com.vellevel.appstore.R;

public class SetGenderActivity extends BaseMvpActivity {

    public static final String CURR_GENDER_KEY = "set_gender";

    /**
     * return data
     */
    public static final String RETURN_GENDER_KEY = "return_gender";

    public static final int TYPE_FEMALE = 2;
    public static final int TYPE_MALE = 1;
    private View mFemaleView;
    private View mMaleView;
    private View mGenderLayout;
    private int mCurrGender;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public boolean isAlived() {
        return false;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
  
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Defaults to 0 when the key is absent, a value matching neither constant.
            mCurrGender = bundle.getInt(CURR_GENDER_KEY);
        } else {
            // Missing extras close the screen before any view is looked up.
            finish();
            return;
        }
        mFemaleView = findViewById(R.id.set_female_layout);
        mMaleView = findViewById(R.id.set_male_layout);
        mGenderLayout = findViewById(R.id.set_gender_layout);
        // The activity itself is the click listener for all three layouts.
        mFemaleView.setOnClickListener(this);
        mMaleView.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_female_layout:
                mCurrGender = TYPE_FEMALE;
                break;
            case R.id.set_male_layout:
                mCurrGender = TYPE_MALE;
                break;
            // The surrounding layout finishes here and then falls through, still returning the
            // unchanged current gender with RESULT_OK below.
            case R.id.set_gender_layout:
                finish();
                break;
            default:
                break;
        }
        Intent intent = new Intent();
        intent.putExtra(RETURN_GENDER_KEY, mCurrGender);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_set_gender;
    }

}
