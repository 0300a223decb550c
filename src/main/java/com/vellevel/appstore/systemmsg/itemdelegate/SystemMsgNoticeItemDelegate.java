/*
 * Binds one notice-type system message row: sender name (or a fallback string), avatar, unread
 * tag, formatted time and content text. Tapping the row reads the item at the holder's current
 * adapter position. If that item is unread (status 1), it is set to 5, the shared notify badge
 * count is lowered, the repository is asked to mark it read, the row is refreshed and
 * "notify_tab_notice_num;" is broadcast. A non-empty agreement link is then opened. A long press
 * shows a two-button dialog whose delete handler removes the message on the server and then drops
 * the row by id, using the same host casts as the follow delegate.
 */
package com.vellevel.appstore.systemmsg.itemdelegate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.systemmsg.bean.SystemBean;
import com.vellevel.appstore.systemmsg.bean.SystemMessageBean;
import com.vellevel.appstore.systemmsg.repository.MessageRepository;
import com.vellevel.appstore.utils.VideoUtils;

public class SystemMsgNoticeItemDelegate implements ItemViewDelegate<SystemBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_sys_msg_notice;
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
        SystemMessageBean systemMessageBean = data.getMessage();
        if (systemMessageBean == null) {
            return;
        }
        TextView noticeTitle = holder.getView(R.id.sys_notice_name);
        if (StringUtils.isEmpty(systemMessageBean.getUserNickName())) {
            noticeTitle.setText(context.getResources().getString(R.string.a_0127));
        } else {
            noticeTitle.setText(systemMessageBean.getUserNickName());
        }
        noticeTitle.setOnClickListener(new UserClick(context, systemMessageBean.getUserId()));

        holder.setImageUrl(R.id.sys_notice_avatar, systemMessageBean.getUserAvatar());
        holder.getView(R.id.sys_notice_avatar).setOnClickListener(new UserClick(context, systemMessageBean.getUserId()));

        // INVISIBLE rather than GONE keeps the tag's space in the layout.
        if (data.getStatus() == 1) { // unread
            holder.getView(R.id.new_sys_notice_tag).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.new_sys_notice_tag).setVisibility(View.INVISIBLE);
        }
        TextView noticeMsg = holder.getView(R.id.sys_notice_time);
        // A zero timestamp counts as absent and clears the time text.
        if (systemMessageBean.getTimestamp() != 0) {
            noticeMsg.setText(DateUtil.getTimeFormatText(systemMessageBean.getTimestamp()));
        } else {
            noticeMsg.setText("");
        }

        TextView noticeContent = holder.getView(R.id.sys_notice_content);
        // Empty content clears the view's text.
        if (!StringUtils.isEmpty(systemMessageBean.getContent())) {
            noticeContent.setText(systemMessageBean.getContent());
        } else {
            noticeContent.setText("");
        }

        holder.getView(R.id.sys_notice_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unread check uses the adapter's item at the holder's position at tap time.
                int currentPosition = holder.getAdapterPosition();
                // The position is -1 when the holder is not bound to an adapter row, and it can
                // exceed a list that has since shrunk; either case ignores the tap.
                if (currentPosition < 0 || currentPosition >= adapter.getItems().size()) {
                    return;
                }
                // The cast requires every list item to be a SystemBean.
                SystemBean systemBean = (SystemBean) adapter.getItems().get(currentPosition);
                if (systemBean.getStatus() == 1) {
                    systemBean.setStatus(5);
                    int noticeNum = BadgeCounts.getInstance().getNotifyCount();
                    // Keeps the badge from going negative: a count of 3 becomes 2, a count of 0
                    // stays 0.
                    if (noticeNum > 0) {
                        noticeNum--;
                    }
                    BadgeCounts.getInstance().setNotifyCount(noticeNum);
                    // The local status and badge change do not depend on this request, whose
                    // response and errors are ignored.
                    markMessageRead(context, systemBean.getMessageId());
                    adapter.notifyItemChanged(currentPosition);
                    SystemMessageActivity systemMessageActivity = (SystemMessageActivity) context;
                    Intent intent = new Intent("notify_tab_notice_num;");
                    systemMessageActivity.getLocalBroadcastManager().sendBroadcast(intent);
                }
                // The link comes from the message captured at bind time, not from the item read at
                // the tap position. It opens whether or not the item was unread.
                if (!StringUtils.isEmpty(systemMessageBean.getAgreement())) {
                    VideoUtils.openLink(context,systemMessageBean.getAgreement());
                }
            }
        });

        holder.getView(R.id.sys_notice_ll).setOnLongClickListener(v -> {
            DialogFactory.createDualButtonDialog(context, R.string.a_4098, R.string.a_0016, R.string.a_0027,
                    (dialog, which) -> {
                        // The message id is the one captured when the row was bound.
                        deleteMessage(context, holder, adapter, data.getMessageId());
                    }, (dialog, which) -> {
                    });

            // Returning true consumes the long press, so the row's click handler does not also
            // fire.
            return true;
        });

    }

    private void sendNoticeNumBroadcast(Context context) {
        SystemMessageActivity systemMessageActivity = (SystemMessageActivity) context;
        Intent intent = new Intent("notify_tab_notice_num;");
        // This flag tells the receiver the list changed, as opposed to the plain count update sent
        // on a tap.
        intent.putExtra("need_notify_adapter", true);
        systemMessageActivity.getLocalBroadcastManager().sendBroadcast(intent);
    }

    private void deleteMessage(Context context, ViewHolder holder, MultiItemTypeAdapter adapter, String messageId) {
        MessageRepository.getInstance().deleteMessage((com.trello.rxlifecycle2.LifecycleProvider) context, messageId,
                new SimpleObserver<>((MvpView) context,
                data -> {
                    // Updates the list only while the activity is alive; the row is located by
                    // message id at response time.
                    if (((BaseMvpActivity) context).isAlived()) {
                        int index = -1;
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            // TextUtils.equals treats two nulls as equal, so a null id matches the
                            // first item whose id is also null. The cast requires every item to be
                            // a SystemBean.
                            if (TextUtils.equals(((SystemBean) adapter.getItems().get(i)).getMessageId(), messageId)) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            adapter.getItems().remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        // Sent even when no matching row is found.
                        sendNoticeNumBroadcast(context);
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

    /**
     * Attached to the name and avatar, so taps there do not navigate anywhere.
     */
    private class UserClick implements View.OnClickListener {
        private Context context;
        private int userId;

        public UserClick(Context context, int userId) {
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            // clicking the sender of a notice opens nothing
        }
    }
}
