package com.vellevel.appstore.common.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.project.utils.PathUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.core.bean.UpdateResponse;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.utils.ApkHelper;

import java.io.FileNotFoundException;

/**
 * 类UpdateDialogBuilder的实现描述：更新对话框构造器
 *
 */
public class UpdateDialogBuilder extends MaterialDialog.Builder {

	String updateLog;
	String updateTitle;
	String targetSize;
	String newVersion;
	String apkUrl;
	String message;
	private UpdateResponse updateResponse = null;
	public Context hostContext = null;
	private boolean forceUpdate = false;
	/**
	 * 是否已经点击开始下载
	 */
	public static boolean downloadStarted = false;


	public UpdateDialogBuilder(Context context) {
		super(context);
	}

	/**
	 * 设置升级信息,并通过{@link #fillFromResponse()}更新对话框
	 */
	public UpdateDialogBuilder setUpdateResponse(UpdateResponse ur) {
		// The response must be stored first, because fillFromResponse reads it from the field.
		this.updateResponse = ur;
		return fillFromResponse();
	}

	/**
	 * 把升级信息应用到当前对话框上
	 */
	private UpdateDialogBuilder fillFromResponse() {
		if (updateResponse != null) {
			newVersion = updateResponse.getNew_version();
			updateLog = updateResponse.getUpdate_log();
			updateTitle = updateResponse.getUpdate_title();
			targetSize = updateResponse.getTarget_size();
			apkUrl = updateResponse.getApk_url();
		}
		// Only the value 1 forces the update. Any other value keeps the dialog cancelable and
		// shows the negative button.
		forceUpdate = updateResponse.getForce_update() == 1;
		String version = ApkHelper.appendChannel(newVersion);
		// message is the local APK path: the download dir plus the channel-tagged version plus a
		// string suffix. It is the file that gets installed and also the download target.
		message = PathUtils.getDownloadDir(context) + version + ResUtil.getString(R.string.a_3519);
		if (!TextUtils.isEmpty(updateLog)) {
			content(updateLog);
		}

		if (!TextUtils.isEmpty(updateTitle)) {
			title(updateTitle);
		}

		if (ApkHelper.installNewVersion(context)) {
			positiveText(ResUtil.getString(R.string.a_2437));
		} else {
			positiveText(ResUtil.getString(R.string.a_4058));
		}
		if (!forceUpdate) {
			negativeText(ResUtil.getString(R.string.a_0027));
		} else {
			positiveText(ResUtil.getString(R.string.a_4058));
		}
		negativeColor(ResUtil.getColor(context, R.color.style_primary_color2))
				.positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
				.onPositive((dialog, which) -> {
					// In force-update mode the dialog stays open after the positive button is
					// pressed.
					if (!forceUpdate) {
						dialog.dismiss();
					}

					// When ApkHelper.installNewVersion is true, the file at message is installed.
					// Otherwise it is downloaded to that same path.
					if (ApkHelper.installNewVersion(context)) {
						try {
							//直接进行安装包安装
							AppInfoUtil.getInstance(context).installApk(message, context);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						// This is set before the network check. Only the negative button sets it
						// back to false.
						downloadStarted = true;
						// Network type 1 shows the a_5111 toast instead of starting a download.
						if (DeviceUtils.getNetworkType(AppStoreApplication.appContext) == 1) {
							ToastUtil.showLongToastById(context, R.string.a_5111);
						} else {
							DownloadManager.getInstance().startDownloadWithUrl(message, apkUrl, (Activity) context, (error) -> {
								ToastUtil.showLongToastById(context, R.string.a_5111);
							}, (apkFileDownloadTask) -> {
								LogUtils.i("", "下载完成..." + apkFileDownloadTask.getTargetFilePath());
							});
						}
					}
				})
				.onNegative((dialog, which) -> {
					dialog.dismiss();
					downloadStarted = false;
				})
				.cancelable(!forceUpdate)
				.autoDismiss(!forceUpdate);
		return this;
	}

}
