/*
 * Lists recommended games with an icon, a name, a star score, tags and a download button whose
 * action depends on the game's current status. Each bind attaches a click handler to the start
 * area. That handler looks up the game's download record in the shared cache, then pauses, opens
 * or installs the game, or hands the request to the owner's GameItemListener. Whole-row taps and
 * child-view taps both open the game's detail screen. Rebinds that carry a payload refresh only
 * the download button, so status and progress updates skip reloading the icon, score and tags.
 */
package com.vellevel.appstore.moment.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.AppInfoUtil;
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

public class MaybeLikeGameListAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Download record cache taken from DownloadGameCacheHolder when the adapter is created. The
     * start area reads records from it and writes them back, looking them up with the game's id.
     */
    DownloadGameCache downloadDao = DownloadGameCacheHolder.getDownloadGameCache();
    /**
     * Receives the requests for statuses 12, 14, 16, 17, 18 and 19. When it is null, taps on those
     * statuses do nothing.
     */
    private GameItemListener downloadListener;
    /**
     * Sent as the pauseSource analytics property and passed as the source when game details are
     * opened.
     */
    private String pauseSource = "";


    /**
     * Lets the owner supply its own row layout. That layout must contain every view id that
     * bindGameItem and bindDownloadButton look up.
     */
    public MaybeLikeGameListAdapter(@LayoutRes int layoutResId, List<GameEntity> data, GameItemListener downloadListener, String pauseSource) {
        super(layoutResId, data);
        this.downloadListener = downloadListener;
        setOnItemClickListener(this);
        // Child clicks are routed to the same onItemClick, so any view registered as a child click
        // opens details just as a row tap does.
        setOnItemChildClickListener(this::onItemClick);
        this.pauseSource = pauseSource;
    }


    /**
     * Same wiring as the other constructor, using rank_game_list_item as the row layout.
     */
    public MaybeLikeGameListAdapter(List<GameEntity> data, GameItemListener downloadListener, String pauseSource) {
        super(R.layout.rank_game_list_item, data);
        this.downloadListener = downloadListener;
        setOnItemClickListener(this);
        setOnItemChildClickListener(this::onItemClick);
        this.pauseSource = pauseSource;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindGameItem(helper, item);
    }

    protected void bindGameItem(BaseViewHolder helper, GameEntity item) {

        TextView tvGameName = helper.getView(R.id.tvGameName);
        FlowLayout llGameTags = helper.getView(R.id.flow_game);
        MineGameItemStars gameItemStars = helper.getView(R.id.mineGameStars);
        RelativeLayout rlStartGame = helper.getView(R.id.rl_start_game);
        CircleImageView ivGameIcon = helper.getView(R.id.ivGameIcon);
        // The layout position captured at bind time is what the click handler later passes to the
        // listener and to notifyItemChanged.
        int position = helper.getLayoutPosition();
        rlStartGame.setOnClickListener(view -> {
            // The record is fetched when the tap happens, so the handler sees the download state
            // stored at that moment rather than the state at bind time.
            DownloadGameBean data = downloadDao.findByPackageName(item.getId());
            switch (item.getStatus()) {
                // Statuses 9, 10 and 13 store download status 4, call FileDownloader with the record's
                // download id, and log a downloadpause event with pauseSource.
                case 9:
                case 10:
                case 13:
                    data.setDownloadStatus(4);
                    downloadDao.update(data);
                    FileDownloader.getImpl().pause(data.getDownloadId());

                    //统计
                    new SensorsTracker()
                            .isCurrentUser("downloadpause")
                            .addProperty("gameID", data.getId())
                            .addProperty("gameName", data.getGameName())
                            .addProperty("pauseSource", pauseSource)
                            .isLoggedIn();
                    break;
                case 11:
                    DownloadManager.getInstance().openApkAndReport(item.getPackageName(), item.getId(), mContext);
                    break;
                case 12:
                    if (downloadListener != null) {
                        downloadListener.onItemDownload(item, position, canDownload -> {
                        });
                    }
                    break;
                case 14:
                    if (downloadListener != null) {
                        downloadListener.onItemDownload(item, position, canDownload -> {
                        });
                    }
                    break;
                case 15:
                    // If installing throws FileNotFoundException, the record is reset to download
                    // status 0 and the entity to status 14, and the row is rebound. The next tap
                    // then takes the status 14 branch, which asks the listener to download again.
                    try {
                        AppInfoUtil.getInstance(mContext).installApk(data.getPath(), mContext);
                    } catch (FileNotFoundException e) {
                        ToastUtil.showShortToastWithContext(mContext, "文件已经删除");
                        data.setDownloadStatus(0);
                        item.setStatus(14);
                        downloadDao.update(data);
                        notifyItemChanged(position);
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                    break;
                case 16:
                    if (downloadListener != null) {
                        downloadListener.onItemDownload(item, position, canDownload -> {
                        });
                    }
                    break;
                case 17:
                    if (downloadListener != null) {
                        downloadListener.onItemLongClick(item, position);
                    }
                    break;
                case 18:
                case 19:
                    if (downloadListener != null) {
                        downloadListener.onItemClick(item, position);
                    }
                    break;
                default:
                    break;
            }
        });
        // The icon loads with the helper's default avatar as the fallback.
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(item.getIcon(), ivGameIcon);
        tvGameName.setText(item.getName());
        gameItemStars.setGameScore(item.getScore());
        bindDownloadButton(helper, item);
        fillTags(item.getTags(), llGameTags);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads this adapter's own list rather than the adapter argument, and uses position
        // directly as a data index. An empty list ignores the tap.
        List<GameEntity> baseBeanList = getData();
        if (!baseBeanList.isEmpty()) {
            GameEntity data = baseBeanList.get(position);
            Navigator.openGameDetail(mContext, data.getId(), data.getName(), pauseSource, 0);
        }
    }

    /**
     * Every bind from the RecyclerView goes through bindPayload, so full binds and payload binds
     * share one entry point.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindPayload(holder, position, payloads);
    }

    public void bindPayload(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // With no payload this falls back to the base two-argument bind, which ends in convert
            // and a full bindGameItem.
            onBindViewHolder(holder, position);
        } else {
            // With a payload, the adapter position is shifted by the header count to reach the
            // entity. For example, with one header, position 3 maps to item 2. Only the download
            // button is then refreshed.
            GameEntity item = getItem(position - getHeaderLayoutCount());
            bindDownloadButton(holder, item);
        }
    }

    private void bindDownloadButton(@NonNull BaseViewHolder holder, GameEntity item) {
        // DownloadButtonBinder sets both the status text and the progress bar from the entity,
        // with false passed as its last flag.
        DownloadButtonBinder.applyStatusTextWithFollow(holder.getView(R.id.tvStartGame), holder.getView(R.id.progressBar), item, false);
    }

    private void fillTags(List<GameTags> tagsList, FlowLayout llGameTags) {
        if (null != tagsList && !tagsList.isEmpty()) {
            llGameTags.setVisibility(View.VISIBLE);
            // Clearing first matters because holders are recycled. Without it, tags from the
            // previously bound game would stay in front of the new ones.
            llGameTags.removeAllViews();
            int size = tagsList.size();
            for (int i = 0; i < size; i++) {
                GameTags tagBean = tagsList.get(i);
                // Each tag view is inflated without being attached, so FlowLayout receives it only
                // through addView.
                TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.game_list_tag_layout, llGameTags, false);
                tagView.setText(tagBean.getTagName());
                llGameTags.addView(tagView);
            }
        } else {
            llGameTags.setVisibility(View.GONE);
        }
    }

}
