/*
 * Lists often-played games, each with an action button and a download progress bar that follow the
 * entity's status code. convert calls bindGameItem, which sets icon and name, installs click
 * handlers and then calls updateGameStatus. Payload binds go through bindPayload, so partial
 * updates redraw only the status part. Download records are read from and written to the cache DAO
 * taken at construction, pauses go to FileDownloader, and downloads and item taps are handed to
 * the GameItemListener. Each status update also reads a preference that decides whether the button
 * and bar are shown at all.
 */
package com.vellevel.appstore.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.vellevel.appstore.R;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;

import java.io.FileNotFoundException;
import java.util.List;

public class OftenPlayGameAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> {

    private Context context;
    /**
     * When true, and the game has a duration, the info line shows play duration instead of
     * last-open time; the change shows on the next bind.
     */
    private boolean showDuration = false;
    private GameItemListener listener;
    /**
     * Download records are looked up here by the game id, passed as the package-name key.
     */
    DownloadGameCache downloadDao;

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindGameItem(helper, item);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Routing every bind, with or without payloads, through bindPayload lets status-only
        // refreshes skip the full bind.
        bindPayload(holder, position, payloads);
    }

    public OftenPlayGameAdapter(Context context, List<GameEntity> list, GameItemListener listener) {
        super(R.layout.mine_often_play_item, list);
        this.context = context;
        this.listener = listener;
        downloadDao = DownloadGameCacheHolder.getDownloadGameCache();
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    protected void bindGameItem(BaseViewHolder holder, final GameEntity entity) {
        // Captured at bind time and used by every click handler below; if rows move without a
        // rebind, handlers report this older position.
        int layoutPosition = holder.getLayoutPosition();
        ImageView ivGameIcon = holder.getView(R.id.ivGameIcon);
        TextView tvGameName = holder.getView(R.id.tvGameName);
        TextView tvStartGame = holder.getView(R.id.tvStartGame);
        LinearLayout llGameInfo = holder.getView(R.id.llGameInfo);

        ImageLoaderHelper.getInstance().displayImageWithPlaceholderAndError(entity.getIcon(), ivGameIcon, R.drawable.img_ketai_default, R.drawable.img_ketai_default);
        tvGameName.setText(entity.getName());

        tvStartGame.setOnClickListener(v -> {
            // Fetched at click time, so it reflects the latest saved state; only the pause and
            // install branches use it.
            DownloadGameBean downloadGameBean = downloadDao.findByPackageName(entity.getId());

            switch (entity.getStatus()) {
                // For statuses 9, 10 and 13 the saved record is marked 4 and persisted before the
                // download is paused by its id.
                case 9:
                case 10:
                case 13:
                    // 暂停下载
                    downloadGameBean.setDownloadStatus(4);
                    downloadDao.update(downloadGameBean);

                    FileDownloader.getImpl().pause(downloadGameBean.getDownloadId());

                    break;
                case 11:
                    // Status 11, like any unlisted status in default, launches the game and
                    // reports the launch.
                    DownloadManager.getInstance().openApkAndReport(entity.getPackageName(), entity.getId(), context);
                    break;
                case 12:
                    if (listener != null) {
                        // Statuses 12, 14 and 16 all hand the entity and bound position to the
                        // listener; the result callback ignores its outcome.
                        listener.onItemDownload(entity, layoutPosition, isSuccess -> {
                            if (isSuccess) {
                            }
                        });
                    }
                    break;
                case 14:
                    if (listener != null) {
                        listener.onItemDownload(entity, layoutPosition, isSuccess -> {
                            if (isSuccess) {
                            }
                        });
                    }
                    break;
                case 15:
                    try {
                        // Installs from the record's saved path. If the file is gone, the record
                        // is reset to 0, the entity is set to 14 and saved, and the row is
                        // refreshed so its button shows the status 14 state.
                        AppInfoUtil.getInstance(context).installApk(downloadGameBean.getPath(), context);
                    } catch (FileNotFoundException e) {
                        ToastUtil.showShortToastWithContext(context, "文件已经删除");
                        downloadGameBean.setDownloadStatus(0);

                        // Changes the item in the adapter's list at the captured position;
                        // notifyItemChanged then redraws that row.
                        getData().get(layoutPosition).setStatus(14);
                        downloadDao.update(downloadGameBean);
                        notifyItemChanged(layoutPosition);
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    if (listener != null) {
                        listener.onItemDownload(entity, layoutPosition, isSuccess -> {
                            if (isSuccess) {
                            }
                        });
                    }
                    break;
                default:
                    DownloadManager.getInstance().openApkAndReport(entity.getPackageName(), entity.getId(), context);
                    break;
            }
        });


        llGameInfo.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(entity, layoutPosition);
            }
        });
        ivGameIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(entity, layoutPosition);
            }
        });

        updateGameStatus(holder, entity);
    }

    public void bindPayload(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind through the base class, which ends in convert.
        // Any payload redraws only status, progress and visibility, keeping the click handlers
        // from the last full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            updateGameStatus(holder, getData().get(position));
        }
    }

    private void updateGameStatus(BaseViewHolder holder, GameEntity entity) {
        TextView tvGameInfo = holder.getView(R.id.tvGameInfo);
        TextView tvStartGame = holder.getView(R.id.tvStartGame);
        ProgressBar progressBar = holder.getView(R.id.progressBar);
        // Starts with the update-to-version text; statuses 11 and default overwrite it with play
        // info.
        tvGameInfo.setText("可更新至   " + entity.getGameVersion());
        // ProgressBar takes ints, so byte counts are divided by a scale. For totals below
        // Integer.MAX_VALUE the scale is 1. For a 3,000,000,000-byte total, 3,000,000,000 /
        // 2,147,483,647 = 1, so the scale is 2: max becomes 1,500,000,000, and 750,000,000 bytes
        // downloaded shows as 375,000,000, half the bar.
        long scale = entity.getTotalSize() / Integer.MAX_VALUE + 1;
        // Statuses 9, 10, 12 and 13 show progress with dark text. Statuses 11, 14, 15, 16 and
        // default use blue text and reset progress to 0 without touching max.
        switch (entity.getStatus()) {
            case 9:
                tvStartGame.setText(ResUtil.getString(R.string.a_5097));
                tvStartGame.setTextColor(ResUtil.getColor(R.color.color_1A1A1A));
                // Byte counts are scaled down to fit an int for the ProgressBar, and max and progress
                // are set from the same entity with the same scale.
                progressBar.setMax((int) (entity.getTotalSize() / scale));
                progressBar.setProgress((int) (entity.getSoFarBytes() / scale));
                break;
            case 10:
                tvStartGame.setText(ResUtil.getString(R.string.a_5083));
                tvStartGame.setTextColor(ResUtil.getColor(R.color.color_1A1A1A));
                progressBar.setMax((int) (entity.getTotalSize() / scale));
                progressBar.setProgress((int) (entity.getSoFarBytes() / scale));
                break;
            case 11:
                tvStartGame.setText(R.string.a_5090);
                tvStartGame.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progressBar.setProgress(0);
                // Duration wins only when it is present and showDuration is on. Otherwise the
                // last-open time is shown, or string a_5091 when there is none.
                if (!StringUtils.isEmpty(entity.getGameDuration()) && showDuration) {
                    tvGameInfo.setText(ResUtil.getString(context, R.string.a_5093, entity.getGameDuration()));
                } else if (StringUtils.isEmpty(entity.getLastOpenTime())) {
                    tvGameInfo.setText(R.string.a_5091);
                } else {
                    tvGameInfo.setText(ResUtil.getString(context, R.string.a_5092, entity.getLastOpenTime()));
                }
                break;
            case 12:
                tvStartGame.setText(ResUtil.getString(R.string.a_5033));
                tvStartGame.setTextColor(ResUtil.getColor(R.color.color_1A1A1A));
                progressBar.setMax((int) (entity.getTotalSize() / scale));
                progressBar.setProgress((int) (entity.getSoFarBytes() / scale));
                break;
            case 13:
                tvStartGame.setText(ResUtil.getString(R.string.a_5032));
                tvStartGame.setTextColor(ResUtil.getColor(R.color.color_1A1A1A));
                progressBar.setMax((int) (entity.getTotalSize() / scale));
                progressBar.setProgress((int) (entity.getSoFarBytes() / scale));
                break;
            case 14:
                tvStartGame.setText(R.string.a_5034);
                tvStartGame.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progressBar.setProgress(0);
                break;
            case 15:
                tvStartGame.setText(ResUtil.getString(R.string.a_5035));
                tvStartGame.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progressBar.setProgress(0);
                break;
            case 16:
                tvStartGame.setText(R.string.a_5038);
                tvStartGame.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progressBar.setProgress(0);
                break;
            // Unknown statuses are drawn like 11, matching the click handler, which launches the
            // game for them.
            default:
                tvStartGame.setText(R.string.a_5090);
                tvStartGame.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progressBar.setProgress(0);
                if (!StringUtils.isEmpty(entity.getGameDuration()) && showDuration) {
                    tvGameInfo.setText(ResUtil.getString(context, R.string.a_5093, entity.getGameDuration()));
                } else if (StringUtils.isEmpty(entity.getLastOpenTime())) {
                    tvGameInfo.setText(R.string.a_5091);
                } else {
                    tvGameInfo.setText(ResUtil.getString(context, R.string.a_5092, entity.getLastOpenTime()));
                }
                break;
        }

        // Read on every status update; only the value 1 shows the button and bar, and the default
        // 0 hides both.
        int isShowDownload = PreferenceHelper.getInt(AppMaster.getInstance().getAppContext(), "isShowDownload", 0);
        tvStartGame.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);

    }

}
