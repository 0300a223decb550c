/*
 * Binds one row of the reply list from a SystemBean and its nested message, and wires the row's
 * clicks. Tapping a row marks an unread item read both locally and through MessageRepository,
 * lowers the shared reply badge count, redraws the row and broadcasts a tab-count update. It then
 * opens a detail screen chosen by the item's subtype. A long press asks for confirmation and
 * deletes the message on the server, removing the row only after success. The casts of context
 * assume the adapter runs inside SystemMessageActivity, which also serves as lifecycle provider
 * and MVP view for the repository calls.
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
import com.vellevel.appstore.common.img.activity.ShowSwitchBigImage;
import com.vellevel.appstore.discover.fragment.GameListCommentFragment;
import com.vellevel.appstore.recommend.activity.RecommendDiscussActivity;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.systemmsg.bean.SystemBean;
import com.vellevel.appstore.systemmsg.bean.SystemMessageBean;
import com.vellevel.appstore.systemmsg.repository.MessageRepository;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;

/**
 * @Description 获得回复
 */

public class ReplyItemDelegate implements ItemViewDelegate<SystemBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_sys_msg_reply;
    }

    @Override
    public boolean isForViewType(SystemBean item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, final SystemBean message,
                        final int position, final Context context,
                        final MultiItemTypeAdapter mAdapter) {
        // If the bean or its nested message is null, no view text, visibility or listener is set
        // for this row.
        if (message != null) {
            final SystemMessageBean sysMessage = message.getMessage();
            if (sysMessage != null) {
                final String subType = message.getSubType();
                String operate = sysMessage.getOperate();
                TextView tvStatus = holder.getView(R.id.sys_reply_status);
                // An empty operate label removes the status view from layout with GONE rather than
                // showing a blank.
                if (!StringUtils.isEmpty(operate)) {
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText(operate);
                } else {
                    tvStatus.setVisibility(View.GONE);
                }
                TextView textView = holder.getView(R.id.sys_reply_name);
                String name = sysMessage.getUserNickName();
                // An empty nickname falls back to the string resource a_0127.
                textView.setText(StringUtils.isEmpty(name) ? context.getResources().getString(R.string.a_0127) : name );
                // Name and avatar each get their own UserClick, both opening the same user
                // profile.
                textView.setOnClickListener(new UserClick(context, sysMessage.getUserId()));
                holder.setImageUrl(R.id.sys_reply_avatar, sysMessage.getUserAvatar());
                holder.getView(R.id.sys_reply_avatar).setOnClickListener(new UserClick(context, sysMessage.getUserId()));
                //头像下面是否有小红点提示（1 未读）
                int status = message.getStatus();
                // Only status 1 shows the dot; any other value, including 5, uses INVISIBLE so the
                // view keeps its space.
                if (status == 1) {
                    holder.getView(R.id.new_sys_reply_tag).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.new_sys_reply_tag).setVisibility(View.INVISIBLE);
                }
                TextView tvTimeStamp = holder.getView(R.id.sys_reply_time);
                // A zero timestamp clears the text, so a reused row does not show an earlier
                // item's time.
                if (sysMessage.getTimestamp() != 0) {
                    tvTimeStamp.setText(DateUtil.getTimeFormatText(sysMessage.getTimestamp()));
                } else {
                    tvTimeStamp.setText("");
                }
                TextView tvComment = holder.getView(R.id.sys_reply_content);
                if (!StringUtils.isEmpty(sysMessage.getComment())) {
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(sysMessage.getComment());
                } else {
                    tvComment.setVisibility(View.GONE);
                }
                TextView tvLookPic = holder.getView(R.id.sys_reply_look_pic);
                // The view-picture link appears only when a reply picture exists; its tap wraps
                // that single URL in a one-element list for the viewer.
                if (!StringUtils.isEmpty(sysMessage.getReplyPic())) {
                    tvLookPic.setVisibility(View.VISIBLE);
                    tvLookPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(sysMessage.getReplyPic());
                            showPictures(context, list);
                        }
                    });
                } else {
                    tvLookPic.setVisibility(View.GONE);
                }
                holder.getView(R.id.sys_reply_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the bound position goes stale once items above are removed
                        int currentPosition = holder.getAdapterPosition();
                        // A negative position means the holder is not currently tied to an adapter
                        // slot, so the position captured at bind time is used instead.
                        if (currentPosition < 0) {
                            currentPosition = position;
                        }
                        // The read state is changed on the bean found in the adapter's data now,
                        // while the navigation below still uses sysMessage and subType captured at
                        // bind time.
                        SystemBean message = (SystemBean) mAdapter.getData().get(currentPosition);
                        if (message.getStatus() == 1) {
                            // 5 已读
                            message.setStatus(5);
                            markAsRead(context, message.getMessageId());
                            int badgeCount = BadgeCounts.getInstance().getReplyCount();
                            // The decrement stops at zero: a count of 3 becomes 2, a count of 0
                            // stays 0.
                            if (badgeCount > 0) {
                                badgeCount -= 1;
                            }
                            BadgeCounts.getInstance().setReplyCount(badgeCount);
                            // Rebinding the row hides the unread dot; the broadcast that follows
                            // carries no need_notify_adapter extra, unlike notifyReplyTabNum, and
                            // its action string, semicolon included, must match the receiver's
                            // filter exactly.
                            mAdapter.notifyItemChanged(currentPosition);
                            // The cast requires the context to be SystemMessageActivity.
                            SystemMessageActivity activity = (SystemMessageActivity) context;
                            Intent intent = new Intent("notify_tab_reply_num;");
                            activity.getLocalBroadcastManager().sendBroadcast(intent);
                        }
                        // Routing by subtype: each branch opens its screen only when every id it
                        // passes is non-empty, and an empty or unlisted subtype opens nothing. The
                        // comment-detail branches differ in the ids and class they hand on, for
                        // example 1002 and 1004 need moment, game and comment ids and pass the
                        // current context's class.
                        if (!StringUtils.isEmpty(subType)) {
                            if ("1001".equals(subType)) {
                                if (!StringUtils.isEmpty(sysMessage.getMomentId())) {
                                    Navigator.openMomentDetail(context, sysMessage.getMomentId(), "回复");
                                }
                            } else if ("1002".equals(subType) || "1004".equals(subType)) {
                                if (!StringUtils.isEmpty(sysMessage.getMomentId()) && !StringUtils.isEmpty(sysMessage.getGameId()) && !StringUtils.isEmpty(sysMessage.getCommentId())) {
                                    Navigator.openCommentDetail(context, sysMessage.getMomentId(), sysMessage.getGameId(), sysMessage.getCommentId(), context.getClass());
                                }
                            } else if ("1008".equals(subType)) {
                                if (!StringUtils.isEmpty(sysMessage.getMomentId()) && !StringUtils.isEmpty(sysMessage.getCommentId())) {
                                    Navigator.openCommentDetail(context, sysMessage.getMomentId(), null, sysMessage.getCommentId(),
                                            RecommendDiscussActivity.class);
                                }
                            } else if ("1006".equals(subType)) {
                                if (!StringUtils.isEmpty(sysMessage.getMomentId())) {
                                    Navigator.openGameListDetailWithTab(context, sysMessage.getMomentId(), 1, "游戏单被评价");
                                }
                            } else if ("1007".equals(subType)) {
                                if (!StringUtils.isEmpty(sysMessage.getMomentId()) && !StringUtils.isEmpty(sysMessage.getCommentId())) {
                                    Navigator.openCommentDetail(context, sysMessage.getMomentId(), null, sysMessage.getCommentId(),
                                            GameListCommentFragment.class);
                                }
                            } else if ("1003".equals(subType) || "1005".equals(subType)) {
                                if (!StringUtils.isEmpty(sysMessage.getGameId()) && !StringUtils.isEmpty(sysMessage.getAppraiseId())) {
                                    Navigator.openAppraiseDetail(context, 0, 0,
                                            sysMessage.getGameId(), sysMessage.getAppraiseId(),
                                            context.getClass(), "", "");
                                }
                            }
                        }
                    }
                });
                // Returning true consumes the long press, so the row's click handler does not also
                // run; only the confirming button calls deleteMessage, and the other button's
                // callback does nothing.
                holder.getView(R.id.sys_reply_ll).setOnLongClickListener(v -> {
                    DialogFactory.createDualButtonDialog(context,
                            R.string.a_4098, R.string.a_0016, R.string.a_0027,
                            (dialog1, which) -> deleteMessage(context, holder, mAdapter, message.getMessageId()),
                            (dialog12, which) -> {

                            });
                    return true;
                });
            }
        }
    }

    /**
     * 通知tab更新消息数量
     */
    private void notifyReplyTabNum(Context context) {
        // Unlike the broadcast in the row click handler, this one sets need_notify_adapter to
        // true; it also casts the context to SystemMessageActivity.
        SystemMessageActivity activity = (SystemMessageActivity) context;
        Intent intent = new Intent("notify_tab_reply_num;");
        intent.putExtra("need_notify_adapter", true);
        activity.getLocalBroadcastManager().sendBroadcast(intent);
    }

    private void deleteMessage(final Context context, final ViewHolder holder,
                               final MultiItemTypeAdapter mAdapter, String messageId) {
        // The row's item is fetched when the request starts; if the holder has no position, item
        // stays null.
        final int requestPosition = holder.getAdapterPosition();
        final Object item = requestPosition >= 0 ? mAdapter.getData().get(requestPosition) : null;
        // The context is cast to LifecycleProvider, MvpView and, in the callbacks,
        // BaseMvpActivity, so it must be all three.
        MessageRepository.getInstance().deleteMessage((com.trello.rxlifecycle2.LifecycleProvider) context,
                messageId, new SimpleObserver(((MvpView) context),
                        baseHttpBean -> {
                            // Both callbacks check isAlived, so no row or toast is touched once
                            // the activity is gone.
                            if (((BaseMvpActivity) context).isAlived()) {
                                // The item is captured at request time and looked up again when
                                // the server responds, so moves made in between are taken into account.
                                int index = mAdapter.getData().indexOf(item);
                                // If the item was null or is no longer in the list, indexOf gives
                                // -1 (for null, unless the list holds a null entry), so nothing is
                                // removed, though the tab broadcast still goes out.
                                if (index >= 0) {
                                    mAdapter.getData().remove(index);
                                    mAdapter.notifyItemRemoved(index);
                                }
                                notifyReplyTabNum(context);
                            }
                        }, throwable -> {
                    if (((BaseMvpActivity) context).isAlived()) {
                        // A failed delete leaves the list unchanged and only shows the a_0070
                        // message.
                        ToastUtil.s(context, R.string.a_0070);
                    }
                }));
    }

    /**
     * Holds the Context and user id captured at bind time; the int id is turned into a string only
     * on click.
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
            Navigator.openUserInfo(context, String.valueOf(userId));
        }
    }

    /**
     * 查看图片
     *
     * @param imgIds  图片地址列表
     */
    public void showPictures(Context context, ArrayList<String> imgIds) {
        // The viewer opens at index 0 of the list passed under the messageurls extra.
        Intent intent = new Intent(context, ShowSwitchBigImage.class);
        intent.putExtra("position", 0);
        intent.putExtra("messageurls", imgIds);
        context.startActivity(intent);
    }

    /**
     * 标记为已读
     */
    private void markAsRead(Context context, String messageId) {
        // An empty message id skips the request entirely; both callbacks are empty, so the outcome
        // is ignored and the local read state set by the caller stays.
        if (!StringUtils.isEmpty(messageId)) {
            MessageRepository.getInstance().markRead((com.trello.rxlifecycle2.LifecycleProvider) context,
                    messageId, new SimpleObserver<Object>((MvpView) context,
                            o -> {
                            }, throwable -> {
                    }));
        }
    }
}
