package com.vellevel.appstore.common.startup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.DESUtils;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.PermissionUtils;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.android.lib.utils.permission.PermissionChecker;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.project.preferences.StoragePaths;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.download.DownloadFileUtil;
import com.vellevel.appstore.utils.ApiRequestHelper;
import com.vellevel.appstore.utils.DeviceInfoHelper;
import com.vellevel.appstore.utils.Navigator;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StartupHelper extends PermissionChecker {

    private static MaterialDialog permissionDialog;

    public static void checkPermissions(BaseMvpActivity activity) {
        Activity wrappedActivity = new WeakReference<Activity>(activity).get();
        if (wrappedActivity == null || wrappedActivity.isFinishing()) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        requestPermission(wrappedActivity, (permissions, granted) -> {
            uploadDeviceInfo(wrappedActivity);
            if (granted) {
                runFirstLaunchTasks(wrappedActivity);
            } else {
                try {
                    if (wrappedActivity != null) {
                        permissionDialog = DialogFactory.showConfirmDialog(wrappedActivity, R.string.a_1167,
                                (dialog, which) -> {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (permissionDialog == dialog) {
                                        permissionDialog = null;
                                    }
                                    PermissionUtils.applyPermission(wrappedActivity, "com.evmebex.project");
                                },
                                (dialog, which) -> {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (permissionDialog == dialog) {
                                        permissionDialog = null;
                                    }
                                });
                        // The static field must not hold the dialog, and so the activity, past
                        // the activity's destroy.
                        final MaterialDialog shown = permissionDialog;
                        DialogFactory.onDestroyed(wrappedActivity, () -> {
                            if (permissionDialog == shown) {
                                permissionDialog = null;
                            }
                        });
                    }
                } catch (Exception e) {
                    if (wrappedActivity != null) {
                        ToastUtil.showToast(wrappedActivity, wrappedActivity.getResources().getString(R.string.a_1167));
                    }
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION);

    }

    public static void runFirstLaunchTasks(Context context) {
        if (PreferenceHelper.getBoolean(context, "first_in_app", true)) {
            PreferenceHelper.saveBoolean(context, "first_in_app", false);
            clearAppCache();
        }
    }

    private static void clearAppCache() {
        RxUtils.io(null, new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object[] objects) {
                return clearAppCaches(objects);
            }

            @Override
            public void onNext(Object object) {
                handleResult((String) object);
            }

            public String clearAppCaches(Object... objs) {
                try {
                    FileUtils.deleteDir(StoragePaths.getAppDir(AppMaster.getInstance().getAppContext()));
                    DownloadFileUtil.deleteTempFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            public void handleResult(String result) {
            }
        });
    }

    public static void uploadDeviceInfo(Activity activity) {
        RxUtils.newThread((LifecycleProvider) activity, 2000L, new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object[] objects) {
                return loadDeviceInfo(objects);
            }

            @Override
            public Object getDefault() {
                return emptyResult();
            }

            @Override
            public void onNext(Object object) {
                handleResult((String) object);
            }

            public String emptyResult() {
                return "";
            }

            public String loadDeviceInfo(Object... objs) {
                return encodeDeviceInfo(activity.getApplicationContext());
            }

            public void handleResult(String result) {
                if (!StringUtils.isEmpty(result)) {
                    ApiRequestHelper.sendRequest(activity, result);
                }
            }
        }, new Object[0]);
    }

    // Collects device details allowed by the granted permissions as JSON and DES-encodes it
    private static String encodeDeviceInfo(Context context) {
        Map<String, String> deviceInfo = new HashMap<>(70);

        deviceInfo.put("imei", DeviceInfoHelper.getUuid());
        deviceInfo.put("deviceId", DeviceInfoHelper.getDeviceId());
        deviceInfo.putAll(DeviceInfoHelper.getDeviceInfo());
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            deviceInfo.putAll(DeviceInfoHelper.getSimInfo());
        }
        if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            deviceInfo.putAll(DeviceInfoHelper.getCellInfo());
        }
        if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            deviceInfo.putAll(DeviceInfoHelper.getLocationInfo());
        }
        if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            deviceInfo.putAll(DeviceInfoHelper.getWifiInfo());
        }

        String channel = AppMaster.getInstance().getChannel();
        if (!StringUtils.isEmptyOrNullStr(channel)) {
            deviceInfo.put("chanel", channel);
        }

        return DESUtils.encode("DES_KEY_PLACEHOLDER", new Gson().toJson(deviceInfo));
    }


    public static void checkLogin(final Activity activity, final Consumer<Boolean> consumer, String eventPoint) {
        try {
            if (UserSession.getInstance().isLoggedIn()) {
                if (null != consumer) {
                    consumer.accept(true);
                }
            } else {
                if (null != activity) {
                    Navigator.openLoginWithPoint(activity, eventPoint);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", "checkLogined Exception    ==  " + e);
        }
    }

    public static void checkLogin(final Activity activity, final Consumer<Boolean> consumer) {
        checkLogin(activity, consumer, "");
    }

}
