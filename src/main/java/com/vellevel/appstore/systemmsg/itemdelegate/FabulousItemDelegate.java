/*
 * Draws one SystemBean row of the fabulous message list and handles its taps. convert fills the
 * operate text, user name and avatar, the new-item dot, time, summary and title from the bean's
 * message, then installs a click listener and a long-click listener. A click on a row with status
 * 1 sets status 5, lowers the appraise badge count, marks the message read through
 * MessageRepository, refreshes the row and broadcasts to the hosting activity, then opens a detail
 * screen chosen by subType. A long click asks for confirmation and deletes the message, removing
 * it from the adapter's list once the repository answers.
 */
package com.vellevel.appstore.systemmsg.itemdelegate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.DateUtil;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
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
import com.vellevel.appstore.discover.fragment.GameListCommentFragment;
import com.vellevel.appstore.recommend.activity.RecommendDiscussActivity;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.systemmsg.bean.SystemBean;
import com.vellevel.appstore.systemmsg.bean.SystemMessageBean;
import com.vellevel.appstore.systemmsg.repository.MessageRepository;
import com.vellevel.appstore.utils.Navigator;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class FabulousItemDelegate implements ItemViewDelegate<SystemBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_sys_msg_fabulous;
    }

    /**
     * Returns true for every item, so this delegate draws every row of an adapter it is registered
     * in.
     */
    @Override
    public boolean isForViewType(SystemBean item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, SystemBean systemBean, int position, Context context, MultiItemTypeAdapter adapter) {
        // A null bean or a null message leaves the row untouched, so whatever an earlier bind set
        // stays visible.
        if (systemBean != null) {
            SystemMessageBean message = systemBean.getMessage();
            if (message != null) {
                //赞状态
                TextView fabulousTv = (TextView) holder.getView(R.id.sys_fabulous_status);
                // Empty operate text clears the label.
                if (!StringUtils.isEmpty(message.getOperate())) {
                    fabulousTv.setText(message.getOperate());
                } else {
                    fabulousTv.setText("");
                }
                //用户名
                TextView userTv = (TextView) holder.getView(R.id.sys_fabulous_name);
                // An empty nickname falls back to the a_0127 string resource. The name and the
                // avatar both open the profile of message.getUserId().
                userTv.setText(StringUtils.isEmpty(message.getUserNickName()) ? context.getResources().getString(R.string.a_0127) : message.getUserNickName());
                userTv.setOnClickListener(new UserClick(context, message.getUserId()));
                //用户头像
                holder.setImageUrl(R.id.sys_fabulous_avatar, message.getUserAvatar());
                holder.getView(R.id.sys_fabulous_avatar).setOnClickListener(new UserClick(context, message.getUserId()));
                //赞的红点
                if (systemBean.getStatus() == 1) {
                    holder.getView(R.id.new_sys_fabulous_tag).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.new_sys_fabulous_tag).setVisibility(View.INVISIBLE);
                }
                //时间
                TextView timeTv = (TextView) holder.getView(R.id.sys_fabulous_time);
                // A zero timestamp clears the time text.
                if (message.getTimestamp() != 0) {
                    timeTv.setText(DateUtil.getTimeFormatText(message.getTimestamp()));
                } else {
                    timeTv.setText("");
                }
                //帖子内容
                TextView contentTv = (TextView) holder.getView(R.id.sys_fabulous_summary);
                if (!StringUtils.isEmpty(message.getSummary())) {
                    contentTv.setText(message.getSummary());
                    contentTv.setVisibility(View.VISIBLE);
                } else {
                    contentTv.setVisibility(View.GONE);
                }
                //帖子题目
                TextView contentTitleTv = (TextView) holder.getView(R.id.sys_fabulous_title);
                // With a title shown, the summary gets a right margin of lyg_padding_8. Otherwise
                // the margin is reset to 0, so a margin left by an earlier bind of this view does
                // not persist. The cast requires the summary's parent to be a LinearLayout.
                if (!StringUtils.isEmpty(message.getTitle())) {
                    contentTitleTv.setText(message.getTitle());
                    contentTitleTv.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentTv.getLayoutParams();
                    params.setMargins(0, 0, ResUtil.getDimens(context, R.dimen.lyg_padding_8), 0);
                    contentTv.setLayoutParams(params);
                } else {
                    contentTitleTv.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentTv.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    contentTv.setLayoutParams(params);
                }
                // Read once at bind time and captured by the click listener below.
                String subType = systemBean.getSubType();
                //条目跳转
                holder.getView(R.id.sys_fabulous_ll).setOnClickListener(v -> {
                    // The item is the bound bean; its current position is looked up when the row
                    // is refreshed.
                    SystemBean systemBean1 = systemBean;
                    // Only a row still at status 1 enters this block, so repeated clicks lower the
                    // badge count only once.
                    if (systemBean1.getStatus() == 1) {
                        systemBean1.setStatus(5);
                        int count = BadgeCounts.getInstance().getAppraiseCount();
                        // The count never drops below zero: 3 becomes 2, and 0 stays 0.
                        if (count > 0) {
                            count--;
                        }
                        BadgeCounts.getInstance().setAppraiseCount(count);
                        markRead(context ,systemBean1.getMessageId());
                        // indexOf compares with equals. It returns -1 if the bean has left the
                        // list since binding, and then no row refresh is sent.
                        int currentPosition = adapter.getDatas().indexOf(systemBean1);
                        if (currentPosition >= 0) {
                            adapter.notifyItemChanged(currentPosition);
                        }
                        // The context must be a SystemMessageActivity, or this cast throws
                        // ClassCastException. Unlike the broadcast after a delete, this one
                        // carries no need_notify_adapter extra.
                        SystemMessageActivity systemMessageActivity = (SystemMessageActivity) context;
                        Intent intent = new Intent("notify_tab_fabulous_num;");
                        systemMessageActivity.getLocalBroadcastManager().sendBroadcast(intent);
                    }
                    // Navigation runs on every click, whether or not the row was at status 1. Each
                    // subType needs its own ids to be non-empty; if one is missing, only an error
                    // log is written. An empty or unlisted subType does nothing.
                    if (!StringUtils.isEmpty(subType)) {
                        if ("3001".equals(subType)) {
                            if (!StringUtils.isEmpty(message.getMomentId())) {
                                Navigator.openMomentDetail(context, message.getMomentId(), "赞");
                            } else {
                                LogUtils.e("getMomentId：" + message.getMomentId());
                            }
                        } else if ("3002".equals(subType) || "3004".equals(subType)) {
                            //评论被赞3004
                            if (!StringUtils.isEmpty(message.getMomentId()) && !StringUtils.isEmpty(message.getGameId()) && !StringUtils.isEmpty(message.getCommentId())) {
                                Navigator.openCommentDetail(context, message.getMomentId(), message.getGameId(), message.getCommentId(), context.getClass());
                            } else {
                                LogUtils.e("getMomentId：" + message.getMomentId() + "getGameId：" + message.getGameId() + "getCommentId：" + message.getCommentId());
                            }
                        } else if ("3003".equals(subType) || "3005".equals(subType)) {
                            //印象被赞3005
                            if (!StringUtils.isEmpty(message.getGameId()) && !StringUtils.isEmpty(message.getCommentId())) {
                                Navigator.openAppraiseDetail(context, 0, 0, message.getGameId(), message.getCommentId(), context.getClass(), "", "");
                            } else {
                                LogUtils.e("getGameId：" + message.getGameId() + "getCommentId：" + message.getCommentId());
                            }
                        }else if ("3008".equals(subType)){
                            // 首页讨论被赞
                            if (!StringUtils.isEmpty(message.getMomentId()) && !StringUtils.isEmpty(message.getCommentId())) {
                                Navigator.openCommentDetail(context, message.getMomentId(), null, message.getCommentId(), RecommendDiscussActivity.class);
                            } else {
                                LogUtils.e("getMomentId：" + message.getMomentId() + "getCommentId：" + message.getCommentId());
                            }
                        }else if("3006".equals(subType)){
                            //游戏单被赞
                            if (!StringUtils.isEmpty(message.getMomentId())) {
                                Navigator.openGameListDetail(context, message.getMomentId(), "游戏单被点赞");
                            } else {
                                LogUtils.e("getMomentId：" + message.getMomentId());
                            }
                        }else if("3007".equals(subType)){
                            //游戏单评论被赞
                            if (!StringUtils.isEmpty(message.getMomentId()) && !StringUtils.isEmpty(message.getCommentId())) {
                                Navigator.openCommentDetail(context, message.getMomentId(), null, message.getCommentId(), GameListCommentFragment.class);
                            } else {
                                LogUtils.e("getMomentId：" + message.getMomentId() + "getCommentId：" + message.getCommentId());
                            }
                        }
                    }
                });
                //设置长按删除系统消息
                holder.getView(R.id.sys_fabulous_ll).setOnLongClickListener(v -> {
                    // The first button listener deletes this row's message and the second does
                    // nothing.
                    DialogFactory.createDualButtonDialog(context,
                            R.string.a_4098,
                            R.string.a_0016,
                            R.string.a_0027,
                            (materialDialog, which) -> deleteMessage(context, holder, adapter, systemBean.getMessageId()),
                            (materialDialog, which) -> {}
                    );
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                });
            }
        }
    }
    /**
     * 发送刷新的广播
     *
     * @param context
     */
    private void sendRefreshBroadcast(Context context) {
            // The same SystemMessageActivity cast as the click path applies. The broadcast adds
            // need_notify_adapter=true, which the read path's broadcast lacks.
            SystemMessageActivity  systemMessageActivity =(SystemMessageActivity) context;
             Intent intent = new Intent("notify_tab_fabulous_num;");
            intent.putExtra("need_notify_adapter", true);
            systemMessageActivity.getLocalBroadcastManager().sendBroadcast(intent);

    }

    /**
     * Opens the profile of the user id fixed at bind time; the id is sent as its decimal string,
     * for example 42 becomes "42".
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
     * 删除系统消息
     * @param context
     * @param holder
     * @param adapter
     * @param messageId
     */
    private void deleteMessage(Context context, ViewHolder holder, MultiItemTypeAdapter adapter, String messageId) {
        // The context is cast to LifecycleProvider, MvpView and BaseMvpActivity, so it must be all
        // three. Both callbacks check isAlived before touching the list or showing a toast.
        MessageRepository.getInstance().deleteMessage((LifecycleProvider) context, messageId, new SimpleObserver<>((MvpView) context, response -> {
            if (((BaseMvpActivity) context).isAlived()) {
                // The position is found by message id when the response arrives, so earlier
                // removals or a recycled row do not shift the target.
                int index = indexOfMessage(adapter, messageId);
                // A message already gone from the list is skipped, but the refresh broadcast below
                // is still sent.
                if (index >= 0) {
                    adapter.getDatas().remove(index);
                    adapter.notifyItemRemoved(index);
                }
                //更新红点
                sendRefreshBroadcast(context);
            }
        }, e -> {
            if (((BaseMvpActivity) context).isAlived()) {
                // A failed delete leaves the list unchanged and only shows the a_0070 message.
                ToastUtil.s(context, R.string.a_0070);
            }
        }));
    }

    /**
     * A linear scan that returns the index of the first SystemBean with a matching message id, or
     * -1. Items of other types are skipped. TextUtils.equals treats two nulls as equal, so a null
     * id matches a bean whose id is null.
     */
    private int indexOfMessage(MultiItemTypeAdapter adapter, String messageId) {
        List datas = adapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            Object item = datas.get(i);
            if (item instanceof SystemBean && TextUtils.equals(messageId, ((SystemBean) item).getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 标记消息为已读
     *
     * @param messageId
     */
    private void markRead(Context context, String messageId) {
        //消息列表不刷新
        if (!StringUtils.isEmpty(messageId)) {
            // Both callbacks ignore the outcome, so a failed request does not undo the status or
            // badge count the caller already changed. An empty id sends no request at all.
            MessageRepository.getInstance().markRead((LifecycleProvider) context, messageId, new SimpleObserver((MvpView) context, response -> {}, e -> {}));
        }
    }
}
