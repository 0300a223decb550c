// Part of the stand-in for the app store's backend: start-up calls (api/system/...).
package backend;

import static backend.Backend.ERR_PARAM;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

final class SystemRoutes {

    private SystemRoutes() {
    }

    static void register(Backend b) {
        b.route("api/system/getAppConfig", SystemRoutes::appConfig);
        b.route("api/system/getAppVersion", SystemRoutes::appVersion);
        b.route("api/system/syncDeviceInfo", SystemRoutes::syncDeviceInfo);
        b.route("api/user/getUserConfig", SystemRoutes::appConfig);
        b.route("api/user/autoFollowSwitch", SystemRoutes::autoFollowSwitch);
    }

    /** The caller's auto-follow mode (operate: 1 off, 2 on), read back by getUserConfig. */
    static Object autoFollowSwitch(Req r) {
        JsonObject user = r.requireUser();
        if (!user.has("config")) {
            user.add("config", new JsonObject());
        }
        user.getAsJsonObject("config").addProperty("auto_follow_switch", r.intParam("operate", 1));
        return new JsonObject();
    }

    /**
     * AppConfigBean: the seed's appConfig, with the caller's own settings (users[].config, written by
     * later endpoints such as autoFollowSwitch / priorityDownloadLine) laid over it; URLs made absolute.
     */
    static Object appConfig(Req r) {
        JsonObject config = r.store.object("appConfig").deepCopy();
        JsonObject user = r.user();
        if (user != null && user.has("config")) {
            for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("config").entrySet()) {
                config.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (config.has("downloadLine")) {
            for (JsonElement line : config.getAsJsonArray("downloadLine")) {
                absolute(r.store, line.getAsJsonObject(), "url");
            }
        }
        if (config.has("priority_download_line")) {
            absolute(r.store, config.getAsJsonObject("priority_download_line"), "url");
        }
        return config;
    }

    /**
     * UpdateResponse: the seed's appVersion when its version_code is above the caller's versionCode
     * (apk_url absolute, target_size from the served file when it exists); {} when up to date.
     */
    static Object appVersion(Req r) {
        int callerCode = r.intParam("versionCode", 0);
        JsonObject latest = r.store.object("appVersion");
        if (num(latest, "version_code", 0) <= callerCode) {
            return new JsonObject();
        }
        JsonObject out = latest.deepCopy();
        String apk = str(latest, "apk_url");
        if (apk != null && apk.startsWith("files/")) {
            Path file = r.store.file(apk.substring("files/".length()));
            if (Files.isRegularFile(file)) {
                try {
                    out.addProperty("target_size", String.format("%.1fM", Files.size(file) / 1048576.0));
                } catch (IOException ignored) {
                    // keep the seed's size
                }
            }
        }
        absolute(r.store, out, "apk_url");
        return out;
    }

    /** allInfo is the device JSON DES-encoded by StartupHelper; kept in the "devices" table. */
    static Object syncDeviceInfo(Req r) {
        String plain = Backend.desDecode(r.require("allInfo"));
        JsonObject device;
        try {
            device = plain == null ? null : JsonParser.parseString(plain).getAsJsonObject();
        } catch (RuntimeException e) {
            device = null;
        }
        if (device == null) {
            throw new ApiError(ERR_PARAM, "设备信息格式错误");
        }
        JsonObject user = r.user();
        JsonObject row = new JsonObject();
        row.addProperty("userId", user == null ? null : str(user, "userId"));
        row.addProperty("receivedAt", System.currentTimeMillis());
        row.add("info", device);
        r.store.table("devices").add(row);
        return new JsonObject();
    }

    private static void absolute(Store store, JsonObject o, String key) {
        if (o != null && str(o, key) != null) {
            o.addProperty(key, store.url(str(o, key)));
        }
    }
}
