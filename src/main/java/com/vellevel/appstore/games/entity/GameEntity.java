/*
 * Holds one game's catalog data, download progress and list-display flags, filled from JSON
 * through Gson's @SerializedName mappings and passed between Android components as a Parcelable.
 * Most members are plain accessors. The logic sits in three methods: getTagsString joins tag names
 * for display, getItemType turns flag into a list item type, and getDownloadUrl picks the URL to
 * fetch, possibly reordering downloadUrlList in place using the prefix from the cached settings.
 * The Parcel constructor and writeToParcel share one fixed field order after the superclass
 * fields, so the two must always change together.
 */
package com.vellevel.appstore.games.entity;

import android.os.Parcel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.download.bean.FileUrlEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.recommend.bean.ComKeyValue;
import com.vellevel.appstore.recommend.bean.SpecialBaseBean;
import com.vellevel.appstore.settings.util.SettingsActivityCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameEntity extends SpecialBaseBean implements MultiItemEntity {

    /**
     * Game state codes are Strings, matching the String type of state, so any comparison against
     * state has to use equals rather than ==.
     */
    public static final String KEY_GAME_STATE_DOWNLOAD = "2";
    public static final String KEY_GAME_STATE_ORDER = "3";

    public final static int DOWNLOAD_GAME_TYPE_APK = 1;
    public final static int DOWNLOAD_GAME_TYPE_OBB = 2;

    /**
     * Raw list item type, read through getItemType, which maps the unset value 0 to 1.
     */
    private int flag;

    /**
     * Gson fills id from the JSON key gameId; each annotated field below is renamed the same way,
     * so the Java names differ from the wire names.
     */
    @SerializedName("gameId")
    private String id;
    @SerializedName("gameState")
    private String state;
    @SerializedName("gameName")
    private String name;
    @SerializedName("gameLogo")
    private String icon;
    @SerializedName("gameIntroduce")
    private String introduce;
    /**
     * Unlike its String neighbours, type is an int read from the JSON key gamePlatformId.
     */
    @SerializedName("gamePlatformId")
    private int type;
    /**
     * May be null, empty, or hold null tags or blank names; getTagsString copes with each of
     * these.
     */
    @SerializedName("gameTags")
    private List<GameTags> tags;


    private String packageName;
    private String apkHash;

    /**
     * 下载链接
     */
    private String downloadUrl;
    private String parentId;

    /**
     *  游戏综合评分
     */
    private float score;

    /**
     * 游戏画面评分
     */
    private float frame;


    /**
     * 游戏音乐评分
     */
    private float music;

    /**
     * 游戏操作评分
     */
    private float operation;

    /**
     * 是否好玩
     */
    private float play;

    private String gameSize;
    private String gameVersion;

    private int gameVersionCode;

    /**
     * Kept as a long, like soFarBytes below, so byte counts above Integer.MAX_VALUE (about 2 GB)
     * still fit.
     */
    private long totalSize;

    private long soFarBytes;

    private int speed;
    private int status;

    private String lastOpenTime;

    private String downloadTime;
    private String gameDuration;
    private String obbPath;

    /**
     * 游戏好友
     */
    private List<UserInfoBean> userList;
    private int userCount;
    private String apkHeadHash;
    private long apkHeadLength;
    /**
     * getDownloadUrl may clear and refill this list in place, so any other holder of the same list
     * object sees the new order.
     */
    private List<FileUrlEntity> downloadUrlList;
    private int miniVersion;

    private int follow;

    private int isOrder;
    private String gameCover;

    private int isGoogle;
    /**
     * The explicit 0 is only the default for new instances; unparceling overwrites it with the
     * written value.
     */
    private int assistToolsType = 0;

    /**
     * When non-empty, getDownloadUrl returns this ahead of both downloadUrlList and downloadUrl.
     */
    private String lastDownloadUrl;

    private int downloadType;

    /**
     * Defaults to true, so a new instance reports installed until setInstall(false) is called or a
     * parcel carries false.
     */
    private boolean install = true;
    private boolean isAd = false;

    public GameEntity() {
    }

    /**
     * Reads the superclass fields first, then every field in exactly the order writeToParcel
     * writes them; one read out of place shifts all later reads and corrupts the rest of the
     * object.
     */
    protected GameEntity(Parcel in) {
        super(in);
        flag = in.readInt();
        id = in.readString();
        state = in.readString();
        name = in.readString();
        icon = in.readString();
        type = in.readInt();
        introduce = in.readString();
        // createTypedArrayList returns null when a null list was written, so tags, userList and
        // downloadUrlList can be null after unparceling.
        tags = in.createTypedArrayList(GameTags.CREATOR);
        packageName = in.readString();
        apkHash = in.readString();
        downloadUrl = in.readString();
        parentId = in.readString();
        score = in.readFloat();
        frame = in.readFloat();
        music = in.readFloat();
        operation = in.readFloat();
        play = in.readFloat();
        gameSize = in.readString();
        gameVersion = in.readString();
        gameVersionCode = in.readInt();
        totalSize = in.readLong();
        soFarBytes = in.readLong();
        speed = in.readInt();
        status = in.readInt();
        lastOpenTime = in.readString();
        downloadTime = in.readString();
        gameDuration = in.readString();
        obbPath = in.readString();
        userList = in.createTypedArrayList(UserInfoBean.CREATOR);
        userCount = in.readInt();
        apkHeadHash = in.readString();
        apkHeadLength = in.readLong();
        downloadUrlList = in.createTypedArrayList(FileUrlEntity.CREATOR);
        miniVersion = in.readInt();
        isGoogle = in.readInt();
        assistToolsType = in.readInt();
        lastDownloadUrl = in.readString();
        follow = in.readInt();
        isOrder = in.readInt();
        gameCover = in.readString();
        downloadType = in.readInt();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        install = in.readByte() != 0;
        isAd = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public List<GameTags> getTags() {
        return tags;
    }

    /**
     * Builds a slash-separated label from trimmed tag names, e.g. names "RPG ", null, " " and
     * "Online" give "RPG/Online".
     */
    public String getTagsString() {
        String tagString = "";
        // A null or empty list yields the fixed placeholder text instead of an empty string.
        if (tags == null || tags.size() == 0) {
            tagString = "暂无标签";
        } else {
            for (GameTags tag : tags) {
                // Skips null tags, null names and names that are empty after trimming, so none of
                // these produce stray slashes.
                if (tag != null && tag.getTagName() != null && !StringUtils.isEmpty(tag.getTagName().trim())) {
                    tagString += tag.getTagName().trim() + "/";
                }
            }
            // Drops the trailing slash; when tags exist but every name was skipped, nothing was
            // appended and the result stays "".
            if (tagString.length() > 0) {
                tagString = tagString.substring(0, tagString.length() - 1);
            }
        }
        return tagString;

    }

    public void setTags(List<GameTags> tags) {
        this.tags = tags;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The stored value is returned by getDownloadUrl only when lastDownloadUrl is empty and
     * downloadUrlList is null or empty.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getFrame() {
        return frame;
    }

    public String getGameDuration() {
        return gameDuration;
    }

    public void setGameDuration(String gameDuration) {
        this.gameDuration = gameDuration;
    }

    public void setFrame(float frame) {
        this.frame = frame;
    }

    public float getMusic() {
        return music;
    }

    public void setMusic(float music) {
        this.music = music;
    }

    public float getOperation() {
        return operation;
    }

    public void setOperation(float operation) {
        this.operation = operation;
    }

    public float getPlay() {
        return play;
    }

    public void setPlay(float play) {
        this.play = play;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public int getGameVersionCode() {
        return gameVersionCode;
    }

    public void setGameVersionCode(int gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(String lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public String getObbPath() {
        return obbPath;
    }

    public void setObbPath(String obbPath) {
        this.obbPath = obbPath;
    }

    public String getGameSize() {
        return gameSize;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public String getGameCover() {
        return gameCover;
    }

    public void setGameCover(String gameCover) {
        this.gameCover = gameCover;
    }

    public String getApkHash() {
        return apkHash;
    }

    public void setApkHash(String apkHash) {
        this.apkHash = apkHash;
    }

    @Override
    public int getItemType() {
        // Maps the default flag 0 to item type 1 and passes other values through, e.g. flag 3
        // gives 3, so 0 is never returned.
        return flag == 0 ? 1 : flag;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }



    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public List<UserInfoBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfoBean> userList) {
        this.userList = userList;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getApkHeadHash() {
        return apkHeadHash;
    }

    public void setApkHeadHash(String apkHeadHash) {
        this.apkHeadHash = apkHeadHash;
    }

    public long getApkHeadLength() {
        return apkHeadLength;
    }

    public void setApkHeadLength(long apkHeadLength) {
        this.apkHeadLength = apkHeadLength;
    }

    public List<FileUrlEntity> getDownloadUrlList() {
        return downloadUrlList;
    }

    public void setDownloadUrlList(List<FileUrlEntity> downloadUrlList) {
        this.downloadUrlList = downloadUrlList;
    }

    public int getMiniVersion() {
        return miniVersion;
    }

    public void setMiniVersion(int miniVersion) {
        this.miniVersion = miniVersion;
    }

    public int getIsGoogle() {
        return isGoogle;
    }

    public void setIsGoogle(int isGoogle) {
        this.isGoogle = isGoogle;
    }

    public int getAssistToolsType() {
        return assistToolsType;
    }

    public void setAssistToolsType(int assistToolsType) {
        this.assistToolsType = assistToolsType;
    }

    public String getLastDownloadUrl() {
        return lastDownloadUrl;
    }

    public void setLastDownloadUrl(String lastDownloadUrl) {
        this.lastDownloadUrl = lastDownloadUrl;
    }

    /**
     * Picks the URL by precedence: a non-empty lastDownloadUrl wins, then the first entry of a
     * non-empty downloadUrlList, and only otherwise the plain downloadUrl field.
     */
    public String getDownloadUrl() {
        String url = downloadUrl;
        if (!StringUtils.isEmpty(lastDownloadUrl)) {
            url = lastDownloadUrl;
        } else if (downloadUrlList != null && !downloadUrlList.isEmpty()) {
            // Reads the cached setting with the application context; when it is null the list is
            // left in its current order and its first entry is used.
            ComKeyValue setting = SettingsActivityCache.getSettingActivity(AppMaster.getInstance().getAppContext());
            if (setting != null) {
                // the last url matching the configured prefix goes first, the rest sorted after it
                FileUrlEntity countryUrl = null;
                // Example with prefix P and list [A(P...), B, C(P...)]: A becomes countryUrl; B
                // goes to temp; C pushes A into temp and becomes countryUrl; temp [B, A] is
                // sorted, then C is put in front, so C's URL is returned.
                List<FileUrlEntity> temp = new ArrayList<>();
                for (FileUrlEntity u : downloadUrlList) {
                    // Null entries and entries with empty URLs never count as matches, so they
                    // land in temp and are sorted with the rest.
                    if (u == null || StringUtils.isEmpty(u.getUrl()) || !u.getUrl().startsWith(setting.getUrl())) {
                        temp.add(u);
                    } else {
                        // An earlier match is demoted into temp each time a later match appears,
                        // so only the last match keeps the front slot.
                        if (countryUrl != null) {
                            temp.add(countryUrl);
                        }
                        countryUrl = u;
                    }
                }
                // Uses FileUrlEntity's natural ordering, which requires it to be Comparable for
                // this call to compile.
                Collections.sort(temp);
                if (countryUrl != null) {
                    temp.add(0, countryUrl);
                }
                // Writes the new order back into the field's own list instead of replacing it, so
                // the reorder persists on this object.
                downloadUrlList.clear();
                downloadUrlList.addAll(temp);
            }
            // Reached only with a non-empty list; returns the URL of whichever entry is now first.
            url = downloadUrlList.get(0).getUrl();
        }
        return url;
    }

    @Override
    public String toString() {
        return "GameEntity{" +
                "flag=" + flag +
                ", id='" + id + '\'' +
                ", state='" + state + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type +
                ", introduce='" + introduce + '\'' +
                ", tags=" + tags +
                ", packageName='" + packageName + '\'' +
                ", apkHash='" + apkHash + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", parentId='" + parentId + '\'' +
                ", score=" + score +
                ", frame=" + frame +
                ", music=" + music +
                ", operation=" + operation +
                ", play=" + play +
                ", gameSize='" + gameSize + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", gameVersionCode=" + gameVersionCode +
                ", totalSize=" + totalSize +
                ", soFarBytes=" + soFarBytes +
                ", speed=" + speed +
                ", status=" + status +
                ", lastOpenTime='" + lastOpenTime + '\'' +
                ", downloadTime='" + downloadTime + '\'' +
                ", obbPath='" + obbPath + '\'' +
                ", userList=" + userList +
                ", userCount=" + userCount +
                ", apkHeadHash='" + apkHeadHash + '\'' +
                ", apkHeadLength=" + apkHeadLength +
                ", downloadUrlList=" + downloadUrlList +
                ", miniVersion=" + miniVersion +
                ", lastDownloadUrl='" + lastDownloadUrl + '\'' +
                ", follow=" + follow +
                ", isOrder=" + isOrder +
                ", gameCover='" + gameCover + '\'' +
                ", downloadType=" + downloadType +
                ", install=" + install +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, matching the super(in) call that starts the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.flag);
        dest.writeString(this.id);
        dest.writeString(this.state);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.type);
        dest.writeString(this.introduce);
        // writeTypedList records a null list so that createTypedArrayList can return null on the
        // reading side.
        dest.writeTypedList(this.tags);
        dest.writeString(this.packageName);
        dest.writeString(this.apkHash);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.parentId);
        dest.writeFloat(this.score);
        dest.writeFloat(this.frame);
        dest.writeFloat(this.music);
        dest.writeFloat(this.operation);
        dest.writeFloat(this.play);
        dest.writeString(this.gameSize);
        dest.writeString(this.gameVersion);
        dest.writeInt(this.gameVersionCode);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.soFarBytes);
        dest.writeInt(this.speed);
        dest.writeInt(this.status);
        dest.writeString(this.lastOpenTime);
        dest.writeString(this.downloadTime);
        dest.writeString(this.gameDuration);
        dest.writeString(this.obbPath);
        dest.writeTypedList(this.userList);
        dest.writeInt(this.userCount);
        dest.writeString(this.apkHeadHash);
        dest.writeLong(this.apkHeadLength);
        dest.writeTypedList(this.downloadUrlList);
        dest.writeInt(this.miniVersion);
        dest.writeInt(this.isGoogle);
        dest.writeInt(this.assistToolsType);
        dest.writeString(this.lastDownloadUrl);
        dest.writeInt(this.follow);
        dest.writeInt(this.isOrder);
        dest.writeString(this.gameCover);
        dest.writeInt(this.downloadType);
        // Booleans are written as one byte each, 1 or 0, matching the nonzero test in the
        // constructor.
        dest.writeByte(this.install ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAd ? (byte) 1 : (byte) 0);
    }

    /**
     * Android rebuilds instances through this static CREATOR, and lists of GameEntity can pass it
     * to createTypedArrayList.
     */
    public static final Creator<GameEntity> CREATOR = new Creator<GameEntity>() {
        @Override
        public GameEntity createFromParcel(Parcel source) {
            return new GameEntity(source);
        }

        @Override
        public GameEntity[] newArray(int size) {
            return new GameEntity[size];
        }
    };
}
