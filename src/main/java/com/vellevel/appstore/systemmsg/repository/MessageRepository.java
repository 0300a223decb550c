package com.vellevel.appstore.systemmsg.repository;

import com.google.gson.internal.LinkedTreeMap;
import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.systemmsg.api.SystemMessageApi;
import com.vellevel.appstore.systemmsg.bean.SystemBeanWithCount;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

/**
 * <p>Description: 系统消息Repository<br>
 */
public class MessageRepository extends BaseRepository {


    /**
     * Throws if the holder already has an instance, so a reflective call cannot make a second
     * copy.
     */
    private MessageRepository() {
        if (SingletonHolder.instance != null) {
            throw new IllegalStateException();
        }
    }

    /**
     * Returns the one instance, built when SingletonHolder is first loaded; class loading makes
     * that creation thread-safe.
     */
    public synchronized static MessageRepository getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static MessageRepository instance = new MessageRepository();
    }

    /**
     * Asks ServiceHolder for the API on every call; nothing is cached here.
     */
    private synchronized SystemMessageApi getApi() {
        return ServiceHolder.getInstance().create(SystemMessageApi.class);
    }

    /**
     * 获取系统消息列表
     */
    public void loadMessages(LifecycleProvider lifecycle, int showType, int page, Observer<SystemBeanWithCount> observer) {
        // HttpResultFunc turns each BaseHttpResult<T> into its T, so the observer gets only the
        // payload.
        subscribe(lifecycle, getApi().getMessages(showType, page)
                .map(new HttpResultFunc<>()), observer);
    }

    /**
     * 设置消息已读
     */
    public void markRead(LifecycleProvider lifecycle, String messageId, Observer<Object> object){
        subscribe(lifecycle,getApi().markRead(messageId).map(new HttpResultFunc<>()),object);
    }

    /**
     * 设置消息全部已读
     */
    public void markAllRead(LifecycleProvider lifecycle, String showType, Observer<Object> observer) {
        subscribe(lifecycle, getApi().markAllRead(showType)
                .map(new HttpResultFunc<>()), observer);
    }

    /**
     * 获取未读数量
     */
    public void loadUnreadCount(LifecycleProvider lifecycle, Observer<LinkedTreeMap<String, Integer>> observer) {
        subscribe(lifecycle, getApi().getUnreadCount()
                .map(new HttpResultFunc<>()), observer);
    }

    /**
     * 删除消息
     */
    public void deleteMessage(LifecycleProvider lifecycle, String messageId, Observer<Object> observer) {
        subscribe(lifecycle, getApi().deleteMessage(messageId)
                .map(new HttpResultFunc<>()), observer);
    }
}
