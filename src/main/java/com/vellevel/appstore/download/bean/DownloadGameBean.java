/*
 * Holds one download's record as a Parcelable: identity, URL and file path, byte progress, status,
 * game details and the list of file URLs. The long constructor fills every persisted field and
 * takes the URL list only as its JSON text, while the short constructor sets just the fields
 * needed to start a download. setDownloadUrlList keeps the list and its JSON copy together, and
 * toString renders the whole object with Gson. The Parcel constructor and writeToParcel must
 * handle the fields in the same order, and CREATOR connects them.
 */
package com.vellevel.appstore.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * 类说明:下载
 */

public class DownloadGameBean implements Parcelable {


    /**
     * Defaults to 0 whenever a constructor does not set it, as the short constructor does.
     */
    private int assistToolsType = 0;
    /**
     * A boxed Long, so it can be null, as it is after the short constructor; the Parcel code
     * writes it with writeValue to keep that null.
     */
    public Long _id;

    private String id; // 自定义id
    private int downloadId = 0; // 下载id
    private String path;  //下载存放的地址
    private String url;   // 下载的url
    private String packageName;//包名
    private long totalSize; // 该文件总大小
    private long soFarBytes; //该文件已下载多少
    /**
     * Neither constructor takes a speed, so it stays 0 until setSpeed is called.
     */
    private int speed = 0; // 实时下载速度
    private int downloadStatus; // 下载状态， 正在下载中，暂停好多状态
    private String gameAvatar;//下载头像
    private String gameName;//游戏昵称
    private String gameType;//游戏类型
    private String gameScore;//游戏评分
    private int versionCode;//当前包的真是版本号
    private String gameVersion;//当前包的真是版
    /**
     * Starts as an empty string; neither constructor sets it, though a parcel can bring back null.
     */
    private String errorMessage = ""; //下载失败的返回实体
    private String md5;//游戏MD5 文件md5值
    private boolean install;//区分是否为 本地安装 0 为false 1为true
    private int downloadType;//下载的类型
    private String obbPath;//obb的存储地址
    private String  apkHeadHash;//apk拼接头文件哈希值
    private long  apkHeadLength =0L;//apk拼接头文件大小
    /**
     * Not set by the long constructor, which receives only the JSON text; it is filled by
     * setDownloadUrlList or by unparcelling.
     */
    private List<FileUrlEntity> downloadUrlList; //下载链接
    private String fileUrlEntityJson;
    private long lastOpenTime;

    private long   finishTime;//下载完成时间；


    /**
     * The fjson argument is stored as fileUrlEntityJson without being parsed, so downloadUrlList
     * stays null, and speed and errorMessage keep their defaults.
     */
    public DownloadGameBean(Long _id, String id, int downloadId, String path, String url,
                            String packageName, long totalSize, long soFarBytes, int downloadStatus,
                            String gameAvatar, String gameName,
                            String gameType, String gameScore, int versionCode, String gameVersion,
                            String md5, boolean install, int downloadType,
                            String obbPath, String apkHeadHash,long apkHeadLength,
                            String fjson, long lastOpenTime,long   finishTime,int assistToolsType
                            ) {
        this._id = _id;
        this.id = id;
        this.downloadId = downloadId;
        this.path = path;
        this.url = url;
        this.packageName = packageName;
        this.totalSize = totalSize;
        this.soFarBytes = soFarBytes;
        this.downloadStatus = downloadStatus;
        this.gameAvatar = gameAvatar;
        this.gameName = gameName;
        this.gameType = gameType;
        this.gameScore = gameScore;
        this.versionCode = versionCode;
        this.gameVersion = gameVersion;
        this.md5 = md5;
        this.install = install;
        this.downloadType = downloadType;
        this.obbPath = obbPath;
        this.apkHeadHash = apkHeadHash;
        this.apkHeadLength = apkHeadLength;
        this.fileUrlEntityJson = fjson;
        this.lastOpenTime = lastOpenTime;
        this.finishTime = finishTime;
        this.assistToolsType = assistToolsType;
    }

    /**
     * Fields not passed here keep their Java defaults: _id is null, sizes and downloadId are 0,
     * install is false and the JSON copy is null.
     */
    public DownloadGameBean(String id, String path, String url,
                            String md5, int downloadStatus,
                            String gameAvatar,
                            String gameName,
                            String packageName,
                            int versionCode
                            ) {
        this.id = id;
        this.path = path;
        this.url = url;
        this.md5 = md5;
        this.downloadStatus = downloadStatus;
        this.gameAvatar = gameAvatar;
        this.gameName = gameName;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getGameAvatar() {
        return gameAvatar;
    }

    public void setGameAvatar(String gameAvatar) {
        this.gameAvatar = gameAvatar;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameScore() {
        return gameScore;
    }

    public void setGameScore(String gameScore) {
        this.gameScore = gameScore;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    /**
     * Returns the same field as isInstall.
     */
    public boolean getInstall() {
        return install;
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

    public int getAssistToolsType() {
        return assistToolsType;
    }

    public void setAssistToolsType(int assistToolsType) {
        this.assistToolsType = assistToolsType;
    }

    /**
     * The JSON copy is refreshed only for a non-null, non-empty list; with null or an empty list
     * the list field changes but the previous JSON text stays.
     */
    public void setDownloadUrlList(List<FileUrlEntity> list) {
        if (list != null && !list.isEmpty())
            this.fileUrlEntityJson = new Gson().toJson(list);
        this.downloadUrlList = list;
    }

    public String getFileUrlEntityJson() {
        return fileUrlEntityJson;
    }

    public void setFileUrlEntityJson(String fileUrlEntityJson) {
        this.fileUrlEntityJson = fileUrlEntityJson;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Serialises every field, both the list and its JSON copy included, and falls back to an empty
     * string if Gson throws.
     */
    @Override
    public String toString() {
        String json = "";
        try {
            json = new Gson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public DownloadGameBean(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    protected DownloadGameBean(Parcel in) {
        // readValue restores the type-tagged value that writeValue stored, including null.
        _id = (Long) in.readValue(Long.class.getClassLoader());
        id = in.readString();
        downloadId = in.readInt();
        path = in.readString();
        url = in.readString();
        packageName = in.readString();
        totalSize = in.readLong();
        soFarBytes = in.readLong();
        speed = in.readInt();
        downloadStatus = in.readInt();
        gameAvatar = in.readString();
        gameName = in.readString();
        gameType = in.readString();
        gameScore = in.readString();
        versionCode = in.readInt();
        gameVersion = in.readString();
        md5 = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false.
        install = in.readByte() != 0;
        downloadType = in.readInt();
        obbPath = in.readString();
        apkHeadHash = in.readString();
        apkHeadLength = in.readLong();
        // Pairs with writeTypedList; a null list written there comes back as null here.
        downloadUrlList = in.createTypedArrayList(FileUrlEntity.CREATOR);
        fileUrlEntityJson = in.readString();
        lastOpenTime = in.readLong();
        finishTime = in.readLong();
        assistToolsType = in.readInt();
        // Read last because it is written last.
        errorMessage = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(_id);
        dest.writeString(id);
        dest.writeInt(downloadId);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeLong(totalSize);
        dest.writeLong(soFarBytes);
        dest.writeInt(speed);
        dest.writeInt(downloadStatus);
        dest.writeString(gameAvatar);
        dest.writeString(gameName);
        dest.writeString(gameType);
        dest.writeString(gameScore);
        dest.writeInt(versionCode);
        dest.writeString(gameVersion);
        dest.writeString(md5);
        dest.writeByte((byte) (install ? 1 : 0));
        dest.writeInt(downloadType);
        dest.writeString(obbPath);
        dest.writeString(apkHeadHash);
        dest.writeLong(apkHeadLength);
        dest.writeTypedList(downloadUrlList);
        dest.writeString(fileUrlEntityJson);
        dest.writeLong(lastOpenTime);
        dest.writeLong(finishTime);
        dest.writeInt(assistToolsType);
        dest.writeString(errorMessage);
    }

    /**
     * Android looks up this static field to rebuild the bean from a Parcel through the protected
     * constructor.
     */
    public static final Creator<DownloadGameBean> CREATOR = new Creator<DownloadGameBean>() {
        @Override
        public DownloadGameBean createFromParcel(Parcel in) {
            return new DownloadGameBean(in);
        }

        @Override
        public DownloadGameBean[] newArray(int size) {
            return new DownloadGameBean[size];
        }
    };
}
