/*
 * Describes one block of special-topic content as a string type id plus an optional GameEntity,
 * and turns them into an int item type for a multi-type list. getItemType parses contentTypeId
 * through the nested enum, then maps the result to one of the int constants, splitting games by
 * the GameEntity's own type. The object also travels through a Parcel, with the id written before
 * the entity.
 */
package com.vellevel.appstore.recommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.games.entity.GameEntity;

/**
 * @description: 多类型 模块
 */
public class SpecialContentInfo implements Parcelable, MultiItemEntity {
    // 文字
    public static final int SPECIAL_CONTENT_TYPE_TEXT = 1;
    // 图片
    public static final int SPECIAL_CONTENT_TYPE_IMG = 2;
    // 视频
    public static final int SPECIAL_CONTENT_TYPE_VIDEO = 3;
    // 游戏
    public static final int SPECIAL_CONTENT_TYPE_GAME = 4;
    /**
     * Returned for game content whose GameEntity reports type 2.
     */
    public static final int SPECIAL_CONTENT_TYPE_GAME_STEAM = 5;
    // 未知
    public static final int SPECIAL_CONTENT_TYPE_UNKNOWN = 0;
    // 由此ID确定实体类型
    private String contentTypeId;
    /**
     * May be null. getItemType checks for null before it reads the entity's type.
     */
    private GameEntity content;

    public String getContentTypeId() {
        return contentTypeId;
    }

    public void setContentTypeId(String contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public GameEntity getContent() {
        return content;
    }

    public void setContent(GameEntity content) {
        this.content = content;
    }

    @Override
    public int getItemType() {
        // Starts at UNKNOWN so that the enum's unknown value, which lands in default, yields 0.
        // For example, "img" gives 2, "game" with a content type of 2 gives 5, "game" with null
        // content gives 4, and "IMG" gives 0.
        int result = SPECIAL_CONTENT_TYPE_UNKNOWN;
        switch (SpecialContentType.fromValue(contentTypeId)) {
            case text:
                result = SPECIAL_CONTENT_TYPE_TEXT;
                break;
            case img:
                result = SPECIAL_CONTENT_TYPE_IMG;
                break;
            case video:
                result = SPECIAL_CONTENT_TYPE_VIDEO;
                break;
            case game:
                // 区分steam游戏
                result = (content != null && 2 == content.getType()) ? SPECIAL_CONTENT_TYPE_GAME_STEAM : SPECIAL_CONTENT_TYPE_GAME;
                break;
            default:
                break;
        }
        return result;
    }

    public SpecialContentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentTypeId);
        dest.writeParcelable(this.content, flags);
    }

    protected SpecialContentInfo(Parcel in) {
        this.contentTypeId = in.readString();
        this.content = in.readParcelable(GameEntity.class.getClassLoader());
    }

    public static final Creator<SpecialContentInfo> CREATOR = new Creator<SpecialContentInfo>() {
        @Override
        public SpecialContentInfo createFromParcel(Parcel source) {
            return new SpecialContentInfo(source);
        }

        @Override
        public SpecialContentInfo[] newArray(int size) {
            return new SpecialContentInfo[size];
        }
    };

    public enum SpecialContentType {
        video,
        text,
        img,
        game,
        unknown;

        /**
         * Turns a raw id into an enum constant. Input that StringUtils.isEmptyOrNullStr accepts
         * gives unknown without any parsing. Any other string that is not an exact, case-sensitive
         * constant name makes valueOf throw; that exception is caught, its stack trace is printed
         * and unknown is returned.
         */
        public static SpecialContentType fromValue(String value) {
            SpecialContentType result;

            if (StringUtils.isEmptyOrNullStr(value)) {
                result = unknown;
            } else {
                try {
                    result = SpecialContentType.valueOf(value);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    result = unknown;
                }
            }

            return result;
        }
    }
}
