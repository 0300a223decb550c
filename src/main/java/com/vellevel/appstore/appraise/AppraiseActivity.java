/*
 * Lets the user write a new review of a game or edit an existing one, with an overall star rating,
 * four sub-ratings behind a collapsible section, review text and a show-phone flag. onCreate reads
 * the launch data, fills the views, and for an existing review asks the presenter for its full
 * details, which come back through the view callbacks. Scores travel on a 0–10 scale and are shown
 * halved on the star bars, so publish doubles each bar value. New reviews go to submitAppraise;
 * edited ones go to updateAppraise and are handed back to the caller with the index they were
 * opened with.
 */
package com.vellevel.appstore.appraise;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.progressbar.MaterialLoadingProgressBar;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.contract.AppraiseContract;
import com.vellevel.appstore.appraise.presenter.AppraisePresenter;
import com.vellevel.appstore.download.bean.ShareMedalData;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.Navigator;

/**
 * Description :  评价
 */
public class AppraiseActivity extends BaseMvpActivity<AppraiseContract.AppraiseView, AppraiseContract.AppraisePresenter> implements AppraiseContract.AppraiseView {

    /**
     * Position supplied by the caller, returned unchanged in the "update" result so the edited
     * entry can be matched up.
     */
    private int index;
    /**
     * Overall score on the 0–10 scale; updateViews halves it to fill the overall bar when it is
     * non-zero.
     */
    private float scoreTotal = 1;
    private GameEntity gameEntity;

    private TitleBarWhite titleBarWhite;

    /**
     * Game the review targets; publish refuses to send while it is null. The "game" extra
     * overrides the id taken from the "appraise" extra when both are present.
     */
    private String gameId;
    /**
     * Non-null means edit mode, both for publish and for the result returned to the caller.
     */
    private Appraise appraise;
    /**
     * Source tag, sent only with new reviews.
     */
    private String from = "";

    private TextView tvAppraise;
    private EditText editText;
    private RatingBar ratingBar;
    private TextView tvPicture;
    private RatingBar ratingBar1;
    private TextView tvPlay;
    private RatingBar ratingBar2;
    private TextView tvOperation;
    private RatingBar ratingBar3;
    private TextView tvMusic;
    private RatingBar ratingBar4;
    private View divider;
    private CheckBox checkBox;
    private View bgAppInfo;
    private TextView tvAppraiseControl;
    private TextView tvPhone;

    private MaterialLoadingProgressBar materialLoadingView;

    /**
     * Replaces the launch copy with the fetched details and refills every field from them.
     */
    @Override
    public void getAppraiseDetailSucc(Appraise appraise) {
        dismissLoading();
        this.appraise = appraise;

        updateViews();
    }

    @Override
    public void getAppraiseDetailFail() {
        dismissLoading();
    }

    /**
     * publish already wrote the new values into appraise before the request, so the caller
     * receives the edited object directly.
     */
    @Override
    public void appraiseUpdateSucc() {
        dismissLoading();
        ToastUtil.s(this, R.string.a_0077);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("operation", "update");
        bundle.putParcelable("appraise", appraise);
        bundle.putInt("index", index);

        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void appraiseUpdateFail(String error) {
        dismissLoading();
        ToastUtil.l(this, StringUtils.isEmpty(error) ? getString(R.string.a_0070) : error);
    }

    /**
     * The result is set without data, unlike the update path; the medal screen opens only for a
     * non-empty medal detail, and the activity finishes either way.
     */
    @Override
    public void appraiseSucc(ShareMedalData shareMedalData) {
        dismissLoading();

        ToastUtil.s(this, R.string.a_0068);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
        setResult(RESULT_OK);

        if (shareMedalData != null && shareMedalData.getShareMedalDetail() != null && !shareMedalData.getShareMedalDetail().isEmpty()) {
            Navigator.openShareMedal(this, "" + shareMedalData.getShareMedalDetail().getUserMedalId());
        }

        finish();
    }

    @Override
    public void appraiseFail(String error) {
        dismissLoading();
        ToastUtil.l(this, StringUtils.isEmpty(error) ? getString(R.string.a_0053) : error);
    }

    /**
     * Launch extras are read before updateViews runs, so the views show the passed review or game
     * straight away.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BundleData bundleData = IntentManager.get().getData(this);
        if (bundleData != null) {
            if (bundleData.containsKey("appraise")) {
                appraise = (Appraise) bundleData.get("appraise");

                if (appraise != null && appraise.getGame() != null && !StringUtils.isEmpty(appraise.getGame().getId())) {
                    gameId = appraise.getGame().getId();
                }
            }

            if (bundleData.containsKey("score")) {
                // Casting the stored Object to float unboxes a Float; a value stored as another
                // boxed type throws ClassCastException here, and likewise for the int cast of
                // "index".
                scoreTotal = (float) bundleData.get("score");
            }

            if (bundleData.containsKey("from")) {
                from = (String) bundleData.get("from");
            }

            if (bundleData.containsKey("index")) {
                index = (int) bundleData.get("index");
            }

            if (bundleData.containsKey("game")) {
                gameEntity = (GameEntity) bundleData.get("game");
                if (gameEntity != null && !StringUtils.isEmpty(gameEntity.getId())) {
                    gameId = gameEntity.getId();

                    // A game launched with a zero score starts at the top: 10 becomes five stars
                    // once halved.
                    if (scoreTotal == 0) {
                        scoreTotal = 10;
                    }
                }
            }
        }

        // updateViews dereferences the widget fields, so they must already be bound by this point.
        updateViews();

        // Details are fetched only when both the comment id and the game id are non-empty;
        // otherwise the launch copy is all that is shown.
        if (appraise != null && !StringUtils.isEmpty(appraise.getCommentId())
                && appraise.getGame() != null && !StringUtils.isEmpty(appraise.getGame().getId())) {
            getPresenter().loadAppraiseDetail(this, appraise.getCommentId(), appraise.getGame().getId());
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        titleBarWhite = findViewById(R.id.title_bar_white);
        // The left title action closes without saving and the right one runs publish.
        titleBarWhite.setTitleBarWithLeftAndRight(ResUtil.getString(this, R.string.a_0018), ResUtil.getString(this, R.string.a_0020), () -> {
            finish();
            return true;
        }, view -> publish());

        tvAppraise = findViewById(R.id.tvAppraise);
        editText = findViewById(R.id.editText);
        ratingBar = findViewById(R.id.ratingBar);
        // The change listener is not attached yet, so the label is refreshed by hand on the next
        // line.
        ratingBar.setRating(scoreTotal);
        updateTvAppraise();
        tvPicture = findViewById(R.id.tvPicture);
        ratingBar1 = findViewById(R.id.ratingBar1);
        tvPlay = findViewById(R.id.tvPlay);
        ratingBar2 = findViewById(R.id.ratingBar2);
        tvOperation = findViewById(R.id.tvOperation);
        ratingBar3 = findViewById(R.id.ratingBar3);
        tvMusic = findViewById(R.id.tvMusic);
        ratingBar4 = findViewById(R.id.ratingBar4);

        // Ratings never go below one star; the overall rating also refreshes its label
        RatingBar.OnRatingBarChangeListener ratingBarChangeListener = (ratingBar, rating, fromUser) -> {
            if (rating < 1) {
                ratingBar.setRating(1);
            }
            // Only the overall bar drives the text label; the sub-rating bars share the
            // minimum-rating rule alone.
            if (ratingBar.getId() == R.id.ratingBar) {
                updateTvAppraise();
            }
        };
        ratingBar.setOnRatingBarChangeListener(ratingBarChangeListener);
        ratingBar1.setOnRatingBarChangeListener(ratingBarChangeListener);
        ratingBar2.setOnRatingBarChangeListener(ratingBarChangeListener);
        ratingBar3.setOnRatingBarChangeListener(ratingBarChangeListener);
        ratingBar4.setOnRatingBarChangeListener(ratingBarChangeListener);

        divider = findViewById(R.id.divider);
        checkBox = findViewById(R.id.checkBox);
        bgAppInfo = findViewById(R.id.bgAppInfo);
        tvAppraiseControl = findViewById(R.id.tvAppraiseControl);

        // The tag records the section state: "down" means collapsed, and onClick flips it.
        tvAppraiseControl.setTag("down");
        switchScoreView(false);

        // Defaults to this device's name; in edit mode updateViews replaces it with the phone
        // saved on the review.
        tvPhone = getTextView(R.id.tvPhone);
        tvPhone.setText(DeviceUtils.getDeviceName());

        setOnClickListener(bgAppInfo, tvAppraiseControl);

        materialLoadingView = findViewById(R.id.materialLoadingView);
    }

    /**
     * Server scores are halved for the five-star bars, e.g. a stored score of 7 shows as 3.5
     * stars.
     */
    private void updateViews() {
        if (appraise != null) {
            gameEntity = appraise.getGame();
            ratingBar.setRating(appraise.getScore() / 2.f);
            ratingBar1.setRating(appraise.getFrame() / 2.f);
            ratingBar2.setRating(appraise.getPlay() / 2.f);
            ratingBar3.setRating(appraise.getOperation() / 2.f);
            ratingBar4.setRating(appraise.getMusic() / 2.f);
            scoreTotal = appraise.getScore();
            editText.setText(appraise.getContent());
            checkBox.setChecked(appraise.isShowPhone());
            tvPhone.setText(appraise.getPhone());
        }

        // A zero scoreTotal leaves the bar at whatever value it already holds.
        if (scoreTotal != 0) {
            ratingBar.setRating(scoreTotal / 2.f);
        }

        if (gameEntity != null) {
            ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameEntity.getIcon(), getImageView(R.id.civAppIcon));
            getTextView(R.id.tvAppName).setText(gameEntity.getName());
        }

        // New reviews default to showing the phone; edits keep the saved choice.
        if (appraise == null) {
            checkBox.setChecked(true);
        }
    }

    /**
     * Maps stars to a label index by truncating and subtracting one: 3.5 stars gives (int)3.5 - 1
     * = 2, the third entry. Zero stars gives -1, which is clamped to 0. Five stars needs index 4,
     * so scoreLevels must have at least five entries.
     */
    private void updateTvAppraise() {
        if (ratingBar != null) {
            String[] scoreLevels = getResources().getStringArray(R.array.scoreLevels);
            int level = (int) ratingBar.getRating() - 1;
            if (level < 0) {
                level = 0;
            }

            tvAppraise.setText(scoreLevels[level]);
        }
    }

    /**
     * Shows or hides the eight sub-rating views together and re-anchors the divider below
     * tvOperation when expanded or below tvAppraiseControl when collapsed. The old BELOW rule is
     * removed before the new one is added so that only one anchor is set.
     */
    private void switchScoreView(boolean show) {
        tvPicture.setVisibility(show ? View.VISIBLE : View.GONE);
        ratingBar1.setVisibility(show ? View.VISIBLE : View.GONE);
        tvPlay.setVisibility(show ? View.VISIBLE : View.GONE);
        ratingBar2.setVisibility(show ? View.VISIBLE : View.GONE);
        tvOperation.setVisibility(show ? View.VISIBLE : View.GONE);
        ratingBar3.setVisibility(show ? View.VISIBLE : View.GONE);
        tvMusic.setVisibility(show ? View.VISIBLE : View.GONE);
        ratingBar4.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tvOperation);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tvAppraiseControl);
        }
    }

    /**
     * Validates in a fixed order (game id, overall score, sub-ratings, text length) and stops at
     * the first failure with its own toast.
     */
    private void publish() {
        if (gameId == null) {
            ToastUtil.l(this, R.string.a_0070);
            return;
        }

        // Stars are doubled back to the 0–10 scale, e.g. 3.5 stars is sent as 7.
        float score = ratingBar.getRating() * 2;
        float frame = ratingBar1.getRating() * 2;
        float play = ratingBar2.getRating() * 2;
        float operation = ratingBar3.getRating() * 2;
        float music = ratingBar4.getRating() * 2;

        if (score <= 0) {
            ToastUtil.l(this, R.string.a_0047);
            return;
        }

        // Sub-ratings are all-or-nothing: leaving all four at zero is accepted, but once any is
        // set, each of the others must be set too.
        if ((frame != 0) || (play != 0) || (operation != 0) || (music != 0)) {
            if (frame <= 0) {
                ToastUtil.l(this, R.string.a_0048);
                return;
            }

            if (play <= 0) {
                ToastUtil.l(this, R.string.a_0049);
                return;
            }

            if (operation <= 0) {
                ToastUtil.l(this, R.string.a_0050);
                return;
            }

            if (music <= 0) {
                ToastUtil.l(this, R.string.a_0051);
                return;
            }
        }

        // The length is measured after trimming, and 5 to 5000 characters inclusive are accepted.
        String content = editText.getText().toString().trim();
        if (content.length() < 5) {
            ToastUtil.l(this, R.string.a_0100);
            return;
        }

        if (content.length() > 5000) {
            ToastUtil.l(this, R.string.a_0099);
            return;
        }

        boolean isShowPhone = checkBox.isChecked();

        // No loaded review means a new submission, which also carries the source tag. Otherwise
        // the review object is updated in place and sent together with its comment id.
        if (appraise == null) {
            getPresenter().submitAppraise(this, gameId, content, score, frame, play, operation, music, isShowPhone, from);
        } else {
            appraise.setContent(content);
            appraise.setScore(score);
            appraise.setFrame(frame);
            appraise.setPlay(play);
            appraise.setOperation(operation);
            appraise.setMusic(music);
            appraise.setShowPhone(isShowPhone);
            getPresenter().updateAppraise(this
                    , appraise.getCommentId()
                    , gameId
                    , content
                    , score
                    , frame
                    , play
                    , operation
                    , music
                    , isShowPhone);
        }
    }

    /**
     * Views with no id are ignored; the only handled view toggles the sub-rating section.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == null || v.getId() == 0) {
            return;
        }

        switch (v.getId()) {
            case R.id.tvAppraiseControl:
                if ("up".equals(tvAppraiseControl.getTag())) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvAppraiseControl.setCompoundDrawables(null, null, drawable, null);
                    tvAppraiseControl.setTag("down");
                    switchScoreView(false);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvAppraiseControl.setCompoundDrawables(null, null, drawable, null);
                    tvAppraiseControl.setTag("up");
                    switchScoreView(true);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected View getSimpleLoadingView() {
        return materialLoadingView;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this
                , ResUtil.getColor(this, R.color.colorPrimary)
                , ResUtil.getColor(this, R.color.colorNavigation)
                , true);
    }

    /**
     * Reports the screen as gone once it starts finishing, e.g. after a successful publish.
     */
    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public AppraisePresenter createPresenter() {
        return new AppraisePresenter();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_appraise;
    }
}
