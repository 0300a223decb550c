package com.vellevel.appstore.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.share.bean.ShareMedalDetail;

import java.util.ArrayList;

/**
 * User data returned by the user endpoints (check, SMS, login, profile, follow lists). The login
 * calls also fill token/accessToken/userMobile, the phone check fills operate, and the SMS call
 * fills countdown and msg.
 */
public class UserInfoBean implements Parcelable {

    private String userId;
    private String nickName;
    private String avatar;
    private int sex;
    private String age;
    private String birthday;
    private String constellation;
    private String location;
    private String sign;
    private String userMobile;
    private String token;
    private String accessToken;
    /**
     * Phone check result: 1 unknown number (register), 2 SMS login, 3 password login.
     */
    private int operate;
    private int countdown;
    private String msg;
    /**
     * Follow relation to the viewer: 3 mutual, 2 following, 1 not following, 0 none.
     */
    private int bothStatus;
    private String fans;
    private String follow;
    private ArrayList<ShareMedalDetail> medal;
    private int upNumber;
    private String upNumberFormat;
    private String userNumber;
    private ShareInfoBean shareInfo;

    public UserInfoBean() {
    }

    protected UserInfoBean(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        age = in.readString();
        birthday = in.readString();
        constellation = in.readString();
        location = in.readString();
        sign = in.readString();
        userMobile = in.readString();
        token = in.readString();
        accessToken = in.readString();
        operate = in.readInt();
        countdown = in.readInt();
        msg = in.readString();
        bothStatus = in.readInt();
        fans = in.readString();
        follow = in.readString();
        medal = in.createTypedArrayList(ShareMedalDetail.CREATOR);
        upNumber = in.readInt();
        upNumberFormat = in.readString();
        userNumber = in.readString();
        shareInfo = in.readParcelable(ShareInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeString(age);
        dest.writeString(birthday);
        dest.writeString(constellation);
        dest.writeString(location);
        dest.writeString(sign);
        dest.writeString(userMobile);
        dest.writeString(token);
        dest.writeString(accessToken);
        dest.writeInt(operate);
        dest.writeInt(countdown);
        dest.writeString(msg);
        dest.writeInt(bothStatus);
        dest.writeString(fans);
        dest.writeString(follow);
        dest.writeTypedList(medal);
        dest.writeInt(upNumber);
        dest.writeString(upNumberFormat);
        dest.writeString(userNumber);
        dest.writeParcelable(shareInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    /** fastjson fills the bean through its setters, e.g. from a vellevel://enteruser link. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getOperate() {
        return operate;
    }

    public int getCountdown() {
        return countdown;
    }

    public String getMsg() {
        return msg;
    }

    public int getBothStatus() {
        return bothStatus;
    }

    public void setBothStatus(int bothStatus) {
        this.bothStatus = bothStatus;
    }

    public String getFans() {
        return fans;
    }

    public String getFollow() {
        return follow;
    }

    public ArrayList<ShareMedalDetail> getMedal() {
        return medal;
    }

    public int getUpNumber() {
        return upNumber;
    }

    public String getUpNumberFormat() {
        return upNumberFormat;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }
}
