/*
 * Paging callbacks: a receiver learns its refreshed page number and requests pages by number and
 * size.
 */
package com.vellevel.appstore.search.contract;

public interface PagingAcceptor {
    /**
     * 通知接收器,此接收器的数据已经刷新过了,且页码等于pageNum
     */
    public void onAcceptorRefreshed(int pageNum);

    /**
     *请求跟新
     */
    public void getDataFromMaster(int pageNum,int pageSize);
}
