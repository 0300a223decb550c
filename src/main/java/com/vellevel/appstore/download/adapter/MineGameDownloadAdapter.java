/*
 * Lists DownloadGameBean records, each with an icon, name, progress bar, byte counts, speed and
 * one action button whose look and effect follow the bean's download status. A click changes the
 * status on the bean and forwards it to the DownloadTaskListener: shouldIntercept for statuses 0,
 * 4 and 8 and for status 6 with a missing file, and onDownloadStarted for statuses 1 to 3, while
 * status 6 with a file on disk installs it instead. A long press asks for confirmation, removes
 * the row and passes the removed bean to onDownloadCompleted. Payload updates redraw only the
 * progress area through bindDownloadProgress, which styles the button for statuses 1 to 6 and 8
 * and applies a default style to the rest.
 */
package com.vellevel.appstore.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.DateUtil;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.download.SizeConverter;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.DownloadTaskListener;

import java.io.FileNotFoundException;
import java.util.List;

public class MineGameDownloadAdapter extends BaseQuickAdapter<DownloadGameBean, BaseViewHolder> {

    /**
     * May be null; every use checks it first, so without a listener a click only changes the row
     * locally.
     */
    private DownloadTaskListener downloadListener;
    private Context context;


    @Override
    protected void convert(BaseViewHolder helper, DownloadGameBean item) {
        bindItem(helper, item);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindPayloads(holder, position, payloads);
    }

    public MineGameDownloadAdapter(Context context, List<DownloadGameBean> data, DownloadTaskListener listener) {
        super(R.layout.mine_game_download_item, data);
        this.context = context;
        this.downloadListener = listener;
        // The position comes from the long-click callback at press time, not from a capture made
        // at bind time.
        this.setOnItemLongClickListener((adapter, view, position) -> {
            // Shows a two-button dialog in which only the first handler acts, removing the row and
            // notifying the listener; the second leaves the list unchanged.
            DialogFactory.createDualButtonDialog(context, R.string.a_5042,
                    R.string.a_0016,
                    R.string.a_0027,
                    (dialog, which) -> {
                        // The bean is read before remove so that it can still be handed to the
                        // listener after the row is gone.
                        List<DownloadGameBean> data1 = adapter.getData();
                        DownloadGameBean remove = data1.get(position);
                        adapter.remove(position);
                        if (listener != null) {
                            listener.onDownloadCompleted(remove);
                        }
                    },
                    (dialog, which) -> {

                    });

            return false;
        });
    }

    protected void bindItem(BaseViewHolder baseViewHolder, DownloadGameBean gameBean) {

        ImageView icon = baseViewHolder.getView(R.id.ivGameIcon);
        TextView nameText = baseViewHolder.getView(R.id.tvGameName);
        TextView downloadButton = baseViewHolder.getView(R.id.tvStartGame);
        int layoutPosition = baseViewHolder.getLayoutPosition();
        //设置图片
        ImageLoaderHelper.getInstance().displayImageWithPlaceholderAndError(gameBean.getGameAvatar(), icon, R.drawable.img_ketai_default, R.drawable.img_ketai_default);
        nameText.setText(gameBean.getGameName());
        downloadButton.setOnClickListener(v -> {
            // Statuses without a case here, such as 5, make the button do nothing.
            switch (gameBean.getDownloadStatus()) {
                case 0:
                case 4:
                    if (downloadListener != null) {
                        downloadListener.shouldIntercept(gameBean);
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    // The button is restyled and the status set to 4 before onDownloadStarted
                    // runs, so the listener sees status 4 and the row shows the a_5033 look
                    // without waiting for a rebind.
                    downloadButton.setBackgroundResource(R.drawable.round_corner_blue_15px);
                    downloadButton.setText(ResUtil.getString(R.string.a_5033));
                    downloadButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                    gameBean.setDownloadStatus(4);
                    if (downloadListener != null) {
                        downloadListener.onDownloadStarted(gameBean);
                    }
                    break;
                case 6:
                    downloadButton.setBackgroundResource(R.drawable.round_corner_blue_15px);
                    downloadButton.setText(ResUtil.getString(R.string.a_5031));
                    downloadButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                    // When the file is present, the app is installed straight from the stored path
                    // and the restyle above is kept.
                    if (FileUtils.isFileExists(gameBean.getPath())) {
                        try {
                            AppInfoUtil.getInstance(context).installApk(gameBean.getPath(), context);
                        } catch (FileNotFoundException e) {
                            // If installApk still reports the file missing, status 0 is set and
                            // the row rebinds, so bindDownloadProgress draws it through the
                            // default branch and the next click goes to shouldIntercept.
                            gameBean.setDownloadStatus(0);
                            notifyItemChanged(baseViewHolder.getLayoutPosition());
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        // With no file on disk, the row switches to the grey status 3 look and the
                        // bean goes to shouldIntercept, the same path status 8 takes below.
                        downloadButton.setBackgroundResource(R.drawable.round_corner_f2f2f2_15px);
                        downloadButton.setText(ResUtil.getString(R.string.a_5032));
                        gameBean.setDownloadStatus(3);
                        downloadButton.setTextColor(ResUtil.getColor(R.color.color_7c));
                        if (downloadListener != null) {
                            downloadListener.shouldIntercept(gameBean);
                        }
                    }
                    break;
                case 8:
                    downloadButton.setBackgroundResource(R.drawable.round_corner_f2f2f2_15px);
                    downloadButton.setText(ResUtil.getString(R.string.a_5038));
                    // Unlike a rebind at status 3, this keeps the a_5038 text while using the grey
                    // status 3 background.
                    gameBean.setDownloadStatus(3);
                    downloadButton.setTextColor(ResUtil.getColor(R.color.color_7c));
                    if (downloadListener != null) {
                        downloadListener.shouldIntercept(gameBean);
                    }
                    break;
            }
        });
        bindDownloadProgress(baseViewHolder, gameBean);
    }

    public void bindPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; otherwise only the progress area is redrawn.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindDownloadProgress(holder, getData().get(position));
        }
    }

    private void bindDownloadProgress(@NonNull BaseViewHolder holder, DownloadGameBean bean) {
        TextView downloadButton = holder.getView(R.id.tvStartGame);
        TextView progress_count = holder.getView(R.id.tvGameDownloadCount);
        TextView progress_speed = holder.getView(R.id.tvGameDownloadSpeed);
        TextView infoText = holder.getView(R.id.tvGameDownloadInfo);
        ProgressBar progressBar = holder.getView(R.id.progressDown);
        // Each bind first makes the speed text and bar visible and hides the info text, because
        // statuses 5 and 6 hide them and a reused row would otherwise keep that state.
        progress_speed.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        // Max and progress share one byte scale, so the bar fills by ratio. For example, 40,000,000
        // of 100,000,000 bytes shows 40%.
        long scale = bean.getTotalSize() / Integer.MAX_VALUE + 1;
        // The scale keeps both values within int: totals up to Integer.MAX_VALUE give a scale of
        // 1, while 5,000,000,000 bytes gives 5,000,000,000 / 2,147,483,647 = 2, plus 1 = 3, so the
        // max becomes 1,666,666,666.
        progressBar.setMax((int) (bean.getTotalSize() / scale));
        progressBar.setProgress((int) (bean.getSoFarBytes() / scale));
        switch (bean.getDownloadStatus()) {
            // Statuses 1, 2 and 8 show so-far/total bytes with an empty speed line and differ only
            // in button text.
            case 1:
                downloadButton.setBackgroundResource(R.drawable.round_corner_blue_15px);
                downloadButton.setText(ResUtil.getString(R.string.a_5097));
                downloadButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progress_count.setText(SizeConverter.BTrim.convert(bean.getSoFarBytes()) + "/" + SizeConverter.BTrim.convert(bean.getTotalSize()));
                progress_speed.setText("");
                break;
            case 2:
                downloadButton.setBackgroundResource(R.drawable.round_corner_blue_15px);
                downloadButton.setText(ResUtil.getString(R.string.a_5083));
                downloadButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progress_count.setText(SizeConverter.BTrim.convert(bean.getSoFarBytes()) + "/" + SizeConverter.BTrim.convert(bean.getTotalSize()));
                progress_speed.setText("");
                break;
            case 3:
                downloadButton.setBackgroundResource(R.drawable.round_corner_f2f2f2_15px);
                downloadButton.setText(ResUtil.getString(R.string.a_5032));
                downloadButton.setTextColor(ResUtil.getColor(R.color.color_7c));
                progress_count.setText(SizeConverter.BTrim.convert(bean.getSoFarBytes()) + "/" + SizeConverter.BTrim.convert(bean.getTotalSize()));
                // Only status 3 shows a live speed, converted with KBTrim and suffixed per second.
                progress_speed.setText(SizeConverter.KBTrim.convert(bean.getSpeed()) + "/s");
                break;
            case 4:
                downloadButton.setBackgroundResource(R.drawable.round_corner_blue_15px);
                downloadButton.setText(ResUtil.getString(R.string.a_5033));
                downloadButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progress_count.setText(SizeConverter.BTrim.convert(bean.getSoFarBytes()) + "/" + SizeConverter.BTrim.convert(bean.getTotalSize()));
                progress_speed.setText(ResUtil.getString(R.string.a_5036));
                break;
            case 5:
                downloadButton.setBackgroundResource(R.drawable.round_corner_blue_15px);
                downloadButton.setText(ResUtil.getString(R.string.a_5082));
                downloadButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progress_count.setText(SizeConverter.BTrim.convert(bean.getSoFarBytes()) + "/" + SizeConverter.BTrim.convert(bean.getTotalSize()));
                // INVISIBLE rather than GONE keeps the speed slot's space in the layout.
                progress_speed.setVisibility(View.INVISIBLE);
                break;
            case 6:
                downloadButton.setBackgroundResource(R.drawable.round_corner_blue_15px);
                downloadButton.setText(ResUtil.getString(R.string.a_5035));
                downloadButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progress_speed.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.VISIBLE);
                // At status 6 the bar is removed and the info line shows the total size, plus the
                // version when one is set; progress_count then shows the finish time through
                // a_5103, or the a_5110 text when there is no version.
                progressBar.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(bean.getGameVersion())) {
                    infoText.setText(ResUtil.getString(context, R.string.a_5102, SizeConverter.BTrim.convert(bean.getTotalSize()) + "  ", bean.getGameVersion()));
                    progress_count.setText(ResUtil.getString(context, R.string.a_5103, DateUtil.getTimeFormatText(bean.getFinishTime())));
                } else {
                    infoText.setText(SizeConverter.BTrim.convert(bean.getTotalSize()) + "  ");
                    progress_count.setText(ResUtil.getString(R.string.a_5110));
                }
                break;
            case 8:
                downloadButton.setBackgroundResource(R.drawable.round_corner_blue_15px);
                downloadButton.setText(ResUtil.getString(R.string.a_5038));
                downloadButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progress_count.setText(SizeConverter.BTrim.convert(bean.getSoFarBytes()) + "/" + SizeConverter.BTrim.convert(bean.getTotalSize()));
                progress_speed.setText("");
                break;
            // Any status without its own case, including 0, is drawn like status 4.
            default:
                downloadButton.setBackgroundResource(R.drawable.round_corner_blue_15px);
                downloadButton.setText(ResUtil.getString(R.string.a_5033));
                downloadButton.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                progress_count.setText(SizeConverter.BTrim.convert(bean.getSoFarBytes()) + "/" + SizeConverter.BTrim.convert(bean.getTotalSize()));
                progress_speed.setText(ResUtil.getString(R.string.a_5036));
                break;
        }
    }

}
