package com.vellevel.appstore.common;

import com.evmebex.android.lib.sharedperfence.BaseSharedPerferenceOperation;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.BadgeCounts;
import com.vellevel.appstore.R;

public class UserSession extends BaseSharedPerferenceOperation {

    private static UserSession instance;

    @Override
    protected String getTag() {
        return "user_state";
    }

    private final String tokenKey = "access_token";
    private final String userIdKey = "hx_user_id";              //用户id
    private final String userTokenKey = "hx_user_token";        //用户token
    private final String userNickKey = "hx_user_nick";          //用户昵称
    private final String userGouhaoKey = "user_gouhao";         //用户狗号
    private final String userMarksKey = "user_markss";
    private final String userPhoneKey = "user_phone";           //用户电话
    private final String uniquePhoneKey = "unique_phone";       //唯一号码
    private final String loginTypeKey = "user_login_type";      //登陆类型

    // When set, the session counts as logged in and the user id reads as "9"
    private static boolean mockUserEnabled = false;

    public boolean isLoggedIn() {
        String userId = getUserId();
        String userToken = getUserToken();
        return mockUserEnabled || (!StringUtils.isEmptyOrNullStr(userId) && !StringUtils.isEmptyOrNullStr(userToken));
    }

    public boolean isCurrentUser(String userId) {
        return isLoggedIn() && !StringUtils.isEmpty(userId) && userId.equals(UserSession.getInstance().getUserId());
    }

    public String getNickname() {
        return readString(AppStoreApplication.getInstance().getApplicationContext(), userNickKey + getUserId(), AppStoreApplication.getInstance().getResources().getString(R.string.a_0127));
    }

    public synchronized void setNickname(String nickname) {
        write(AppStoreApplication.getInstance().getApplicationContext(), userNickKey + getUserId(), nickname == null ? "" : nickname);
    }

    public synchronized void setAccessToken(String accessToken) {
        write(AppStoreApplication.getInstance().getApplicationContext(), tokenKey + getUserId(), accessToken == null ? "" : accessToken);
    }

    public synchronized void setPhone(String phone) {
        write(AppStoreApplication.getInstance().getApplicationContext(), userPhoneKey, phone == null ? "" : phone);
    }

    public void setBirthday(String birthday) {
        write(AppStoreApplication.getInstance().getApplicationContext(), "user_birthday" + getUserId(), birthday == null ? "" : birthday);
    }

    public void setLocation(String location) {
        write(AppStoreApplication.getInstance().getApplicationContext(), "user_loction" + getUserId(), location == null ? "" : location);
    }

    public void setSign(String sign) {
        write(AppStoreApplication.getInstance().getApplicationContext(), "user_sign" + getUserId(), sign == null ? "" : sign);
    }

    public void setSex(int sex) {
        write(AppStoreApplication.getInstance().getApplicationContext(), "user_sex" + getUserId(), sex);
    }

    public int getSex() {
        return readInt(AppStoreApplication.getInstance().getApplicationContext(), "user_sex" + getUserId(), 0);
    }

    public void setAge(String age) {
        write(AppStoreApplication.getInstance().getApplicationContext(), "user_age" + getUserId(), age == null ? "" : age);
    }

    public synchronized void setUniquePhone(String uniquePhone) {
        write(AppStoreApplication.getInstance().getApplicationContext(), uniquePhoneKey, uniquePhone == null ? "" : uniquePhone);
    }

    public String getUserId() {
        String userId = (readString(AppStoreApplication.getInstance().getApplicationContext(), userIdKey, ""));
        BadgeCounts.getInstance().setMark(userId);
        return mockUserEnabled ? "9" : userId;
    }

    public synchronized void setUserId(String userId) {
        BadgeCounts.getInstance().setMark(userId);
        if (!StringUtils.isEmpty(userId)) {
            UserSession.getInstance().write(AppStoreApplication.getInstance().getApplicationContext(), userIdKey, userId);
        } else {
            UserSession.getInstance().delete(AppStoreApplication.getInstance().getApplicationContext(), userIdKey);
        }
    }

    public String getUserToken() {
        return readString(AppStoreApplication.getInstance().getApplicationContext(), userTokenKey, "");
    }

    public synchronized void setUserToken(String token) {
        if (!StringUtils.isEmpty(token)) {
            UserSession.getInstance().write(AppStoreApplication.getInstance().getApplicationContext(), userTokenKey, token);
        } else {
            UserSession.getInstance().delete(AppStoreApplication.getInstance().getApplicationContext(), userTokenKey);
        }
    }


    public synchronized void logout() {
        setUserToken(null);
        setUserId(null);
        setPhone(null);
        setNickname(null);
        setAvatar(null);
        setAge(null);
        setSex(0);
        setLocation(null);
        setSign(null);
        setBirthday(null);
        setUniquePhone(null);

        setAccessToken(null);
        AppStoreApplication.getInstance().releaseOssUploadManager();
    }


    public String getAvatar() {
        return readString(AppStoreApplication.getInstance().getApplicationContext(), "user_avatar" + getUserId(), "");
    }

    public void setAvatar(String avatar) {
        write(AppStoreApplication.getInstance().getApplicationContext(), "user_avatar" + getUserId(), avatar == null ? "" : avatar);
    }


    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

}
