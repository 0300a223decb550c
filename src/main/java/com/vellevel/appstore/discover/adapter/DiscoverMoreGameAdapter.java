/*
 * Lists games on a tag's more-games page in one of three display modes. Modes 1 and 3 bind the
 * icon, name, star score, tags and a download button whose action depends on the game's status;
 * mode 2 binds the icon, name, tags and a coloured numeric score. The button handler reads and
 * writes the download record in the shared DownloadGameCache and passes download, long-click and
 * click actions to the GameItemListener given at construction. Every bind goes through
 * convertPayload, so a partial refresh with a payload rebinds only the button and progress bar
 * instead of the whole row.
 */
package com.vellevel.appstore.discover.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.imageview.CircleImageView;
import com.liulishuo.filedownloader.FileDownloader;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.MineGameItemStars;

import java.io.FileNotFoundException;
import java.util.List;

public class DiscoverMoreGameAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Selects the binding in bindGame. Values other than 1, 2 and 3 leave the row unbound.
     */
    private int displayMode;
    /**
     * May be null; the statuses that delegate to it then do nothing on tap.
     */
    private GameItemListener downloadListener;
    /**
     * Obtained once per adapter from the holder and used by the click handler to look up, update
     * and save download records.
     */
    DownloadGameCache downloadDao = DownloadGameCacheHolder.getDownloadGameCache();

    public DiscoverMoreGameAdapter(int layoutResId, @Nullable List<GameEntity> data, int displayMode, GameItemListener downloadListener) {
        super(layoutResId, data);
        this.displayMode = displayMode;
        this.downloadListener = downloadListener;
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindGame(helper, item);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int positions, @NonNull List<Object> payloads) {
        // Both full binds and payload binds start here, because the library routes binding through
        // this overload.
        convertPayload(holder, positions, payloads);
    }

    protected void bindGame(BaseViewHolder helper, GameEntity item) {
        switch (displayMode) {//1&3 样式要一样的
            case 1:
            case 3:
                CircleImageView ivIcon = helper.getView(R.id.iv_game_icon);
                TextView tvName = helper.getView(R.id.tv_game_name);
                MineGameItemStars itemStars = helper.getView(R.id.itemStars);
                FlowLayout flowLayout = helper.getView(R.id.flow_game);
                TextView tvStartGame = helper.getView(R.id.tvStartGame);
                // The position is captured at bind time, so the handler refers to where the row
                // was when it was last bound.
                final int positions = helper.getLayoutPosition();
                tvStartGame.setOnClickListener(v -> {
                    // The record is looked up on each tap by the game's id, not at bind time, so
                    // it reflects the latest stored state.
                    DownloadGameBean downloadGameBean=downloadDao.findByPackageName(item.getId());
                    // Branches on the entity's status field; a status not listed makes the tap do
                    // nothing.
                    switch (item.getStatus()) {
                        case 9:
                        case 10:
                        case 13:
                            // The stored record is set to download status 4 and saved before
                            // FileDownloader pauses its download id. A pause event with this
                            // page's source is then recorded.
                            downloadGameBean.setDownloadStatus(4);
                            downloadDao.update(downloadGameBean);
                            FileDownloader.getImpl().pause(downloadGameBean.getDownloadId());
                            new SensorsTracker().isCurrentUser("downloadpause")
                                    .addProperty("gameID", downloadGameBean.getId())
                                    .addProperty("gameName", downloadGameBean.getGameName())
                                    .addProperty("pauseSource", "标签内页")
                                    .isLoggedIn();
                            break;
                        case 11:
                            // Opens the installed package through DownloadManager, which also
                            // receives the game id.
                            DownloadManager.getInstance().openApkAndReport(item.getPackageName(), item.getId(), mContext);
                            break;
                        case 12:
                            if (downloadListener != null) {
                                // The callback ignores the result, so no row refresh happens from
                                // here.
                                downloadListener.onItemDownload(item, positions, isSuccess -> {
                                    if (isSuccess) {
                                    }
                                });
                            }
                            break;
                        case 14:
                            if (downloadListener != null) {
                                downloadListener.onItemDownload(item, positions, isSuccess -> {
                                    if (isSuccess) {
                                    }
                                });
                            }
                            break;
                        case 15://安装
                            try {
                                // Installs from the file path stored in the download record.
                                AppInfoUtil.getInstance(mContext).installApk(downloadGameBean.getPath(), mContext);
                            } catch (FileNotFoundException e) {
                                // When the file is gone, a toast is shown, the stored record
                                // returns to status 0, the entity moves to status 14 and the row
                                // is rebound. On the next tap, status 14 hands the game back to
                                // the listener to download.
                                ToastUtil.s(mContext, "文件已经删除");
                                downloadGameBean.setDownloadStatus(0);
                                item.setStatus(14);
                                downloadDao.update(downloadGameBean);
                                notifyItemChanged(positions);
                                e.printStackTrace();
                            }
                            break;
                        case 16:
                            if (downloadListener != null) {
                                downloadListener.onItemDownload(item, positions, isSuccess -> {
                                    if (isSuccess) {
                                    }
                                });
                            }
                            break;
                        case 17:
                            if (downloadListener != null) {
                                // Status 17 goes to the listener's long-click handler, and
                                // statuses 18 and 19 go to its click handler, each with the
                                // captured position.
                                downloadListener.onItemLongClick(item, positions);
                            }
                            break;
                        case 18:
                        case 19:
                            if (downloadListener != null) {
                                downloadListener.onItemClick(item, positions);
                            }
                            break;
                    }
                });
                //加载icon图
                ImageLoaderHelper.getInstance().displayImageWithDefaults(item.getIcon(), ivIcon, R.drawable.default_pic, R.drawable.default_pic);
                //加载标题
                tvName.setText(item.getName());
                itemStars.setGameScore(item.getScore());
                //加载标签
                if (StringUtils.isEmptyOrNullStr(item.getTagsString())) {
                    flowLayout.setVisibility(View.GONE);
                } else {
                    flowLayout.setVisibility(View.VISIBLE);
                }
                // Sets the button text and progress bar from the entity through
                // DownloadButtonBinder. Payload refreshes use the same step.
                updateDownloadState(helper, item);
                //加载标签
                addTags(item.getTags(), flowLayout, 11);
                break;
            // This mode binds no download button, so the click handler and download state are not
            // set.
            case 2:
                CircleImageView ivIcon2 = (CircleImageView) helper.getView(R.id.iv_game_icon);
                TextView tvName2 = (TextView) helper.getView(R.id.tv_game_name);
                FlowLayout flowLayout2 = helper.getView(R.id.flow_game);
                TextView tvScore = helper.getView(R.id.tv_score);
                tvName2.setText(item.getName());

                //加载标签
                if (StringUtils.isEmptyOrNullStr(item.getTagsString())) {
                    flowLayout2.setVisibility(View.GONE);
                } else {
                    flowLayout2.setVisibility(View.VISIBLE);
                }
                //加载标签
                addTags(item.getTags(), flowLayout2, 11);
                //加载icon图
                ImageLoaderHelper.getInstance().displayImageWithDefaults(item.getIcon(), ivIcon2, R.drawable.default_pic, R.drawable.default_pic);
                // A score of exactly 0 shows in grey with no icon; any other score shows in blue
                // with the star icon on its left.
                if (item.getScore() == 0.0f) {
                    tvScore.setTextColor(ResUtil.getColor(R.color.color_cccccc));
                    tvScore.setText(StringUtils.getSource(item.getScore()));
                    tvScore.setCompoundDrawables(null, null, null, null);
                } else {
                    tvScore.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                    tvScore.setText(StringUtils.getSource(item.getScore()));
                    Drawable drawable = ResUtil.getDrawable(R.drawable.icon_steam_star);
                    // setCompoundDrawables draws only with bounds already set, so the intrinsic
                    // size is applied first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvScore.setCompoundDrawables(drawable, null, null, null);
                }
                break;
        }
    }

    /**
     * 添加标签
     */
    private void addTags(List<GameTags> tags, FlowLayout flowLayout, int tagSize) {
        // Old tag views are cleared only when there are new tags. For a null or empty list the old
        // views remain, but the layout is hidden.
        if (tags != null && !tags.isEmpty()) {
            flowLayout.removeAllViews();
            for (int i = 0, size = tags.size(); i < size; i++) {
                GameTags tag = tags.get(i);
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.game_list_tag_layout, flowLayout, false);
                textView.setText(tag.getTagName());
                // TextView.setTextSize(float) takes scaled pixels; both callers pass 11.
                textView.setTextSize(tagSize);
                flowLayout.addView(textView);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }

    private void updateDownloadState(@NonNull BaseViewHolder holder, GameEntity item) {
        TextView tvBtn = (TextView) holder.getView(R.id.tvStartGame);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);
        DownloadButtonBinder.applyStatusText(tvBtn, progressBar, item);
    }

    public void convertPayload(@NonNull BaseViewHolder holder, int i, @NonNull List<Object> list) {
        // An empty payload list means a full bind through the library's two-argument
        // onBindViewHolder.
        if (list.isEmpty()) {
            onBindViewHolder(holder, i);
        } else {
            // The adapter position includes header rows, so the header count is subtracted to
            // reach the data index; with one header, position 3 reads item 2.
            GameEntity entity = getItem(i - getHeaderLayoutCount());
            // Only the button and progress bar are refreshed, so a payload bind needs a layout
            // with the tvStartGame and progressBar views, as in modes 1 and 3.
            updateDownloadState(holder, entity);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Applies the same header offset as the payload path, then opens the detail page with this
        // page's fixed source.
        GameEntity entity = getItem(position - getHeaderLayoutCount());
        Navigator.openGameDetail(mContext, entity.getId(), entity.getName(), "标签内页", 0);
    }
}
