/*
 * Carries one video's metadata, stream list and play address between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same eight fields in the same order, and
 * CREATOR uses that constructor to rebuild the object from an intent. PlayActivity reads the title
 * and videoInfo from it.
 */
package com.vellevel.appstore.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PlayVideoEntity implements Parcelable {
    public String title;
    public String share_url;
    public String type;
    public String id;
    public String vid;
    public String src;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTitle() {
        return title;
    }

    /**
     * PlayActivity takes the playback URL and size text from this address.
     */
    public TengXunYunPlayAddr getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(TengXunYunPlayAddr videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<VideoStreamListEntity> getStream_list() {
        return stream_list;
    }

    public void setStream_list(ArrayList<VideoStreamListEntity> stream_list) {
        this.stream_list = stream_list;
    }

    /**
     * These fields are declared after their accessors but are parcelled last, after the six
     * strings.
     */
    private ArrayList<VideoStreamListEntity> stream_list;
    private TengXunYunPlayAddr videoInfo;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Android needs this static CREATOR to unparcel the type; getParcelableExtra uses it.
     */
    public static final Parcelable.Creator<PlayVideoEntity> CREATOR = new Parcelable.Creator<PlayVideoEntity>() {
        @Override
        public PlayVideoEntity createFromParcel(Parcel source) {
            return new PlayVideoEntity(source);
        }

        @Override
        public PlayVideoEntity[] newArray(int size) {
            return new PlayVideoEntity[size];
        }
    };

    public PlayVideoEntity() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or fields are read
        // into the wrong places. writeString also accepts null.
        dest.writeString(this.title);
        dest.writeString(this.share_url);
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.vid);
        dest.writeString(this.src);
        // A null list is written as a marker, so createTypedArrayList gives back null rather than
        // an empty list.
        dest.writeTypedList(this.stream_list);
        dest.writeParcelable(this.videoInfo, flags);
    }

    protected PlayVideoEntity(Parcel in) {
        this.title = in.readString();
        this.share_url = in.readString();
        this.type = in.readString();
        this.id = in.readString();
        this.vid = in.readString();
        this.src = in.readString();
        this.stream_list = in.createTypedArrayList(VideoStreamListEntity.CREATOR);
        // readParcelable needs the class loader to find TengXunYunPlayAddr by the class name that
        // writeParcelable stored.
        this.videoInfo = in.readParcelable(TengXunYunPlayAddr.class.getClassLoader());
    }
}
