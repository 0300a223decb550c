/*
 * Keeps badge counts for replies, notifications, appraisals and follows in a lazily created
 * string-keyed map, alongside a label, mark and cache key, all behind a lazily created singleton.
 * Counts that were never set read as 0.
 */
package com.evmebex.base;

import com.evmebex.android.lib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BadgeCounts {
    /**
     * Created on the first getInstance call; setMark writes through this reference, not through
     * the receiver.
     */
    private static BadgeCounts instance;

    private static boolean initialized = false;

    private String cacheKey;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    private String mark;
    private String label;

    /**
     * Keyed by the literal names used in the getters and setters, such as "replyCount", so a
     * mismatched key silently reads as 0.
     */
    private Map<String, Integer> counts;

    /**
     * A null label is replaced by an empty string and stored, so callers never get null.
     */
    public String getLabel() {
        if (label == null) {
            label = "";
        }
        return label;

    }

    public int getReplyCount() {
        Integer count = getCountMap().get("replyCount");
        // A missing key yields null, which maps to 0; for example, after only setFollowCount(3),
        // getReplyCount() returns 0.
        return count == null ? 0 : count.intValue();
    }

    public int getNotifyCount() {
        Integer count = getCountMap().get("notifyCount");
        return count == null ? 0 : count.intValue();
    }

    public int getAppraiseCount() {
        Integer count = getCountMap().get("appraiseCount");
        return count == null ? 0 : count.intValue();
    }

    public int getFollowCount() {
        Integer count = getCountMap().get("followCount");
        return count == null ? 0 : count.intValue();
    }

    public void setTotalCount(int totalCount) {
        getCountMap().put("totalCount", totalCount);
    }

    public void setReplyCount(int replyCount) {
        getCountMap().put("replyCount", replyCount);
    }

    public void setNotifyCount(int notifyCount) {
        getCountMap().put("notifyCount", notifyCount);
    }

    public void setAppraiseCount(int appraiseCount) {
        getCountMap().put("appraiseCount", appraiseCount);
    }

    public void setFollowCount(int followCount) {
        getCountMap().put("followCount", followCount);
    }

    /**
     * Created on first access with capacity 5, one slot per count key.
     */
    private Map<String, Integer> getCountMap() {
        if (counts == null) {
            counts = new HashMap<>(5);
        }
        return counts;

    }

    /**
     * Writes the singleton's mark, not this instance's, and stores "" whenever StringUtils.isEmpty
     * reports the input empty.
     */
    public synchronized void setMark(String mark) {
        if (!StringUtils.isEmpty(mark)) {
            BadgeCounts.getInstance().mark = mark;
        } else {
            BadgeCounts.getInstance().mark = "";
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private BadgeCounts() {

    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static BadgeCounts getInstance() {
        if (instance == null) {
            instance = new BadgeCounts();
        }
        return instance;
    }
}
