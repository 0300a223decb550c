/*
 * Holds one game comment entry on top of the Appraise fields, adding a view type, a list of games,
 * a platform id, a comment count and a preformatted form of that count. The type field doubles as
 * the item type that a multi-item adapter reads through getItemType. Parcelling extends the
 * Appraise format: the superclass writes and reads its part first, then this class appends its
 * five fields in a fixed order.
 */
package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

public class GameCommentBean extends Appraise implements Parcelable, MultiItemEntity {
    /**
     * These are the values named for type, but getItemType returns whatever type holds and no
     * setter limits it to these two constants.
     */
    public static final int KEY_TEXT = 1;
    public static final int KEY_LIKE = 2;
    private int type;
    private List<GameEntity> list;
    private int gamePlatformId;
    private int commentCount;
    private String commentCountFormat;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<GameEntity> getList() {
        return list;
    }

    public void setList(List<GameEntity> list) {
        this.list = list;
    }

    public int getGamePlatformId() {
        return gamePlatformId;
    }

    public void setGamePlatformId(int gamePlatformId) {
        this.gamePlatformId = gamePlatformId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentCountFormat() {
        return commentCountFormat;
    }

    public void setCommentCountFormat(String commentCountFormat) {
        this.commentCountFormat = commentCountFormat;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public GameCommentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run before the subclass fields are written, because the Parcel constructor calls
        // super(in) first and reads the same byte sequence back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeTypedList(this.list);
        dest.writeInt(this.gamePlatformId);
        dest.writeInt(this.commentCount);
        dest.writeString(this.commentCountFormat);
    }

    /**
     * Reads type, list, gamePlatformId, commentCount and commentCountFormat in exactly the order
     * writeToParcel wrote them; moving one read shifts every later value into the wrong field.
     */
    protected GameCommentBean(Parcel in) {
        super(in);
        this.type = in.readInt();
        // Rebuilds list through GameEntity.CREATOR to pair with writeTypedList above; a null list
        // written there comes back as null here.
        this.list = in.createTypedArrayList(GameEntity.CREATOR);
        this.gamePlatformId = in.readInt();
        this.commentCount = in.readInt();
        this.commentCountFormat = in.readString();
    }

    public static final Creator<GameCommentBean> CREATOR = new Creator<GameCommentBean>() {
        @Override
        public GameCommentBean createFromParcel(Parcel source) {
            return new GameCommentBean(source);
        }

        @Override
        public GameCommentBean[] newArray(int size) {
            return new GameCommentBean[size];
        }
    };
}
