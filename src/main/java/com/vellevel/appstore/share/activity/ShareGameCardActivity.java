/*
 * Shows a shareable card for one game, built from the GameDetailsData and ShareEntity passed in
 * the launching Intent, and then saves the card as an image or hands it to the share flow.
 * initData reads the extras and the four chart labels, and initWidgets, which expects that data
 * and finishes the activity when it is absent, fills in the cover, icon, name, tags, introduction,
 * blurred background, score area and QR code. Save and share both go through RxUtils.io to render
 * the card into a timestamped PNG in the cache directory. The result is then media-scanned with a
 * toast, or stored in the ShareEntity before the share screen opens, and the activity finishes in
 * every case.
 */
package com.vellevel.appstore.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.GaussBlurUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.resource.ResourceCallback;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.image.utils.MediaScanHelper;
import com.evmebex.project.preferences.AppPathHelper;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.imageview.RoundedImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.games.entity.GameBanner;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.moment.entity.CommentScore;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.view.GameMarkerView;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享游戏卡片
 */
public class ShareGameCardActivity extends BaseMvpActivity {

    private ImageView shareBackgroundIV;
    private ImageView shareCloseIV;
    /**
     * The card, logo and background views are the ones composed into the saved or shared picture.
     */
    private CardView shardCard;
    private ImageView shareLogo;
    private RoundedImageView coverIV;
    private CircleImageView gameIconIV;
    private TextView gameName;
    private LinearLayout shareScoreRow;
    private TextView emptyScore;
    private TextView score;
    private FlowLayout flowLabel;
    private TextView gameDetail;
    private LinearLayout scoreDetailRow;
    private TextView detailScore;
    private LineChart chartLine;
    private ImageView qrCodeIV;
    private View save;
    private View share;

    /**
     * Both come from Intent extras in initData; initWidgets reads the nested GameDetail and
     * finishes if it is missing.
     */
    private GameDetailsData gameDetailsData;
    private ShareEntity shareEntity;
    /**
     * Four x-axis labels, indexed by the chart's integer x value 0 to 3 in the axis formatter.
     */
    private String[] result;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.transparent), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_share_game_card;
    }

    @Override
    public MvpPresenter createPresenter() {
        // No presenter: everything shown comes from the Intent and nothing is loaded over the
        // network here.
        return null;
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            gameDetailsData = intent.getParcelableExtra("share_lyg_game_detail");
            // finish() does not end this method, so reading continues; initWidgets checks
            // gameDetailsData again and returns early when it is null.
            if (gameDetailsData == null) {
                finish();
            }
            shareEntity = intent.getParcelableExtra("share_lyg_entity");
            if (shareEntity == null) {
                finish();
            }
        }

        // The order must match the x positions used for the entries in initWidgets: 0 frame, 1
        // music, 2 operation, 3 play.
        result = new String[]{ResUtil.getString(R.string.a_3225), ResUtil.getString(R.string.a_3226), ResUtil.getString(R.string.a_3227), ResUtil.getString(R.string.a_3228)};

    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        shareBackgroundIV = findViewById(R.id.share_background);
        shareCloseIV = findViewById(R.id.share_close);
        shardCard = findViewById(R.id.share_card);
        shareLogo = findViewById(R.id.share_logo);
        coverIV = findViewById(R.id.share_cover);
        gameIconIV = findViewById(R.id.share_game_icon);
        gameName = findViewById(R.id.share_game_name);
        shareScoreRow = findViewById(R.id.share_score);
        emptyScore = findViewById(R.id.share_empty_score);
        score = findViewById(R.id.share_tv_score);
        flowLabel = findViewById(R.id.share_flow_label);
        gameDetail = findViewById(R.id.game_detail);
        scoreDetailRow = findViewById(R.id.share_score_detail_row);
        detailScore = findViewById(R.id.share_detail_score);
        chartLine = findViewById(R.id.chart_line);
        qrCodeIV = findViewById(R.id.share_qr_code);
        save = findViewById(R.id.share_save);
        share = findViewById(R.id.share_share);


        // Guards against a missing extra or detail before any view is filled.
        GameDetail gameDetail = gameDetailsData == null ? null : gameDetailsData.getGameDetail();
        if (gameDetail == null) {
            finish();
            return;
        }
        String bitmapUrl = null;
        List<GameBanner> banners = gameDetail.getBanner();
        // Only the first banner supplies the cover and background image.
        if (banners != null && !banners.isEmpty()) {
            GameBanner banner = banners.get(0);
            bitmapUrl= banner.getUrl();
            // a video banner uses its cover picture instead
            if (banner.getType() == 1) {
                // If parsing fails or no video info is present, the raw banner URL stays as the
                // image URL.
                PlayVideoEntity videoEntity = VideoUtils.parsePlayVideoEntity(banner.getUrl());
                if (videoEntity != null) {
                    TengXunYunPlayAddr tengXunYunPlayAddr = videoEntity.getVideoInfo();
                    if (tengXunYunPlayAddr != null) {
                        bitmapUrl = tengXunYunPlayAddr.getCoverUrl();
                    }
                }
            }
        }
        // A null URL leaves the default picture in place.
        ImageLoaderHelper.getInstance().displayImageWithDefaults(bitmapUrl, coverIV, R.drawable.default_pic, R.drawable.default_pic);
        ImageLoaderHelper.getInstance().displayImageWithDefaults(gameDetail.getGameLogo(), gameIconIV, R.drawable.default_pic, R.drawable.default_pic);
        gameName.setText(gameDetail.getGameName());
        initGameTags();
        String introduce = gameDetail.getGameIntroduce();
        if (!StringUtils.isEmpty(introduce)) {
            // Removes the literal two-character sequence backslash-n, not real line breaks.
            introduce = introduce.replace("\\n", "");
        }
        // this.gameDetail is the TextView field, shadowed here by the local GameDetail of the same
        // name.
        this.gameDetail.setText(introduce);
        // The background is blurred only when an image URL exists and a bitmap arrives; the
        // drawable callback does nothing.
        if (!StringUtils.isEmpty(bitmapUrl)) {
            ImageLoaderHelper.getInstance().loadBitmap(bitmapUrl, new ResourceCallback() {
                @Override
                public void onBitmapLoaded(@NonNull Bitmap bitmap) {
                    GaussBlurUtils.blur(ShareGameCardActivity.this, bitmap, shareBackgroundIV, R.drawable.default_pic);
                }

                @Override
                public void onDrawableLoaded(@Nullable Drawable drawable) {

                }
            });
        }
        // Clicks on these three views are dispatched through onClick by view id.
        setOnClickListener(shareCloseIV, save, share);

        CommentScore gameCommentScore = gameDetailsData.getCommentScore();
        if (gameCommentScore != null) {
            int userNum = gameCommentScore.getUserNum();
            float commentScore = gameCommentScore.getScore();
            // Ten or more raters show the detail row with the chart; fewer show the compact row.
            // Example: userNum 9 and score 4.5 shows "4.5" in the compact row, while score 0 shows
            // the empty-score text instead.
            if (userNum >= 10) {
                shareScoreRow.setVisibility(View.GONE);
                scoreDetailRow.setVisibility(View.VISIBLE);
                detailScore.setText(String.valueOf(commentScore));
                initChartStyle();
                // getStatics is only a presence check; the four plotted values come from separate
                // getters.
                if (gameCommentScore.getStatics() != null) {
                    ArrayList<Entry> values = new ArrayList<>();
                    // Each x position doubles as the index into result for its axis label.
                    values.add(new Entry(0, gameCommentScore.getFrame()));
                    values.add(new Entry(1, gameCommentScore.getMusic()));
                    values.add(new Entry(2, gameCommentScore.getOperation()));
                    values.add(new Entry(3, gameCommentScore.getPlay()));
                    setData(values);
                }
            } else {
                shareScoreRow.setVisibility(View.VISIBLE);
                scoreDetailRow.setVisibility(View.GONE);
                emptyScore.setVisibility(commentScore == 0f ? View.VISIBLE : View.GONE);
                score.setVisibility(commentScore > 0f ? View.VISIBLE : View.GONE);
                score.setText(String.valueOf(commentScore));
            }
        }
        // The QR code image is taken from the share info of the same detail data.
        ImageLoaderHelper.getInstance().displayImageWithDefaults(gameDetailsData.getShareInfo().getQrCode(), qrCodeIV, R.drawable.default_pic, R.drawable.default_pic);

    }

    private void initGameTags() {
        List<GameTags> list = gameDetailsData.getGameDetail().getGameTags();
        if (list != null && list.size() > 0) {
            int size = list.size();
            // Clearing first keeps tags from doubling if this runs again.
            flowLabel.removeAllViews();
            for (int i = 0; i < size; ++i) {
                GameTags tag = list.get(i);
                // Inflated with attachToRoot false so the label takes flowLabel's layout params,
                // then added explicitly.
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.share_game_label, flowLabel, false);
                textView.setText(tag.getTagName());
                flowLabel.addView(textView);
            }
        }
    }

    /**
     * Later calls override the first block: the chart ends with touch, drag and scale all off,
     * labels only on the bottom x axis, and no side axes, legend or description.
     */
    private void initChartStyle() {
        {   // // Chart Style // //
            chartLine.setDrawGridBackground(false);

            // enable scaling and dragging
            chartLine.setDragEnabled(true);
            chartLine.setScaleEnabled(true);

            chartLine.setPinchZoom(false);
        }
        XAxis xAxis = chartLine.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.DKGRAY);
        chartLine.getAxisRight().setEnabled(false);
        chartLine.getXAxis().setDrawGridLines(false);
        chartLine.getXAxis().setDrawAxisLine(false);
        chartLine.getXAxis().setDrawLabels(true);
        // Four labels with granularity 1 give one label per integer x, 0 to 3.
        chartLine.getXAxis().setLabelCount(4);
        chartLine.getXAxis().setGranularity(1f);
        chartLine.getAxisLeft().setDrawAxisLine(false);
        chartLine.getAxisRight().setDrawAxisLine(false);
        chartLine.getAxisRight().setEnabled(false);
        chartLine.getAxisLeft().setEnabled(false);
        chartLine.getDescription().setEnabled(false);
        chartLine.getLegend().setEnabled(false);
        chartLine.setTouchEnabled(false);
        chartLine.setDragEnabled(false);
        chartLine.setScaleEnabled(false);
        chartLine.setDrawGridBackground(false);
        chartLine.setHighlightPerDragEnabled(false);

        GameMarkerView mv = new GameMarkerView(getContext(), R.layout.game_marker_tag);
        mv.setChartView(chartLine); // For bounds control
        chartLine.setMarker(mv); // Set the marker to the chart
        String desc = ResUtil.getString(getContext(), R.string.a_3215);
        // Text shown when the chart has no data, for example when getStatics returned null.
        chartLine.setNoDataText(desc);
        chartLine.setExtraBottomOffset(0f);
        // Casts x to int and indexes result, so it is valid only for x 0 to 3; x 2.0 gives
        // result[2].
        IAxisValueFormatter formatter = (value, axis) -> (result[(int) value]);
        chartLine.getXAxis().setValueFormatter(formatter);
    }

    private void setData(ArrayList<Entry> values) {
        // Reuses an existing data set by replacing its values and notifying both the data and the
        // chart; otherwise builds a styled set.
        if (chartLine.getData() != null &&
                chartLine.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chartLine.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chartLine.getData().notifyDataChanged();
            chartLine.notifyDataSetChanged();
        } else {
            // The empty label is fine because the legend is disabled.
            LineDataSet dataSet = new LineDataSet(values, "");
            dataSet.setCircleColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            dataSet.setColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            dataSet.setLineWidth(3f);
            dataSet.setCircleRadius(4f);
            LineData lineData = new LineData(dataSet);
            lineData.setValueTextColor(ResUtil.getColor(getContext(), R.color.color_05080e));
            lineData.setValueTextSize(12f);
            chartLine.setData(lineData);
            chartLine.invalidate();
            // Each point's value label is its y as text, for example 4.5 shows "4.5".
            lineData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(entry.getY()));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.share_close:
                finish();
                break;
            case R.id.share_save:
                save();
                break;
            case R.id.share_share:
                share();
                break;
        }
    }


    private void save() {
        // The button stays unclickable and loading is shown until the result arrives, which blocks
        // repeat taps.
        save.setClickable(false);
        showLoading();
        // doSth builds the picture file, and the overridden onNext receives it cast back to File.
        RxUtils.io(this, new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object[] objects) {
                return createSharePicture(objects);
            }

            @Override
            public void onNext(Object result) {
                handleSavedPicture((File) result);
            }

            public File createSharePicture(Object... values) {
                // Renders the card from the card, logo and background views into one bitmap.
                Bitmap shareCardBitmap = ShareHelper.composeShareCard(shardCard, shareLogo, shareBackgroundIV);
                // The current time in milliseconds keeps each saved file name distinct.
                String shareCardPath = AppPathHelper.getCacheDirectory(AppStoreApplication.appContext) + "txm_"
                        + System.currentTimeMillis() + ".png";
                BitmapUtils.saveBitmap(shareCardBitmap, shareCardPath, 50);
                // The bitmap is recycled once written, since only the file is used afterwards.
                if (shareCardBitmap != null && !shareCardBitmap.isRecycled()) {
                    shareCardBitmap.recycle();
                }
                // The File is returned even if writing failed; handleSavedPicture tells the cases
                // apart with exists().
                return new File(shareCardPath);
            }

            public void handleSavedPicture(File picFile) {
                super.onNext(picFile);
                save.setClickable(true);
                dismissLoading();

                if (picFile.exists()) {
                    // Scanning the file makes the saved image visible to the device's media store.
                    MediaScanHelper.scanFile(picFile.getAbsolutePath(), AppStoreApplication.appContext);
                    ToastUtil.show(AppStoreApplication.appContext, R.string.a_4023);
                } else {
                    ToastUtil.show(AppStoreApplication.appContext, R.string.a_4013);
                }

                // Finishes whether or not the picture was written.
                finish();
            }
        });
    }

    private void share() {
        share.setClickable(false);
        showLoading();
        RxUtils.io(this, new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object[] objects) {
                return createSharePicture(objects);
            }

            @Override
            public void onNext(Object result) {
                handleSavedPicture((File) result);
            }

            // Same rendering as save(), so both paths produce identical card images.
            public File createSharePicture(Object... values) {
                Bitmap shareCardBitmap = ShareHelper.composeShareCard(shardCard, shareLogo, shareBackgroundIV);
                String shareCardPath = AppPathHelper.getCacheDirectory(AppStoreApplication.appContext) + "txm_"
                        + System.currentTimeMillis() + ".png";
                BitmapUtils.saveBitmap(shareCardBitmap, shareCardPath, 50);
                if (shareCardBitmap != null && !shareCardBitmap.isRecycled()) {
                    shareCardBitmap.recycle();
                }
                return new File(shareCardPath);
            }

            public void handleSavedPicture(File picFile) {
                super.onNext(picFile);
                share.setClickable(true);
                dismissLoading();

                if (picFile.exists()) {
                    // The local path lets the share screen use the rendered card rather than a
                    // remote image.
                    shareEntity.setLocalPicPath(picFile.getAbsolutePath());
                    ShareHelper.startShareActivity(ShareGameCardActivity.this, shareEntity, gameDetailsData, null, null);
                } else {
                    ToastUtil.show(AppStoreApplication.appContext, R.string.a_4013);
                }
                // Finishes after starting the share screen or showing the failure toast.
                finish();
            }
        });
    }
}
