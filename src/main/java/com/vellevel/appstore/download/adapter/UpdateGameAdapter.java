/*
 * Binds a list of GameEntity rows to the mine_game_download_item layout and turns taps on each
 * row's action button into pause, open, download or install steps. A full bind goes through
 * convert to bindGameItem, which sets icon and name, wires the button and then calls
 * updateStatusView. A bind that carries payloads only reruns updateStatusView, so progress
 * refreshes skip reloading the icon. Both paths choose the button text, colours and progress views
 * from the item's status, while click handling reads and writes the item's stored
 * DownloadGameCache record and hands row taps and download requests to the GameItemListener.
 */
package com.vellevel.appstore.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.vellevel.appstore.R;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.SizeConverter;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * <p>Description: 我的下载适配器</p>
 */
public class UpdateGameAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> implements
        BaseQuickAdapter.OnItemClickListener {
    /**
     * Used to open and install apps, show toasts and format the version string.
     */
    private Context context;
    /**
     * May be null; both places that call it check for null first.
     */
    private GameItemListener listener;
    DownloadGameCache downloadDao;

    public UpdateGameAdapter(Context context, List<GameEntity> data, GameItemListener listener) {
        super(R.layout.mine_game_download_item, data);
        this.context = context;
        this.listener = listener;
        // Fetched once here and shared by the click handlers of every row.
        downloadDao = DownloadGameCacheHolder.getDownloadGameCache();
        // Registers the adapter as its own item click listener, so row taps arrive at onItemClick
        // below.
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter passed in is this one, so the cast matches the GameEntity data the list
        // holds.
        GameEntity downloadGameBean = (GameEntity) adapter.getData().get(position);
        if (listener != null)
            listener.onItemClick(downloadGameBean, position);
    }


    /**
     * The base adapter calls this on a full bind, which is the only route to bindGameItem.
     */
    @Override
    protected void convert(BaseViewHolder holder, GameEntity item) {
        bindGameItem(holder, item);
    }

    /**
     * Overriding the payload variant sends every bind through bindPayloads; the base two-argument
     * bind is reached only from there, when no payload is given.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions, @NonNull List<Object> payloads) {
        bindPayloads(holder, positions, payloads);
    }

    protected void bindGameItem(BaseViewHolder helper, GameEntity item) {
        ImageView ivGameIcon = helper.getView(R.id.ivGameIcon);
        TextView tvGameName = helper.getView(R.id.tvGameName);
        final TextView tvStartGame = helper.getView(R.id.tvStartGame);
        // Captured at bind time, so the click handler indexes getData() and notifyItemChanged with
        // the position the row had when it was bound.
        final int position = helper.getLayoutPosition();
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(item.getIcon(), ivGameIcon);
        tvGameName.setText(item.getName());
        tvStartGame.setOnClickListener(v -> {
            // Looked up on each click rather than at bind time, so the handler acts on the
            // currently stored record; cases 11, 12 and 14 do not use it.
            DownloadGameBean downloadEntity = downloadDao.findByPackageName(item.getId());
            // The action depends on the item's status. For 9, 10 and 13, the stored status is set
            // to 4, the record is saved, and the download id goes to FileDownloader. Status 11 opens the app,
            // 12 and 14 go to the listener, and 15 installs the stored file.
            switch (item.getStatus()) {
                case 9:
                case 10:
                case 13:
                    downloadEntity.setDownloadStatus(4);
                    downloadDao.update(downloadEntity);
                    FileDownloader.getImpl().pause(downloadEntity.getDownloadId());
                    break;
                case 11:
                    DownloadManager.getInstance().openApkAndReport(item.getPackageName(), item.getId(), context);
                    break;
                case 12:
                case 14:
                    if (listener != null) {
                        listener.onItemDownload(item, position, (data) -> {
                            if (data) {
                            }
                        });
                    }
                    break;
                case 15:
                    try {
                        // installApk throws FileNotFoundException when no file exists at the
                        // stored path, which leads to the reset below.
                        AppInfoUtil.getInstance(context).installApk(downloadEntity.getPath(), context);
                    } catch (FileNotFoundException e) {
                        ToastUtil.showShortToastWithContext(context, "文件已经删除");
                        // The stored status becomes 0 and the row's status becomes 14, so the next
                        // updateStatusView shows the status-14 layout and the next tap goes to
                        // listener.onItemDownload.
                        downloadEntity.setDownloadStatus(0);
                        getData().get(position).setStatus(14);
                        downloadDao.update(downloadEntity);
                        // No payload is passed, so this triggers a full rebind through convert
                        // rather than a status-only refresh.
                        notifyItemChanged(position);
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        });

        // Runs after the click wiring, so the button's look matches the status the item has at
        // bind time.
        updateStatusView(helper, item);
    }

    /**
     * 刷新payloads数据
     */
    public void bindPayloads(BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, the base two-argument onBindViewHolder does the full bind, which in
        // BaseQuickAdapter ends in convert and so in bindGameItem.
        if (payloads.isEmpty()) { // 没有payloads信息
            this.onBindViewHolder(holder, position);
        } else {
            // 只更新文件下载状态相关数据,可以刷新多条想要刷新的数据
            GameEntity item = getData().get(position);
            // The payload contents are not inspected; any payload leads to a status refresh that
            // reads the current data at that position.
            updateStatusView(holder, item);
        }
    }

    // 刷新显示出来的view
    private void updateStatusView(BaseViewHolder holder, GameEntity item) {
        TextView tvStartGame = holder.getView(R.id.tvStartGame);
        TextView tvGameDownloadCount = holder.getView(R.id.tvGameDownloadCount);
        TextView tvGameDownloadSpeed = holder.getView(R.id.tvGameDownloadSpeed);
        ProgressBar progressBar = holder.getView(R.id.progressDown);
        TextView tvGameDownloadInfo = holder.getView(R.id.tvGameDownloadInfo);
        // Statuses 11, 14, 15 and the default case hide the progress bar and show the size and
        // version text, while 12 and 13 show the progress bar and byte counts instead.
        switch (item.getStatus()) {
            case 11:
                tvStartGame.setText( ResUtil.getString(R.string.a_5090));
                tvStartGame.setTextColor( ResUtil.getColor(R.color.color_4697FA));
                progressBar.setVisibility(View.GONE);
                tvGameDownloadInfo.setVisibility(View.VISIBLE);
                tvStartGame.setBackgroundResource(R.drawable.round_corner_blue_15px);
                tvGameDownloadInfo.setText( ResUtil.getString(R.string.a_5098));
                tvGameDownloadCount.setText(item.getGameSize());
                // The a_5101 string is formatted with the game version as its argument.
                tvGameDownloadSpeed.setText( ResUtil.getString(context, R.string.a_5101, item.getGameVersion()));
                break;
            case 12:
                tvStartGame.setText( ResUtil.getString(R.string.a_5033));
                tvStartGame.setTextColor( ResUtil.getColor(R.color.color_4697FA));
                // The long sizes are scaled down to fit an int when they exceed Integer.MAX_VALUE
                // (2,147,483,647 bytes, about 2 GiB).
                progressBar.setMax(toProgressUnits(item.getTotalSize(), item.getTotalSize()));
                progressBar.setProgress(toProgressUnits(item.getSoFarBytes(), item.getTotalSize()));
                // Shown as downloaded size and total size joined by a slash, both formatted by
                // BTrim.
                tvGameDownloadCount.setText(SizeConverter.BTrim.convert(item.getSoFarBytes()) + "/" + SizeConverter.BTrim.convert(item.getTotalSize()));
                tvGameDownloadSpeed.setText(SizeConverter.KBTrim.convert(item.getSpeed()) + "/s");
                tvGameDownloadSpeed.setText( ResUtil.getString(R.string.a_5036));
                tvStartGame.setBackgroundResource(R.drawable.round_corner_blue_15px);
                progressBar.setVisibility(View.VISIBLE);
                tvGameDownloadInfo.setVisibility(View.GONE);
                break;
            case 13:
                tvStartGame.setText( ResUtil.getString(R.string.a_5032));
                tvStartGame.setTextColor( ResUtil.getColor(R.color.color_BFBFBF));
                progressBar.setProgress(toProgressUnits(item.getSoFarBytes(), item.getTotalSize()));
                progressBar.setMax(toProgressUnits(item.getTotalSize(), item.getTotalSize()));
                progressBar.setProgress(toProgressUnits(item.getSoFarBytes(), item.getTotalSize()));
                tvGameDownloadCount.setText(SizeConverter.BTrim.convert(item.getSoFarBytes()) + "/" + SizeConverter.BTrim.convert(item.getTotalSize()));
                tvGameDownloadSpeed.setText(SizeConverter.KBTrim.convert(item.getSpeed()) + "/s");
                tvStartGame.setBackgroundResource(R.drawable.round_corner_f2f2f2_15px);
                progressBar.setVisibility(View.VISIBLE);
                tvGameDownloadInfo.setVisibility(View.GONE);
                // Only case 13 sets the count and speed views visible, and no case hides them, so
                // they keep whatever visibility the layout or an earlier bind gave them.
                tvGameDownloadCount.setVisibility(View.VISIBLE);
                tvGameDownloadSpeed.setVisibility(View.VISIBLE);

                break;
            case 14:
                tvStartGame.setText( ResUtil.getString(R.string.a_5034));
                tvStartGame.setTextColor( ResUtil.getColor(R.color.color_4697FA));
                tvGameDownloadInfo.setVisibility(View.VISIBLE);
                tvStartGame.setBackgroundResource(R.drawable.round_corner_blue_15px);
                tvGameDownloadInfo.setText( ResUtil.getString(R.string.a_5098));
                tvGameDownloadCount.setText(item.getGameSize());
                tvGameDownloadSpeed.setText( ResUtil.getString(context, R.string.a_5101, item.getGameVersion()));
                progressBar.setVisibility(View.GONE);
                break;
            case 15:
                tvStartGame.setText( ResUtil.getString(R.string.a_5035));
                tvStartGame.setTextColor( ResUtil.getColor(R.color.color_4697FA));
                progressBar.setVisibility(View.GONE);
                tvGameDownloadInfo.setVisibility(View.VISIBLE);
                tvStartGame.setBackgroundResource(R.drawable.round_corner_blue_15px);
                tvGameDownloadInfo.setText( ResUtil.getString(R.string.a_5099));
                tvGameDownloadCount.setText(item.getGameSize());
                tvGameDownloadSpeed.setText( ResUtil.getString(context, R.string.a_5101, item.getGameVersion()));
                break;
            default:
                tvStartGame.setText( ResUtil.getString(R.string.a_5034));
                tvStartGame.setTextColor( ResUtil.getColor(R.color.color_4697FA));
                progressBar.setVisibility(View.GONE);
                tvGameDownloadInfo.setVisibility(View.VISIBLE);
                tvStartGame.setBackgroundResource(R.drawable.round_corner_blue_15px);
                tvGameDownloadInfo.setText( ResUtil.getString(R.string.a_5098));
                tvGameDownloadCount.setText(item.getGameSize());
                tvGameDownloadSpeed.setText( ResUtil.getString(context, R.string.a_5101, item.getGameVersion()));

                break;
        }

        // Read on every status refresh from the application context; a missing value defaults to
        // 0, which hides the button.
        boolean isShow = PreferenceHelper.getInt(AppMaster.getInstance().getAppContext(),
                "isShowDownload", 0) == 1;
        tvStartGame.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds the smallest right shift that brings total within int range and applies it to value.
     * For example, total 5,000,000,000 needs shift 2 (5e9, then 2.5e9 are still too large, then
     * 1.25e9 fits), so the maximum becomes 1,250,000,000 and a value of 3,000,000,000 becomes
     * 750,000,000; when total already fits, the shift is 0 and value is only cast.
     */
    private static int toProgressUnits(long value, long total) {
        int shift = 0;
        while ((total >> shift) > Integer.MAX_VALUE) {
            shift++;
        }
        return (int) (value >> shift);
    }
}
