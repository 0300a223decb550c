package com.vellevel.appstore.im.cmd.bean;

/**
 * 公告信息 (CMD son type 2001), parsed from the message content.
 */
public class NoticeBeanCMD {

    private String title;

    private String content;

    /**
     * Link opened from the notice (notify_sub_agreement).
     */
    private String agreement;

    /**
     * 1 once the notice has been broadcast as new.
     */
    private int state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
