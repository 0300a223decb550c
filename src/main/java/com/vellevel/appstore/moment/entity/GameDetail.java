/*
 * Carries one game's detail record and passes it between Android components as a Parcelable. The
 * record holds descriptive text, version, package and download data, media lists and permission
 * lists. It also implements the adapter library's MultiItemEntity, so a multi-type list picks a
 * row layout from getItemType, which is derived from flag. getGameEntity copies the fields needed
 * for the download into a new GameEntity. All forty fields are parceled, and the Parcel
 * constructor and writeToParcel must keep the same order because a Parcel carries values without
 * names.
 */
package com.vellevel.appstore.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vellevel.appstore.download.bean.FileUrlEntity;
import com.vellevel.appstore.games.entity.GameBanner;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameResources;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.games.entity.IntroduceBean;
import com.vellevel.appstore.games.entity.PermissionEntity;
import com.vellevel.appstore.games.entity.gameContentTag;

import java.util.List;

/**
 * MultiItemEntity is met only through getItemType; every other member is plain state, conversion
 * or parceling.
 */
public class GameDetail implements Parcelable,MultiItemEntity {
    private String id;
    private String mtime;
    private String gameId;
    private String gameName;
    private String formerlyName;

    private String gameIntroduce;
    private List<IntroduceBean> gameIntroduceArr;
    private String gameVersion;
    private String updateLog;
    /**
     * Both content and auth hold PermissionEntity lists and are parceled with
     * PermissionEntity.CREATOR. Changing the element type of either one means changing its CREATOR
     * in the constructor too.
     */
    private List<PermissionEntity> content;
    private String downloadUrl;
    /**
     * gameState is kept as a string and handed unchanged to the entity's state in getGameEntity.
     */
    private String gameState;

    private String gameLogo;
    private String platform;
    private String source;
    private String packageName;

    private String gameSize;
    private String updateTime;
    /**
     * gameVersionCode is numeric while gameVersion is text, and getGameEntity passes both on.
     */
    private int gameVersionCode;
    private List<GameBanner> banner;
    private List<GameTags> gameTags;
    private int follow;

    private int gamePlatformId;
    private List<gameContentTag> contentIcon;

    private int isOrder;
    private List<GameResources> rescourse;
    private List<PermissionEntity> auth;
    private String apkHash;

    private int downloadType;
    private String obbPath;
    private String apkHeadHash;
    /**
     * This is the only long field. It is written with writeLong and read with readLong, and
     * reading it with readInt would misalign every field after it.
     */
    private long apkHeadLength;
    private List<FileUrlEntity> downloadUrlList;

    private int miniVersion;
    private int isGoogle;
    private String price;
    private String pushTime;
    private String steamUrl;
    /**
     * Besides being parceled, flag chooses the list item type in getItemType and is copied into
     * the GameEntity built by getGameEntity.
     */
    private int flag;
    private int num;

    /**
     * Rebuilds the object by reading values in exactly the order writeToParcel wrote them. An
     * insertion, removal or type change in one method without the matching change in the other
     * shifts every later read, so a string could end up read where an int was written.
     */
    protected GameDetail(Parcel in) {
        id = in.readString();
        mtime = in.readString();
        gameId = in.readString();
        gameName = in.readString();
        formerlyName = in.readString();
        gameIntroduce = in.readString();
        // createTypedArrayList turns a list written as null back into null, so every list getter
        // can return null after unparceling.
        gameIntroduceArr = in.createTypedArrayList(IntroduceBean.CREATOR);
        gameVersion = in.readString();
        updateLog = in.readString();
        content = in.createTypedArrayList(PermissionEntity.CREATOR);
        downloadUrl = in.readString();
        gameState = in.readString();
        gameLogo = in.readString();
        platform = in.readString();
        source = in.readString();
        packageName = in.readString();
        gameSize = in.readString();
        updateTime = in.readString();
        gameVersionCode = in.readInt();
        // Each typed list must be read with the CREATOR of its own element class; another class's
        // CREATOR would misparse the elements.
        banner = in.createTypedArrayList(GameBanner.CREATOR);
        gameTags = in.createTypedArrayList(GameTags.CREATOR);
        follow = in.readInt();
        gamePlatformId = in.readInt();
        contentIcon = in.createTypedArrayList(gameContentTag.CREATOR);
        isOrder = in.readInt();
        downloadType = in.readInt();
        obbPath = in.readString();
        apkHeadHash = in.readString();
        apkHeadLength = in.readLong();
        downloadUrlList = in.createTypedArrayList(FileUrlEntity.CREATOR);
        miniVersion = in.readInt();
        isGoogle = in.readInt();
        // rescourse, auth and apkHash are declared right after isOrder but are parceled after
        // isGoogle. The two methods agree with each other, and only their shared sequence matters,
        // not the declaration order.
        rescourse = in.createTypedArrayList(GameResources.CREATOR);
        auth = in.createTypedArrayList(PermissionEntity.CREATOR);
        apkHash = in.readString();
        price = in.readString();
        pushTime = in.readString();
        steamUrl = in.readString();
        flag = in.readInt();
        num = in.readInt();
    }

    /**
     * Writes each of the forty fields once and ignores flags. writeTypedList writes the size and
     * then has every element write itself, so each element type needs a working writeToParcel and
     * CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mtime);
        dest.writeString(gameId);
        dest.writeString(gameName);
        dest.writeString(formerlyName);
        dest.writeString(gameIntroduce);
        dest.writeTypedList(gameIntroduceArr);
        dest.writeString(gameVersion);
        dest.writeString(updateLog);
        dest.writeTypedList(content);
        dest.writeString(downloadUrl);
        dest.writeString(gameState);
        dest.writeString(gameLogo);
        dest.writeString(platform);
        dest.writeString(source);
        dest.writeString(packageName);
        dest.writeString(gameSize);
        dest.writeString(updateTime);
        dest.writeInt(gameVersionCode);
        dest.writeTypedList(banner);
        dest.writeTypedList(gameTags);
        dest.writeInt(follow);
        dest.writeInt(gamePlatformId);
        dest.writeTypedList(contentIcon);
        dest.writeInt(isOrder);
        dest.writeInt(downloadType);
        dest.writeString(obbPath);
        dest.writeString(apkHeadHash);
        dest.writeLong(apkHeadLength);
        dest.writeTypedList(downloadUrlList);
        dest.writeInt(miniVersion);
        dest.writeInt(isGoogle);
        dest.writeTypedList(rescourse);
        dest.writeTypedList(auth);
        dest.writeString(apkHash);
        dest.writeString(price);
        dest.writeString(pushTime);
        dest.writeString(steamUrl);
        dest.writeInt(flag);
        // num is the last value written and read. New fields appended after it in both methods
        // leave the earlier positions unchanged.
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances, and newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<GameDetail> CREATOR = new Creator<GameDetail>() {
        @Override
        public GameDetail createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which is the path that restores
            // parceled state.
            return new GameDetail(source);
        }

        @Override
        public GameDetail[] newArray(int size) {
            return new GameDetail[size];
        }
    };

    /**
     * Builds a new GameEntity on each call from gameId, name, logo, platform id, state, version
     * and download fields. This record's own id, descriptive text, banners, tags, permissions,
     * price, push time, steam URL and num are not copied, so callers that need them must read them
     * here.
     */
    public GameEntity getGameEntity(){
        GameEntity entity = new GameEntity();
        // The entity's id is gameId, not this record's own id field.
        entity.setId(gameId);
        // The entity's type comes from gamePlatformId, not from the platform string.
        entity.setType(gamePlatformId);
        entity.setIcon(gameLogo);
        entity.setName(gameName);
        entity.setDownloadUrl(downloadUrl);
        entity.setGameVersion(gameVersion);
        entity.setGameVersionCode(gameVersionCode);
        entity.setPackageName(packageName);
        entity.setState(gameState);
        entity.setIsOrder(isOrder);
        entity.setApkHash(apkHash);
        entity.setDownloadType(downloadType);
        entity.setObbPath(obbPath);
        entity.setApkHeadHash(apkHeadHash);
        entity.setApkHeadLength(apkHeadLength);
        entity.setDownloadUrlList(downloadUrlList);
        entity.setMiniVersion(miniVersion);
        entity.setIsGoogle(isGoogle);
        // flag is copied unchanged, including values of 0 or below that getItemType maps to 1.
        entity.setFlag(flag);
        return entity;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getFormerlyName() {
        return formerlyName;
    }

    public void setFormerlyName(String formerlyName) {
        this.formerlyName = formerlyName;
    }

    public String getGameIntroduce() {
        return gameIntroduce;
    }

    public void setGameIntroduce(String gameIntroduce) {
        this.gameIntroduce = gameIntroduce;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public List<PermissionEntity> getContent() {
        return content;
    }

    public void setContent(List<PermissionEntity> content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getGameState() {
        return gameState;
    }

    public void setGameState(String gameState) {
        this.gameState = gameState;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameSize() {
        return gameSize;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getGameVersionCode() {
        return gameVersionCode;
    }

    public void setGameVersionCode(int gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public List<GameBanner> getBanner() {
        return banner;
    }

    public void setBanner(List<GameBanner> banner) {
        this.banner = banner;
    }

    public List<GameTags> getGameTags() {
        return gameTags;
    }

    public void setGameTags(List<GameTags> gameTags) {
        this.gameTags = gameTags;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getGamePlatformId() {
        return gamePlatformId;
    }

    public void setGamePlatformId(int gamePlatformId) {
        this.gamePlatformId = gamePlatformId;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public List<GameResources> getRescourse() {
        return rescourse;
    }

    public void setRescourse(List<GameResources> rescourse) {
        this.rescourse = rescourse;
    }

    public List<PermissionEntity> getAuth() {
        return auth;
    }

    public void setAuth(List<PermissionEntity> auth) {
        this.auth = auth;
    }

    public String getApkHash() {
        return apkHash;
    }

    public void setApkHash(String apkHash) {
        this.apkHash = apkHash;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getObbPath() {
        return obbPath;
    }

    public void setObbPath(String obbPath) {
        this.obbPath = obbPath;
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

    public List<IntroduceBean> getGameIntroduceArr() {
        return gameIntroduceArr;
    }

    public void setGameIntroduceArr(List<IntroduceBean> gameIntroduceArr) {
        this.gameIntroduceArr = gameIntroduceArr;
    }

    public List<gameContentTag> getContentIcon() {
        return contentIcon;
    }

    public void setContentIcon(List<gameContentTag> contentIcon) {
        this.contentIcon = contentIcon;
    }

    /**
     * Leaves every field at its default: null for objects and lists, 0 for numbers.
     */
    public GameDetail() {
    }

    public int getIsGoogle() {
        return isGoogle;
    }

    public void setIsGoogle(int isGoogle) {
        this.isGoogle = isGoogle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getSteamUrl() {
        return steamUrl;
    }

    public void setSteamUrl(String steamUrl) {
        this.steamUrl = steamUrl;
    }

    @Override
    public int getItemType() {
        // Any positive flag is used as the item type directly, and 0 or a negative value falls
        // back to 1. For example, flag 3 gives type 3, while flag 0 or -2 gives type 1. Type 1 is
        // therefore shared by records whose flag is 1 and by those with no positive flag.
        return flag>0?flag:1;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
