package com.vellevel.appstore.search.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the search word list: a saved history word ("idle", item type 0) or a suggestion for
 * the text being typed ("inputting", item type 1). Two beans with the same state and text are
 * equal, so a Set of them holds each word once.
 */
public class SearchingDataBean implements MultiItemEntity {

    /**
     * "idle" for history, "inputting" for suggestions.
     */
    private String state;
    private String text;

    public SearchingDataBean(String state, String text) {
        this.state = state;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return "inputting".equals(state) ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchingDataBean)) {
            return false;
        }
        SearchingDataBean other = (SearchingDataBean) o;
        return (state == null ? other.state == null : state.equals(other.state))
                && (text == null ? other.text == null : text.equals(other.text));
    }

    @Override
    public int hashCode() {
        return 31 * (state == null ? 0 : state.hashCode()) + (text == null ? 0 : text.hashCode());
    }
}
