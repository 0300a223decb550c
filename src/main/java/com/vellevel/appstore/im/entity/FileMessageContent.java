/*
 * Holds the file name, remote and local locations and download status shared by file-bearing
 * message contents, and gives them both a JSON form and an Android Parcel form. The status is kept
 * as its enum constant name in a string field, and fastjson writes that field under the key
 * "downloadStatus". The typed getter and setter are excluded from serialization.
 * getLocalJSONFields marks "downloadStatus" as local, so buildStringMessage in the base class
 * leaves it out of the message text. The Parcel constructor reads the four strings in the order
 * writeToParcel writes them.
 */
package com.vellevel.appstore.im.entity;

import android.os.Parcel;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashSet;
import java.util.Set;

public abstract class FileMessageContent extends IMMessageContent {
    public enum DownloadStatus {
        Success,
        Fail,
        Inprogress,
        Wating
    }
    private String fileName;
    private String remoteUrl;
    private String localUrl;

    @JSONField(name = "downloadStatus")
    private String downloadStatusValue;


    /**
     * Static, so one set is shared by every instance, and it is built lazily on the first call.
     */
    private static Set<String> localJSONFields;

    @Override
    protected Set<String> getLocalJSONFields() {
        if (localJSONFields == null) {
            localJSONFields = new HashSet<>();
            localJSONFields.add("downloadStatus");
        }
        return localJSONFields;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @Deprecated
    public String getDownloadStatusValue() {
        return downloadStatusValue;
    }

    @Deprecated
    public void setDownloadStatusValue(String downloadStatusValue) {
        this.downloadStatusValue = downloadStatusValue;
    }

    @JSONField(serialize = false)
    public DownloadStatus getDownloadStatus() {
        // valueOf throws IllegalArgumentException when the stored string, for example one set from
        // parsed JSON, names no constant.
        return downloadStatusValue == null ? null : DownloadStatus.valueOf(downloadStatusValue);
    }

    @JSONField(serialize = false)
    public void setDownloadStatus(DownloadStatus status) {
        downloadStatusValue = status == null ? null : status.name();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.localUrl);
        dest.writeString(this.downloadStatusValue);
    }

    public FileMessageContent() {
    }

    /**
     * Subclasses call this first and then read their own fields, which matches writeToParcel
     * writing these four strings before any subclass data.
     */
    protected FileMessageContent(Parcel in) {
        this.fileName = in.readString();
        this.remoteUrl = in.readString();
        this.localUrl = in.readString();
        this.downloadStatusValue = in.readString();

    }
}
