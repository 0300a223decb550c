package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evmebex.widgets.rich.RichEditData;

import java.util.List;

/**
 * The post itself of a feed item or moment detail: where it was posted (community / game), its
 * text, images or video, flags and counts. excellent and top are "1" when set. refresh is a local
 * flag: set after a vote so that a rebind of the row leaves its images and video alone.
 */
public class MomentFeedInfoBean implements Parcelable {
    private String id;
    private String replyId;
    private String parentId;
    private String communityId;
    private String communityName;
    private String gameId;
    private String gameName;
    private String gameLogo;
    private String title;
    private String txt;
    private String describe;
    private List<RichEditData> content;
    private List<ImgBean> img;
    private RichEditData video;
    private String excellent;
    private String top;
    private int feedType;
    private int state;
    private String deteleUrl;
    private int followRelation;
    private String passTimeLabel;
    private String sourceLabel;
    private MomentCommentCntsBean extraInfo;
    private boolean refresh;

    public MomentFeedInfoBean() {
    }

    protected MomentFeedInfoBean(Parcel in) {
        id = in.readString();
        replyId = in.readString();
        parentId = in.readString();
        communityId = in.readString();
        communityName = in.readString();
        gameId = in.readString();
        gameName = in.readString();
        gameLogo = in.readString();
        title = in.readString();
        txt = in.readString();
        describe = in.readString();
        content = in.createTypedArrayList(RichEditData.CREATOR);
        img = in.createTypedArrayList(ImgBean.CREATOR);
        video = in.readParcelable(RichEditData.class.getClassLoader());
        excellent = in.readString();
        top = in.readString();
        feedType = in.readInt();
        state = in.readInt();
        deteleUrl = in.readString();
        followRelation = in.readInt();
        passTimeLabel = in.readString();
        sourceLabel = in.readString();
        extraInfo = in.readParcelable(MomentCommentCntsBean.class.getClassLoader());
        refresh = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(replyId);
        dest.writeString(parentId);
        dest.writeString(communityId);
        dest.writeString(communityName);
        dest.writeString(gameId);
        dest.writeString(gameName);
        dest.writeString(gameLogo);
        dest.writeString(title);
        dest.writeString(txt);
        dest.writeString(describe);
        dest.writeTypedList(content);
        dest.writeTypedList(img);
        dest.writeParcelable(video, flags);
        dest.writeString(excellent);
        dest.writeString(top);
        dest.writeInt(feedType);
        dest.writeInt(state);
        dest.writeString(deteleUrl);
        dest.writeInt(followRelation);
        dest.writeString(passTimeLabel);
        dest.writeString(sourceLabel);
        dest.writeParcelable(extraInfo, flags);
        dest.writeByte((byte) (refresh ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentFeedInfoBean> CREATOR = new Creator<MomentFeedInfoBean>() {
        @Override
        public MomentFeedInfoBean createFromParcel(Parcel in) {
            return new MomentFeedInfoBean(in);
        }

        @Override
        public MomentFeedInfoBean[] newArray(int size) {
            return new MomentFeedInfoBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }

    public String getDescribe() {
        return describe;
    }

    public List<RichEditData> getContent() {
        return content;
    }

    public List<ImgBean> getImg() {
        return img;
    }

    /**
     * The video item of the post; its url is the play link read by VideoUtils.parsePlayVideoEntity.
     */
    public RichEditData getVideo() {
        return video;
    }

    public String getExcellent() {
        return excellent;
    }

    public String getTop() {
        return top;
    }

    public int getFeedType() {
        return feedType;
    }

    public int getState() {
        return state;
    }

    public String getDeteleUrl() {
        return deteleUrl;
    }

    public int getFollowRelation() {
        return followRelation;
    }

    public void setFollowRelation(int followRelation) {
        this.followRelation = followRelation;
    }

    public String getPassTimeLabel() {
        return passTimeLabel;
    }

    public String getSourceLabel() {
        return sourceLabel;
    }

    public MomentCommentCntsBean getExtraInfo() {
        return extraInfo;
    }

    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
