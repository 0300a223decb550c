/*
 * Describes one medal and its share data: medal identity and level, two counters, an icon, a
 * nested GameInfo read from the JSON key "data", and a nested ShareInfoBean. Gson can fill it from
 * JSON, and writeToParcel with the Parcel constructor copies it between components. Each side
 * handles the scalar fields first and the two nested Parcelables last, in the same order. isEmpty
 * treats a detail with no userMedalId as absent. GameInfo follows the same write-then-read
 * ordering for its own fields.
 */
package com.vellevel.appstore.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareMedalDetail implements Parcelable {

    public static final int MEDAL_TYPE_APPRAISE=1;
    public static final int MEDAL_TYPE_DOWN=2;
    private String qrCode;
    private String time;
    private int medalId;
    private int userMedalId;
    private String medalName;
    private int medalLevel;
    private int use;
    private int total;
    private String medalIcon;
    /**
     * Gson maps the JSON object under "data" onto this field; the Java name gameInfo is used only
     * in code and in the Parcel.
     */
    @SerializedName("data")
    private GameInfo gameInfo;
    /**
     * Nested share payload; its own Parcelable code runs when this object is written or read.
     */
    private ShareInfoBean shareInfo;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public int getUserMedalId() {
        return userMedalId;
    }

    public void setUserMedalId(int userMedalId) {
        this.userMedalId = userMedalId;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public int getMedalLevel() {
        return medalLevel;
    }

    public void setMedalLevel(int medalLevel) {
        this.medalLevel = medalLevel;
    }

    public String getMedalIcon() {
        return medalIcon;
    }

    public void setMedalIcon(String medalIcon) {
        this.medalIcon = medalIcon;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public int getUse() {
        return use;
    }

    public void setUse(int use) {
        this.use = use;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * True when userMedalId is 0, the default, so a freshly constructed object or one whose JSON
     * lacked the id counts as empty; any nonzero id, of either sign, counts as present.
     */
    public boolean isEmpty() {
        return userMedalId==0;
    }

    /**
     * Game data attached to a medal: five int fields base, frame, music, play and operation, a
     * comment, the game's id, name and logo, a float score and a download count. It has its own
     * CREATOR, so it can be parcelled alone or nested.
     */
    public static class GameInfo implements Parcelable {

        private int base;
        private int frame;
        private int music;
        private int play;
        private int operation;
        private String comment;
        private int gameId;
        private String gameName;
        private String gameLogo;
        private float score;
        private int gameDownloadCount;

        public int getBase() {
            return base;
        }

        public void setBase(int base) {
            this.base = base;
        }

        public int getFrame() {
            return frame;
        }

        public void setFrame(int frame) {
            this.frame = frame;
        }

        public int getMusic() {
            return music;
        }

        public void setMusic(int music) {
            this.music = music;
        }

        public int getPlay() {
            return play;
        }

        public void setPlay(int play) {
            this.play = play;
        }

        public int getOperation() {
            return operation;
        }

        public void setOperation(int operation) {
            this.operation = operation;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGameLogo() {
            return gameLogo;
        }

        public void setGameLogo(String gameLogo) {
            this.gameLogo = gameLogo;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getGameDownloadCount() {
            return gameDownloadCount;
        }

        public void setGameDownloadCount(int gameDownloadCount) {
            this.gameDownloadCount = gameDownloadCount;
        }

        public GameInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.base);
            dest.writeInt(this.frame);
            dest.writeInt(this.music);
            dest.writeInt(this.play);
            dest.writeInt(this.operation);
            dest.writeString(this.comment);
            dest.writeInt(this.gameId);
            dest.writeString(this.gameName);
            dest.writeString(this.gameLogo);
            dest.writeFloat(this.score);
            dest.writeInt(this.gameDownloadCount);
        }

        protected GameInfo(Parcel in) {
            this.base = in.readInt();
            this.frame = in.readInt();
            this.music = in.readInt();
            this.play = in.readInt();
            this.operation = in.readInt();
            this.comment = in.readString();
            this.gameId = in.readInt();
            this.gameName = in.readString();
            this.gameLogo = in.readString();
            // score is a float and must be read with readFloat to match writeFloat above.
            this.score = in.readFloat();
            this.gameDownloadCount = in.readInt();
        }

        public static final Parcelable.Creator<GameInfo> CREATOR = new Parcelable.Creator<GameInfo>() {
            @Override
            public GameInfo createFromParcel(Parcel source) {
                return new GameInfo(source);
            }

            @Override
            public GameInfo[] newArray(int size) {
                return new GameInfo[size];
            }
        };
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qrCode);
        dest.writeString(this.time);
        dest.writeInt(this.medalId);
        dest.writeInt(this.userMedalId);
        dest.writeString(this.medalName);
        dest.writeInt(this.medalLevel);
        dest.writeInt(this.use);
        dest.writeInt(this.total);
        dest.writeString(this.medalIcon);
        // Nested objects are written last and may be null; writeParcelable records the class name
        // so readParcelable can tell which type to rebuild.
        dest.writeParcelable(this.gameInfo, flags);
        dest.writeParcelable(this.shareInfo, flags);
    }
    /**
     * Empty constructor for Gson and callers; every int starts at 0, so isEmpty is true until
     * userMedalId is set.
     */
    public ShareMedalDetail() {
    }

    /**
     * Rebuilds a detail in the exact order writeToParcel used: four strings and five ints
     * interleaved, then gameInfo, then shareInfo.
     */
    protected ShareMedalDetail(Parcel in) {
        this.qrCode = in.readString();
        this.time = in.readString();
        this.medalId = in.readInt();
        this.userMedalId = in.readInt();
        this.medalName = in.readString();
        this.medalLevel = in.readInt();
        this.use = in.readInt();
        this.total = in.readInt();
        this.medalIcon = in.readString();
        // Each nested read passes that class's loader so the app's own class is found; null nested
        // values come back as null.
        this.gameInfo = in.readParcelable(GameInfo.class.getClassLoader());
        this.shareInfo = in.readParcelable(ShareInfoBean.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to unparcel ShareMedalDetail objects, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ShareMedalDetail> CREATOR = new Parcelable.Creator<ShareMedalDetail>() {
        @Override
        public ShareMedalDetail createFromParcel(Parcel source) {
            return new ShareMedalDetail(source);
        }

        @Override
        public ShareMedalDetail[] newArray(int size) {
            return new ShareMedalDetail[size];
        }
    };
}
