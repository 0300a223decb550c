package com.vellevel.appstore.share.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.share.bean.ShareMedalDetail;
import com.vellevel.appstore.widgets.MineGameItemStars;

/**
 * Share image view that shows a medal, the current user and an optional game card. It is filled
 * only through setMedalInfo.
 */
public class ShareMedalPicLayout extends RelativeLayout {
    private Context context;
    private ImageView medalImage;
    private TextView medalName;
    private TextView medalLevel;
    private TextView userName;
    private ImageView userHead;
    private TextView gameTime;
    private ImageView gameIcon;
    private TextView gameName;
    private MineGameItemStars gameStars;
    private RatingBar bigRatingBar;
    private RatingBar frameRating;
    private RatingBar playRating;
    private RatingBar operationRating;
    private RatingBar musicRating;
    private TextView appraiseText;
    private RelativeLayout gameRatingLayout;
    private ImageView qrCode;
    private TextView gameDownload;
    private ShareMedalDetail medalDetail;
    private int medalId;

    public ShareMedalPicLayout(Context context) {
        this(context, null);
    }

    public ShareMedalPicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareMedalPicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The layout is inflated into this view, so every findViewById below resolves among its own
     * children and must run after the inflate.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_share_medal_game_pic, this);
        setBackgroundColor(ResUtil.getColor(R.color.color_2d2d39));
        medalImage = (ImageView) findViewById(R.id.iv_medal);
        medalName = (TextView) findViewById(R.id.tv_medal_name);
        medalLevel = (TextView) findViewById(R.id.tv_medal_level);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userHead = (ImageView) findViewById(R.id.iv_user_head);
        gameTime = (TextView) findViewById(R.id.tv_game_time);
        gameIcon = (ImageView) findViewById(R.id.iv_game_icon);
        gameName = (TextView) findViewById(R.id.tv_game_name);
        gameStars = (MineGameItemStars) findViewById(R.id.mineGameStars);
        gameDownload = (TextView) findViewById(R.id.tv_game_download);
        bigRatingBar = (RatingBar) findViewById(R.id.rating_bar_big);
        gameRatingLayout = (RelativeLayout) findViewById(R.id.rl_game_rating);
        frameRating = (RatingBar) findViewById(R.id.ratingBar1);
        playRating = (RatingBar) findViewById(R.id.ratingBar2);
        operationRating = (RatingBar) findViewById(R.id.ratingBar3);
        musicRating = (RatingBar) findViewById(R.id.ratingBar4);
        appraiseText = (TextView) findViewById(R.id.tv_appraise);
        qrCode = (ImageView) findViewById(R.id.iv_app_qr_code);
    }

    /**
     * A null detail leaves the view exactly as it was. Medal id 1 is the only one that shows the
     * rating bars and the comment.
     */
    public void setMedalInfo(ShareMedalDetail medalDetail) {
        if (null != medalDetail) {
            this.medalDetail = medalDetail;
            String icon = medalDetail.getMedalIcon();
            String medalName = medalDetail.getMedalName();
            this.medalId = medalDetail.getMedalId();
            int medalLv = medalDetail.getMedalLevel();
            String time = medalDetail.getTime();
            ShareMedalDetail.GameInfo gameInfo = medalDetail.getGameInfo();
            // Stays empty for any medal id other than 1 or 2, so the time line shows blank text.
            String gamePassDesc = "";
            switch (medalId) {
                case 1:
                    gamePassDesc = ResUtil.getString(context, R.string.a_4206, time, ResUtil.getString(R.string.a_3106));
                    break;
                case 2:
                    gamePassDesc = ResUtil.getString(context, R.string.a_4206, time, ResUtil.getString(R.string.a_5038));
                    break;
                default:
                    break;
            }

            // Qualified with this because the local medalName string shadows the TextView field.
            this.medalName.setText(medalName);
            gameTime.setText(gamePassDesc);
            medalLevel.setText(ResUtil.getString(context, R.string.a_4201, medalLv));
            // The name and avatar come from the logged-in session, not from the medal detail.
            userName.setText(UserSession.getInstance().getNickname());
            ImageLoaderHelper.getInstance().displayImageWithDefaults(icon, medalImage, R.drawable.default_pic, R.drawable.default_pic);
            ImageLoaderHelper.getInstance().displayImageWithDefaults(UserSession.getInstance().getAvatar(), userHead, R.drawable.default_pic, R.drawable.default_pic);
            ImageLoaderHelper.getInstance().displayImageWithDefaults(medalDetail.getQrCode(), qrCode, R.drawable.default_pic, R.drawable.default_pic);

            // Without game info, none of the game views are touched and they keep what the layout
            // declares.
            if (null != gameInfo) {
                String gameIconUrl = gameInfo.getGameLogo();
                float gameScore = gameInfo.getScore();
                ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameIconUrl, gameIcon);
                gameName.setText(gameInfo.getGameName());
                gameStars.setGameScore(gameScore);
                // A score of exactly 0 hides the stars and shows the a_4026 text instead of the
                // download count.
                if (gameScore == 0) {
                    gameStars.setVisibility(GONE);
                    gameDownload.setText(ResUtil.getString(R.string.a_4026));
                } else {
                    String downloadStr = "" + gameInfo.getGameDownloadCount();
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    style.append(ResUtil.getString(context, R.string.a_4216, downloadStr));
                    // The count is colored where the formatted a_4216 text puts it (a fixed index
                    // 2 ran past the end of a shorter text and threw, so the card never got its
                    // share info); a text without the count stays uncolored.
                    int countStart = style.toString().indexOf(downloadStr);
                    if (countStart >= 0) {
                        style.setSpan(new ForegroundColorSpan(ResUtil.getColor(R.color.color_4697FA)), countStart, countStart + downloadStr.length(), Spanned.SPAN_COMPOSING);
                    }
                    gameDownload.setText(style);
                }

                // Only medal 1 shows the overall rating, the four sub-ratings and the comment.
                // Every other medal hides all three.
                if (1 == medalId) {
                    int base = gameInfo.getBase();
                    int frame = gameInfo.getFrame();
                    int music = gameInfo.getMusic();
                    int play = gameInfo.getPlay();
                    int operation = gameInfo.getOperation();
                    if (base > 0) {
                        bigRatingBar.setVisibility(VISIBLE);
                        // Halved with integer division before display, so a base of 7 shows 3
                        // stars and a base of 1 never gets here as a visible half star.
                        bigRatingBar.setRating(base / 2);
                        // The four sub-ratings appear only when every one of them is positive. A
                        // single zero hides the whole block.
                        if (frame > 0 && music > 0 && play > 0 && operation > 0) {
                            gameRatingLayout.setVisibility(VISIBLE);
                            frameRating.setRating(frame / 2);
                            playRating.setRating(play / 2);
                            operationRating.setRating(operation / 2);
                            musicRating.setRating(music / 2);
                        } else {
                            gameRatingLayout.setVisibility(GONE);
                        }
                    } else {
                        bigRatingBar.setVisibility(GONE);
                        gameRatingLayout.setVisibility(GONE);
                    }
                    appraiseText.setText(gameInfo.getComment());
                } else {
                    gameRatingLayout.setVisibility(GONE);
                    bigRatingBar.setVisibility(GONE);
                    appraiseText.setVisibility(GONE);
                }
            }
        }
    }
}
