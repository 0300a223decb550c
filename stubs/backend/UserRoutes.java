// Part of the stand-in for the app store's backend: users and login (api/user/...).
package backend;

import static backend.Backend.ERR_ACCOUNT;
import static backend.Backend.ERR_CAPTCHA;
import static backend.Backend.ERR_LOGIN;
import static backend.Backend.ERR_PARAM;
import static backend.Backend.ERR_TOKEN;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;

/**
 * Wire keys follow the getters the app calls on UserInfoBean (userId, nickName, avatar, sex, age,
 * birthday, constellation, location, sign, userMobile, token, accessToken, operate, countdown, msg,
 * bothStatus, fans, follow, medal, upNumber, upNumberFormat, userNumber, shareInfo), plus the
 * userNickName/userAvatar spellings the app posts to editInfo and reads in other beans.
 */
final class UserRoutes {

    static final int SMS_COUNTDOWN = 60;
    private static final List<String> SMS_OPERATES = Arrays.asList("register", "login", "forgotPassword", "changePassword");

    private UserRoutes() {
    }

    static void register(Backend b) {
        b.route("api/user/checkMobile", UserRoutes::checkMobile);
        b.route("api/user/sendSmsCaptcha", UserRoutes::sendSmsCaptcha);
        b.route("api/user/register", UserRoutes::register);
        b.route("api/user/login", UserRoutes::login);
        b.route("api/user/forgotPassword", r -> resetPassword(r, false));
        b.route("api/user/changePassword", r -> resetPassword(r, true));
        b.route("api/user/info", UserRoutes::info);
        b.route("api/user/editInfo", UserRoutes::editInfo);
        b.route("api/user/logout", UserRoutes::logout);
    }

    /** operate: 1 unknown number (sign up), 2 SMS login (no password set), 3 password login. */
    static Object checkMobile(Req r) {
        String mobile = r.require("mobile");
        JsonObject u = r.store.userByMobile(mobile);
        JsonObject out = new JsonObject();
        out.addProperty("operate", u == null ? 1 : str(u, "password") == null ? 2 : 3);
        out.addProperty("userMobile", mobile);
        return out;
    }

    static Object sendSmsCaptcha(Req r) {
        String mobile = r.require("mobile");
        String operate = r.require("operate");
        if (!SMS_OPERATES.contains(operate)) {
            throw new ApiError(ERR_PARAM, "未知的验证码类型");
        }
        boolean known = r.store.userByMobile(mobile) != null;
        if ("register".equals(operate) && known) {
            throw new ApiError(ERR_ACCOUNT, "该手机号已注册");
        }
        if (!"register".equals(operate) && !known) {
            throw new ApiError(ERR_ACCOUNT, "该手机号未注册");
        }
        String code = r.store.issueCode(mobile, operate);
        System.out.println("[backend] SMS code for " + mobile + " (" + operate + "): " + code);
        JsonObject out = new JsonObject();
        out.addProperty("userMobile", mobile);
        out.addProperty("countdown", SMS_COUNTDOWN);
        out.addProperty("msg", "验证码已发送");
        return out;
    }

    static Object register(Req r) {
        String mobile = r.require("mobile");
        if (r.store.userByMobile(mobile) != null) {
            throw new ApiError(ERR_ACCOUNT, "该手机号已注册");
        }
        if (!r.store.takeCode(mobile, r.param("captcha"))) {
            throw new ApiError(ERR_CAPTCHA, "验证码错误");
        }
        JsonObject u = new JsonObject();
        u.addProperty("userId", r.store.nextId("users", "userId", 10001));
        u.addProperty("mobile", mobile);
        u.addProperty("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.addProperty("sex", 0);
        u.addProperty("createdAt", System.currentTimeMillis());
        r.store.table("users").add(u);
        return loggedIn(r.store, u, r.store.openSession(u));
    }

    /** Password login when "password" (DES hex) is sent, SMS-code login otherwise. */
    static Object login(Req r) {
        String mobile = r.require("mobile");
        String password = r.param("password");
        JsonObject u = r.store.userByMobile(mobile);
        boolean ok;
        if (password != null && !password.isEmpty()) {
            String plain = Backend.desDecode(password);
            ok = u != null && plain != null && plain.equals(str(u, "password"));
        } else {
            ok = u != null && r.store.takeCode(mobile, r.param("captcha"));
        }
        if (!ok) {
            throw new ApiError(ERR_LOGIN, password != null && !password.isEmpty() ? "手机号或密码错误" : "验证码错误");
        }
        return loggedIn(r.store, u, r.store.openSession(u));
    }

    /** forgotPassword (logged out, opens a session) and changePassword (the logged-in user's own phone). */
    static Object resetPassword(Req r, boolean change) {
        String mobile = r.require("mobile");
        JsonObject u = r.store.userByMobile(mobile);
        if (u == null) {
            throw new ApiError(ERR_ACCOUNT, "该手机号未注册");
        }
        if (change && r.requireUser() != u) {
            throw new ApiError(ERR_ACCOUNT, "手机号与当前账号不符");
        }
        String plain = Backend.desDecode(r.require("password"));
        if (plain == null || plain.isEmpty()) {
            throw new ApiError(ERR_PARAM, "密码格式错误");
        }
        if (!r.store.takeCode(mobile, r.param("captcha"))) {
            throw new ApiError(ERR_CAPTCHA, "验证码错误");
        }
        u.addProperty("password", plain);
        return loggedIn(r.store, u, change ? r.store.session(r.token()) : r.store.openSession(u));
    }

    /** Profile of toUserId (the caller when absent) as seen by the caller (or formUserId). */
    static Object info(Req r) {
        JsonObject me = r.user();
        JsonObject viewer = me != null ? me : r.store.user(r.param("formUserId"));
        String to = r.param("toUserId");
        if (to == null || to.isEmpty()) {
            return loggedIn(r.store, r.requireUser(), r.store.session(r.token()));
        }
        JsonObject u = r.store.user(to);
        if (u == null) {
            throw new ApiError(ERR_ACCOUNT, "用户不存在");
        }
        return u == me ? loggedIn(r.store, u, r.store.session(r.token())) : view(r.store, u, viewer);
    }

    /** Writes the fields the app sent (Retrofit omits null ones); empty nick name / avatar are ignored. */
    static Object editInfo(Req r) {
        JsonObject u = r.requireUser();
        String userId = r.param("userId");
        if (userId != null && !userId.isEmpty() && !userId.equals(str(u, "userId"))) {
            throw new ApiError(ERR_TOKEN, "登录已失效，请重新登录");
        }
        String sex = r.param("sex");
        if (sex != null && !sex.isEmpty()) {
            try {
                u.addProperty("sex", Integer.parseInt(sex.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(ERR_PARAM, "参数错误 sex");
            }
        }
        String nick = r.param("userNickName");
        if (nick != null && !nick.trim().isEmpty()) {
            u.addProperty("nickName", nick.trim());
        }
        String avatar = r.param("userAvatar");
        if (avatar != null && !avatar.isEmpty()) {
            u.addProperty("avatar", avatar);
        }
        for (String key : new String[]{"birthday", "location", "sign"}) {
            if (r.param(key) != null) {
                u.addProperty(key, r.param(key));
            }
        }
        return loggedIn(r.store, u, r.store.session(r.token()));
    }

    static Object logout(Req r) {
        r.requireUser();
        r.store.closeSession(r.token());
        return new JsonObject();
    }

    // ---- views ---------------------------------------------------------------------------------

    /** The user's own view: profile plus phone number and the session's token and IM accessToken. */
    static JsonObject loggedIn(Store store, JsonObject u, JsonObject session) {
        JsonObject v = view(store, u, u);
        v.addProperty("userMobile", str(u, "mobile"));
        if (session != null) {
            v.addProperty("token", str(session, "token"));
            v.addProperty("accessToken", str(session, "accessToken"));
        }
        return v;
    }

    /** UserInfoBean of u as seen by viewer (may be null): public profile, counts, follow relation. */
    static JsonObject view(Store store, JsonObject u, JsonObject viewer) {
        String id = str(u, "userId");
        JsonObject v = new JsonObject();
        v.addProperty("userId", id);
        String nick = str(u, "nickName");
        v.addProperty("nickName", nick);
        v.addProperty("userNickName", nick);
        String avatar = store.url(str(u, "avatar"));
        v.addProperty("avatar", avatar);
        v.addProperty("userAvatar", avatar);
        v.addProperty("sex", num(u, "sex", 0));
        String birthday = str(u, "birthday");
        v.addProperty("birthday", birthday == null ? "" : birthday);
        LocalDate born = date(birthday);
        v.addProperty("age", born == null ? "" : String.valueOf(Period.between(born, LocalDate.now()).getYears()));
        v.addProperty("constellation", born == null ? "" : constellation(born));
        v.addProperty("location", orEmpty(str(u, "location")));
        v.addProperty("sign", orEmpty(str(u, "sign")));
        int fans = 0;
        int follow = 0;
        for (JsonObject f : store.table("follows")) {
            fans += id.equals(str(f, "toUserId")) ? 1 : 0;
            follow += id.equals(str(f, "fromUserId")) ? 1 : 0;
        }
        v.addProperty("fans", fans);
        v.addProperty("follow", follow);
        v.addProperty("bothStatus", bothStatus(store, viewer, u));
        int up = num(u, "upNumber", 0);
        v.addProperty("upNumber", up);
        v.addProperty("upNumberFormat", up >= 10000 ? String.format("%.1f万", up / 10000.0) : String.valueOf(up));
        v.addProperty("userNumber", str(u, "userNumber") != null ? str(u, "userNumber") : id);
        JsonArray medals = new JsonArray();
        for (JsonObject m : store.table("userMedals")) {
            if (id.equals(str(m, "userId"))) {
                medals.add(MeRoutes.view(store, m));
            }
        }
        v.add("medal", medals);
        JsonObject share = new JsonObject();
        JsonObject appShare = store.object("appConfig").getAsJsonObject("share");
        share.addProperty("switch", num(appShare, "status", 0));
        share.addProperty("title", nick);
        share.addProperty("content", orEmpty(str(u, "sign")));
        share.addProperty("pic", avatar);
        share.addProperty("url", store.url("files/help.html?userId=" + id));
        v.add("shareInfo", share);
        return v;
    }

    /** 3 mutual, 2 viewer follows u, 1 not following, 0 no viewer or u is the viewer. */
    static int bothStatus(Store store, JsonObject viewer, JsonObject u) {
        if (viewer == null || viewer == u) {
            return 0;
        }
        boolean out = follows(store, str(viewer, "userId"), str(u, "userId"));
        boolean in = follows(store, str(u, "userId"), str(viewer, "userId"));
        return out && in ? 3 : out ? 2 : 1;
    }

    static boolean follows(Store store, String from, String to) {
        for (JsonObject f : store.table("follows")) {
            if (from.equals(str(f, "fromUserId")) && to.equals(str(f, "toUserId"))) {
                return true;
            }
        }
        return false;
    }

    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    static String constellation(LocalDate d) {
        int m = d.getMonthValue() - 1;
        return SIGNS[d.getDayOfMonth() >= SIGN_START[m] ? m : (m + 11) % 12];
    }

    private static LocalDate date(String s) {
        try {
            return s == null || s.isEmpty() ? null : LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
