package com.vellevel.appstore.systemmsg.bean;

import java.util.List;

/**
 * One page of system messages of one showType, with the number of unread messages of that type.
 */
public class SystemBeanWithCount {
    private List<SystemBean> list;
    /**
     * 未读数量
     */
    private int unreadNum;

    public List<SystemBean> getList() {
        return list;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
