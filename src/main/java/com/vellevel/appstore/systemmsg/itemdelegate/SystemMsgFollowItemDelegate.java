/*
 * Binds one follow-type system message row: sender name (or a fallback string), avatar, action
 * text, unread tag and formatted time, with taps on the name or avatar opening that user's
 * profile. Tapping the row while it is unread (status 1) sets it to 5, lowers the shared follow
 * badge count, asks the repository to mark it read, refreshes the row and broadcasts
 * "notify_tab_follow_num;". Every row tap then opens the friends screen. A long press shows a
 * two-button dialog whose delete handler removes the message on the server and then drops the row
 * by message id. The context is cast to SystemMessageActivity, LifecycleProvider, MvpView and
 * BaseMvpActivity, so the host must be all of these.
 */
package com.vellevel.appstore.systemmsg.itemdelegate;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.DateUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.BadgeCounts;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.dialog.DialogFactory;
import com.vellevel.appstore.R;
import com.vellevel.appstore.baseadapter.ItemViewDelegate;
import com.vellevel.appstore.baseadapter.MultiItemTypeAdapter;
import com.vellevel.appstore.baseadapter.ViewHolder;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.systemmsg.bean.SystemBean;
import com.vellevel.appstore.systemmsg.bean.SystemMessageBean;
import com.vellevel.appstore.systemmsg.repository.MessageRepository;
import com.vellevel.appstore.utils.Navigator;

public class SystemMsgFollowItemDelegate implements ItemViewDelegate<SystemBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_sys_msg_follow;
    }

    @Override
    public boolean isForViewType(SystemBean item, int position) {
        // Accepts every item regardless of content or position.
        return true;
    }

    @Override
    public void convert(ViewHolder holder, SystemBean data, int position, Context context, MultiItemTypeAdapter adapter) {
        // A null item or null message returns without touching the views, so they keep whatever
        // they showed before.
        if (data == null) {
            return;
        }
        SystemMessageBean followBean = data.getMessage();
        if (followBean == null) {
            return;
        }
        TextView followTitle = holder.getView(R.id.sys_follow_name);
        if (StringUtils.isEmpty(followBean.getUserNickName())) {
            followTitle.setText(context.getResources().getString(R.string.a_0127));
        } else {
            followTitle.setText(followBean.getUserNickName());
        }
        // The sender id is copied into the listener at bind time.
        followTitle.setOnClickListener(new UserClick(context, followBean.getUserId()));

        holder.setImageUrl(R.id.sys_follow_avatar, followBean.getUserAvatar());
        holder.getView(R.id.sys_follow_avatar).setOnClickListener(new UserClick(context, followBean.getUserId()));

        TextView followContent = holder.getView(R.id.sys_follow_tip);
        // Empty action text clears the view's text.
        if (!StringUtils.isEmpty(followBean.getOperate())) {
            followContent.setText(followBean.getOperate());
        } else {
            followContent.setText("");
        }

        // INVISIBLE rather than GONE keeps the tag's space in the layout, so read and unread rows
        // line up.
        if (data.getStatus() == 1) { // unread
            holder.getView(R.id.new_sys_follow_tag).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.new_sys_follow_tag).setVisibility(View.INVISIBLE);
        }
        TextView followMsg = holder.getView(R.id.sys_follow_time);
        // A zero timestamp counts as absent and clears the time text.
        if (followBean.getTimestamp() != 0) {
            followMsg.setText(DateUtil.getTimeFormatText(followBean.getTimestamp()));
        } else {
            followMsg.setText("");
        }

        holder.getView(R.id.sys_follow_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bound item; its current position is looked up when the row is refreshed.
                SystemBean systemBean = data;
                // Only unread items do the read bookkeeping; the navigation below runs for every
                // tap.
                if (systemBean.getStatus() == 1) {
                    systemBean.setStatus(5);
                    int followNum = BadgeCounts.getInstance().getFollowCount();
                    // Keeps the badge from going negative: a count of 3 becomes 2, a count of 0
                    // stays 0.
                    if (followNum > 0) {
                        followNum--;
                    }
                    BadgeCounts.getInstance().setFollowCount(followNum);
                    // The local status and badge change do not depend on this request, whose
                    // response and errors are ignored.
                    markMessageRead(context, systemBean.getMessageId());
                    // Finds the row by looking up the bound item in the current list; -1 (the item
                    // is no longer there) skips the refresh.
                    int currentPosition = adapter.getItems().indexOf(systemBean);
                    if (currentPosition >= 0) {
                        adapter.notifyItemChanged(currentPosition);
                    }
                    SystemMessageActivity systemMessageActivity = (SystemMessageActivity) context;
                    // Unlike the delete path, this broadcast carries no need_notify_adapter extra.
                    Intent intent = new Intent("notify_tab_follow_num;");
                    systemMessageActivity.getLocalBroadcastManager().sendBroadcast(intent);
                }
                Navigator.openMyFriends(context, UserSession.getInstance().getUserId(), 1, UserSession.getInstance().getSex());
            }
        });

        holder.getView(R.id.sys_follow_ll).setOnLongClickListener(v -> {
            // The message id is the one captured when the row was bound.
            DialogFactory.createDualButtonDialog(context, R.string.a_4098, R.string.a_0016, R.string.a_0027,
                    (dialog, which) -> deleteMessage(context, holder, adapter, data.getMessageId())
                    , (dialog, which) -> {});

            // Returning true consumes the long press, so the row's click handler does not also
            // fire.
            return true;
        });
    }

    private void sendFollowNumBroadcast(Context context) {
        SystemMessageActivity systemMessageActivity = (SystemMessageActivity) context;
        Intent intent = new Intent("notify_tab_follow_num;");
        // This flag tells the receiver the list changed, as opposed to the plain count update sent
        // on a tap.
        intent.putExtra("need_notify_adapter", true);
        systemMessageActivity.getLocalBroadcastManager().sendBroadcast(intent);
    }

    private void deleteMessage(Context context, ViewHolder holder, MultiItemTypeAdapter adapter, String messageId) {
        MessageRepository.getInstance().deleteMessage((com.trello.rxlifecycle2.LifecycleProvider) context, messageId,
                new SimpleObserver<>((MvpView) context,
                data -> {
                    // Touches the list only while the activity is alive; the item is located by its
                    // message id when the response arrives.
                    if (((BaseMvpActivity) context).isAlived()) {
                        // The list may have changed while the request was pending, so the row is
                        // found again by id rather than by bind position.
                        int index = indexOfMessage(adapter, messageId);
                        if (index >= 0) {
                            adapter.getItems().remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        // Sent even when no matching row is found.
                        sendFollowNumBroadcast(context);
                    }
                },
                e -> {
                    // Failures show a toast only while the activity is alive.
                    if (((BaseMvpActivity) context).isAlived()) {
                        ToastUtil.s(context, R.string.a_0070);
                    }
                }
        ));
    }

    /**
     * Linear scan returning the first item whose message id equals the given one; non-SystemBean
     * items are skipped, and a null id or no match gives -1.
     */
    private int indexOfMessage(MultiItemTypeAdapter adapter, String messageId) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object item = adapter.getItems().get(i);
            if (item instanceof SystemBean && messageId != null
                    && messageId.equals(((SystemBean) item).getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    private void markMessageRead(Context context, String notificationId) {
        // A null or empty id sends no request.
        if(!StringUtils.isEmpty(notificationId)){
            MessageRepository.getInstance().markRead(((com.trello.rxlifecycle2.LifecycleProvider) context), notificationId,
                    new SimpleObserver((MvpView) context,
                            response -> {},
                            e -> {
                            }));
        }
    }

    private class UserClick implements View.OnClickListener {
        private Context context;
        private int userId;

        public UserClick(Context context, int userId) {
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            // The int id is passed on as its decimal string.
            Navigator.openUserInfo(context, String.valueOf(userId));
        }
    }
}
