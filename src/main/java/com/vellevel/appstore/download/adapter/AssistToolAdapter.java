/*
 * Binds GameEntity rows with a name, introduction, icon, status hint and one action button whose
 * behaviour depends on the entity's numeric status. A button click looks up the matching
 * DownloadGameBean through DownloadGameCache, then pauses a FileDownloader task, opens or installs
 * the app, or hands the entity to the GameItemListener given at construction. Updates that carry a
 * payload skip the full bind and refresh only the hint and the button state, which
 * DownloadButtonBinder draws.
 */
package com.vellevel.appstore.download.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.liulishuo.filedownloader.FileDownloader;
import com.vellevel.appstore.R;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;

import java.io.FileNotFoundException;
import java.util.List;

public class AssistToolAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> {

    //dao管理类
    DownloadGameCache downloadGameDao = DownloadGameCacheHolder.getDownloadGameCache();
    /**
     * Receives download, click and long-click requests from the button; when it is null, the
     * statuses routed to it do nothing on click.
     */
    private GameItemListener downloadListener;

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindItem(helper, item);

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Every bind, with or without payloads, goes through bindPayloads so that payload updates
        // can avoid rebinding the whole row.
        bindPayloads(holder, position, payloads);
    }

    public AssistToolAdapter(int layoutResId, @Nullable List<GameEntity> data, GameItemListener listener) {
        super(layoutResId, data);
        downloadListener = listener;
    }

    protected void bindItem(BaseViewHolder baseViewHolder, GameEntity gameBean) {
        TextView toolnameText = baseViewHolder.getView(R.id.toolname);
        TextView contentText = baseViewHolder.getView(R.id.content);
        TextView hintText = baseViewHolder.getView(R.id.hint);
        CircleImageView icon = baseViewHolder.getView(R.id.ivToolIcon);
        toolnameText.setText(gameBean.getName());
        contentText.setText(gameBean.getIntroduce());
        // Status 11 picks one hint string and any other status picks the other; bindDownloadState
        // repeats this so payload refreshes keep the hint current.
        if (11 == gameBean.getStatus()) {
            hintText.setText(R.string.a_4072);
        }else {
            hintText.setText(R.string.a_4056);
        }
        TextView downloadButton = baseViewHolder.getView(R.id.tvStartGame);
        // Captured once at bind time and handed to the listener and to notifyItemChanged when the
        // button is clicked later.
        int layoutPosition = baseViewHolder.getLayoutPosition();
        downloadButton.setOnClickListener(v -> {
            // The bean is fetched on every click, before the status is read, and is used by the
            // pause and install branches.
            DownloadGameBean downloadBean = downloadGameDao.findByPackageName(gameBean.getId());
            // Any status outside 9 to 19 makes the click do nothing.
            switch (gameBean.getStatus()) {
                case 9:
                case 10:
                case 13:
                    // Status 4 is written to the cache before the pause request, which is keyed by
                    // the bean's download id.
                    downloadBean.setDownloadStatus(4);
                    downloadGameDao.update(downloadBean);
                    FileDownloader.getImpl().pause(downloadBean.getDownloadId());
                    break;
                case 11:
                    DownloadManager.getInstance().openApkAndReport(gameBean.getPackageName(), gameBean.getId(), mContext);
                    break;
                case 12:
                    if (downloadListener != null) {
                        // Statuses 12, 14 and 16 all hand the entity and its captured position to
                        // onItemDownload.
                        downloadListener.onItemDownload(gameBean, layoutPosition, result1 -> {
                            if (result1) {
                            }
                        });
                    }
                    break;
                case 14:
                    if (downloadListener != null) {
                        downloadListener.onItemDownload(gameBean, layoutPosition, result1 -> {
                            if (result1) {
                            }
                        });
                    }
                    break;
                case 15:
                    // When the stored path has no file, the row falls back: the bean's status
                    // returns to 0 and the entity's to 14, the bean is saved and the row rebinds,
                    // so the next click takes the status 14 branch.
                    try {
                        AppInfoUtil.getInstance(mContext).installApk(downloadBean.getPath(), mContext);
                    } catch (FileNotFoundException e) {
                        ToastUtil.s(mContext, R.string.a_4078);
                        downloadBean.setDownloadStatus(0);
                        gameBean.setStatus(14);
                        downloadGameDao.update(downloadBean);
                        notifyItemChanged(layoutPosition);
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;
                case 16:
                    if (downloadListener != null) {
                        downloadListener.onItemDownload(gameBean, layoutPosition, result1 -> {
                            if (result1) {
                            }
                        });
                    }
                    break;
                case 17:
                    if (downloadListener != null) {
                        downloadListener.onItemClick(gameBean, layoutPosition);
                    }
                    break;
                // Statuses 18 and 19 send a plain button click to the listener's long-click
                // handler.
                case 18:
                case 19:
                    if (downloadListener != null) {
                        downloadListener.onItemLongClick(gameBean, layoutPosition);
                    }
                    break;
            }
        });
        //设置图片
        ImageLoaderHelper.getInstance().displayAvatar(gameBean.getIcon(), icon);
        //绑定进度条
        bindDownloadState(baseViewHolder, gameBean);
    }

    public void bindPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; otherwise only the hint and button part is
        // redrawn.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Adapter positions count header views, so the header count is subtracted to get the
            // data index; with one header, position 3 maps to item 2.
            bindDownloadState(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    private void bindDownloadState(@NonNull BaseViewHolder baseViewHolder, GameEntity downloadGame) {
        TextView downloadButton = baseViewHolder.getView(R.id.tvStartGame);
        ProgressBar progressBar = baseViewHolder.getView(R.id.progressBar);
        TextView hintText = baseViewHolder.getView(R.id.hint);
        if (11 == downloadGame.getStatus()) {
            hintText.setText(R.string.a_4072);
        }else {
            hintText.setText(R.string.a_4056);
        }
        // The button text and progress come entirely from DownloadButtonBinder, based on the
        // entity.
        DownloadButtonBinder.applyStatusText(downloadButton, progressBar, downloadGame);

    }
}
