/*
 * Stores and reads IM messages in the LiteOrm database that IMDatabase provides, fetching that
 * handle again on every call. Saving skips any message whose uuid is already stored. Chat-type
 * messages are converted to ChatContentMessage, given a direction and an initial status, and their
 * conversation is refreshed after insert. Queries list rows newest first by timestamp, with
 * optional filters joined by the private append helpers. Status then moves through the update
 * methods, such as Sending to SendFail and Unacked to Acked.
 */
package com.vellevel.appstore.im.sdk.util;

import android.content.Context;
import android.util.Log;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.vellevel.appstore.im.sdk.IMDatabase;
import com.vellevel.appstore.im.sdk.bean.ChatContentMessage;
import com.vellevel.appstore.im.sdk.bean.ChatContentMessage.ChatMessageDirect;
import com.vellevel.appstore.im.sdk.bean.ChatContentMessage.ChatMessageStatus;
import com.vellevel.appstore.im.sdk.bean.ContentMessage;
import com.vellevel.appstore.im.sdk.bean.Conversation;
import com.vellevel.appstore.im.sdk.constant.MessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageStore {
	
	private static final String TAG = MessageStore.class.getSimpleName();
	
	/**
	 * Content type that makes an outgoing chat message start as SendSuccess instead of Sending
	 * when it is saved.
	 */
	private static final int MESSAGE_CONTENT_TYPE_PLAY = 7;
	
	/**
	 * Every message goes through the shared private save with one database handle. Duplicates,
	 * failed inserts and failed updates come back as null and are dropped, so the result can be
	 * shorter than the input. Null or empty input returns an empty list without opening the
	 * database.
	 */
	public static List<ContentMessage> saveContentMessages(Context ctx, List<ContentMessage> msgList, boolean isReceived) {
		List<ContentMessage> insertedMsgList = new ArrayList<ContentMessage>();
		if (msgList == null || msgList.isEmpty())
			return insertedMsgList;
		
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		for (ContentMessage msg : msgList) {
			ContentMessage msg2 = saveContentMessage(ctx, db, msg, isReceived);
			if (msg2 != null) {
				insertedMsgList.add(msg2);
			}
		}
		
		return insertedMsgList;
	}
	
	public static ContentMessage saveContentMessage(Context ctx, ContentMessage msg, boolean isReceived) {
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		return saveContentMessage(ctx, db, msg, isReceived);
	}
	
	private static ContentMessage saveContentMessage(Context ctx, LiteOrm db, ContentMessage msg, boolean isReceived) {
		ContentMessage result = null;
		try {
			if (msg == null)
				return null;
			
			// A chat message that already has a positive id counts as stored. Its status, uuid and
			// content are written by id, and it is returned only when at least one row changed,
			// otherwise null.
			if (msg.getId() > 0 && msg.isChatMessage()) { // ChatMessage, update
	        	ChatMessageStatus status = ((ChatContentMessage)msg).getStatus();
	        	msg = updateChatMessage(ctx, msg.getId(), msg.getUuid(), status, msg.getContent()) > 0 ? msg : null;
	        	return msg;
			}
			
			// Check duplicate
			boolean b = false;
			String uuid = msg.getUuid();
			MessageType type = msg.getMessageType();
			boolean isChatMessage = type != null && type.isChatMessage();
			// The duplicate check counts rows with the same uuid in the table for this message
			// kind. A count above zero means nothing is inserted and null is returned.
			QueryBuilder<?> qb = isChatMessage ? QueryBuilder.create(ChatContentMessage.class) : QueryBuilder.create(ContentMessage.class);
			qb.columns(new String[] { "id" });
			qb.whereEquals("uuid", uuid);
			b = db.queryCount(qb) > 0;
	        if (b)
	        	return null;
	        
			if (isChatMessage) {
				// msg is reassigned so that both the insert and the conversation refresh use the
				// chat version.
				ChatContentMessage chatMsg = ChatContentMessage.fromContentMessage(msg);
				msg = chatMsg;
				
				if (isReceived) {
					// Received messages start as Unacked, which getChatMessageCount can count and
					// markChatMessagesAsRead later turns into Acked.
					chatMsg.setDirect(ChatMessageDirect.Receive);
					chatMsg.setStatus(ChatMessageStatus.Unacked);
				} else {
					// Outgoing messages start as Sending, which changeSending2Fail later turns
					// into SendFail if the status is never updated.
					chatMsg.setDirect(ChatMessageDirect.Send);
					// 如果是播放指令，设置为已发送
					chatMsg.setStatus(msg.getContentType() == MESSAGE_CONTENT_TYPE_PLAY ? ChatMessageStatus.SendSuccess : ChatMessageStatus.Sending);
				}
			}
			
			// Save
			long id = db.insert(msg);
	        // A non-positive id from insert means no row was written, so null is returned.
	        if (id <= 0)
	        	return null;
	        // result is set before the conversation refresh. If that refresh throws, the catch
	        // below still returns the saved message.
	        result = msg;
	        
	        // Update conversation
	        if (isChatMessage) {
	        	ConversationStore.saveOrUpdateConversation(ctx, msg.getConversationId());
	        }
	        
		} catch (Exception e) {
			// Any exception from the query, insert, update or refresh is logged here, and result
			// stays null unless the insert had already succeeded.
			Log.e(TAG, "Insert message failed, message=" + msg.toString(), e);
		}
        return result;
	}
	
	public static List<ContentMessage> getAllNotificationMessages(Context ctx) {
		return getAllNotificationMessages(ctx, null);
	}
	
	public static List<ContentMessage> getAllNotificationMessages(Context ctx, MessageType type) {
		// A null timestamp and limit 0 mean no paging, so every notification message comes back,
		// newest first.
		return getNotificationMessages(ctx, type, null, 0);
	}
	
	public static List<ContentMessage> getNotificationMessages(Context ctx, MessageType type, String timestamp, int limit) {
		List<ContentMessage> msgList = new ArrayList<ContentMessage>();
		
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		QueryBuilder<ContentMessage> qb = QueryBuilder.create(ContentMessage.class);
		qb.appendOrderDescBy("timestamp");
		// Tracks whether a condition already exists, so the helpers insert AND only between
		// conditions and never before the first one.
		boolean andAppend = false;
		
		if (type != null) {
			appendWhereEquals(qb, "messageType", type.getValue(), andAppend);
			andAppend = true;
		}
		
		// Passing the oldest timestamp of the previous page returns the next older page.
		if (timestamp != null) {
			// timestamp小于给定值
			appendWhereLessThan(qb, "timestamp", timestamp, andAppend);
		}
		
		// A limit of 0 or less means no limit; limit(0, limit) starts at the first row.
		if (limit > 0)
			qb.limit(0, limit);
		
		msgList.addAll(db.query(qb));
		
		return msgList;
	}
	
	public static List<ChatContentMessage> getAllChatMessages(Context ctx, MessageType type) {
		List<ChatContentMessage> msgList = new ArrayList<ChatContentMessage>();
		
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		QueryBuilder<ChatContentMessage> qb = QueryBuilder.create(ChatContentMessage.class);
		qb.appendOrderDescBy("timestamp");
		if (type != null) {
			appendWhereEquals(qb, "messageType", type.getValue(), false);
		}
		
		msgList.addAll(db.query(qb));
		
		return msgList;
	}
	
	public static List<ChatContentMessage> getChatMessages(Context ctx, String conversationId) {
		return getChatMessages(ctx, conversationId, null, 0);
	}
	
	public static List<ChatContentMessage> getChatMessages(Context ctx, String conversationId, String timestamp, int limit) {
		// A contentType of 0 means no content-type filter.
		return getChatMessages(ctx, conversationId, 0, timestamp, limit);
	}
	
	/**
	 * 将所有状态为Sending的消息改成SendFail
	 */
	public static int changeSending2Fail(Context ctx) {
		// Every chat row whose status is Sending, in any conversation, becomes SendFail. The
		// result is the number of rows changed.
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		WhereBuilder wb = WhereBuilder.create(ChatContentMessage.class);
		wb.equals("status", ChatMessageStatus.Sending.toString());
		
		Map<String, Object> valuesMap = new HashMap<String, Object>();
		valuesMap.put("status", ChatMessageStatus.SendFail.toString());
        
		return db.update(wb, new ColumnsValue(valuesMap), ConflictAlgorithm.Fail);
	}
	
	public static List<ChatContentMessage> getChatMessages(Context ctx, String conversationId, int contentType,
			String timestamp, int limit) {
		List<ChatContentMessage> msgList = new ArrayList<ChatContentMessage>();
		
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		QueryBuilder<ChatContentMessage> qb = QueryBuilder.create(ChatContentMessage.class);
		qb.appendOrderDescBy("timestamp");
		boolean andAppend = false;
		
		if (conversationId != null) {
			appendWhereEquals(qb, "conversationId", conversationId, andAppend);
			andAppend = true;
		}
		
		if (contentType > 0) {
			appendWhereEquals(qb, "contentType", contentType, andAppend);
			andAppend = true;
		}
        
		if (timestamp != null) {
			// timestamp小于给定值
			appendWhereLessThan(qb, "timestamp", timestamp, andAppend);
			andAppend = true;
		}
		
		if (limit > 0) {
			// Only for single-row queries, rows whose contentSonType is 6002 are excluded, so the
			// one row returned is the newest of the others. With no earlier condition,
			// whereNoEquals is called directly because the helper would add a leading AND.
			if (limit == 1) {
				if (andAppend)
					appendWhereNoEqualsTips(qb, "contentSonType", 6002);
				else
					qb.whereNoEquals("contentSonType", 6002);
			}
			qb.limit(0, limit);
		}
		
		msgList.addAll(db.query(qb));
		
		return msgList;
	}
	
	public static List<ChatContentMessage> getChatMessagesByIds(Context ctx, Object... ids) {
		List<ChatContentMessage> msgList = new ArrayList<ChatContentMessage>();
		
		// A null or empty ids array returns an empty list without querying.
		if (ids != null && ids.length > 0) {
			LiteOrm db = IMDatabase.getInstance(ctx).getDb();
			
			QueryBuilder<ChatContentMessage> qb = QueryBuilder.create(ChatContentMessage.class);
			qb.whereIn("id", ids);
			qb.appendOrderDescBy("timestamp");
			
			msgList.addAll(db.query(qb));
		}
		
		return msgList;
	}
	
	public static long getChatMessageCount(Context ctx, String conversationId, boolean unackedOnly) {
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		QueryBuilder<ChatContentMessage> qb = QueryBuilder.create(ChatContentMessage.class);
		qb.columns(new String[] { "id" });
		boolean andAppend = false;
		// A null conversationId counts across all conversations; unackedOnly adds a status filter,
		// joined with AND when needed.
		if (conversationId != null) {
			appendWhereEquals(qb, "conversationId", conversationId, andAppend);
			andAppend = true;
		}
		if (unackedOnly)
			appendWhereEquals(qb, "status", ChatMessageStatus.Unacked.toString(), andAppend);
		
		return db.queryCount(qb);
	}
	
	public static ChatContentMessage getChatMessage(Context ctx, String msgId) {
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		return db.queryById(msgId, ChatContentMessage.class);
	}
	
	public static int deleteChatMessage(Context ctx, long messageId) {
		int cnt = 0;
		
		// A non-positive id returns 0 without touching the database.
		if (messageId > 0) {
			LiteOrm db = IMDatabase.getInstance(ctx).getDb();
			
			WhereBuilder wb = WhereBuilder.create(ChatContentMessage.class);
			wb.equals("id", messageId);
			cnt = db.delete(wb);
		}
		
		return cnt;
	}
	
	public static ChatContentMessage getChatMessage(Context ctx, String orderId, String title) {
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		// The two LIKE patterns match ext text holding both fragments. For example, orderId A1
		// becomes %"order_id":"A1"%. Only the first matching row is returned, and no order is set.
		String cond = "%\"order_id\":\""+orderId+"\"%";
		String cond2 = "%\"title\":\""+title+"\"%";
		ArrayList<ChatContentMessage> result = db.query(new QueryBuilder<ChatContentMessage>(ChatContentMessage.class)
				.where("ext LIKE ?", cond)
				.whereAppendAnd()
				.whereAppend("ext LIKE ?", cond2));
		
		ChatContentMessage ret = null;
		
		if(result != null && result.size()>0) {
			ret = result.get(0);
		}
		
		return ret;
	}
	
	public static int deleteChatMessages(Context ctx, String conversationId) {
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		int cnt = 0;
		
		// A null or empty id deletes every chat message and every conversation, but the count
		// covers messages only. A given id deletes only that conversation's messages and leaves
		// its conversation row.
		if (conversationId == null || conversationId.isEmpty()) {
			cnt = db.delete(ChatContentMessage.class);
			db.delete(Conversation.class);
		} else {
			WhereBuilder wb = WhereBuilder.create(ChatContentMessage.class);
			wb.equals("conversationId", conversationId);
			cnt = db.delete(wb);
		}
		
		return cnt;
	}
	
	public static int updateChatMessage(Context ctx, long messageId, String uuid, ChatMessageStatus status) {
		return updateChatMessage(ctx, messageId, uuid, status, null);
	}
	
	public static int updateChatMessage(Context ctx, long messageId, String uuid, ChatMessageStatus status, String content) {
		return updateChatMessage(ctx, messageId, uuid, status, content, null);
	}
	
	/**
	 * Only non-null arguments become columns. If all are null, or the id is not positive, nothing
	 * is written and 0 is returned. Status is stored as its toString form, matching how the
	 * queries compare it.
	 */
	public static int updateChatMessage(Context ctx, long messageId, String uuid, ChatMessageStatus status, String content, String timestamp) {
		int cnt = 0;
		
		if (messageId <= 0)
			return cnt;
		
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		Map<String, Object> valuesMap = new HashMap<String, Object>();
		if (uuid != null)
			valuesMap.put("uuid", uuid);
		if (status != null)
			valuesMap.put("status", status.toString());
		if (content != null)
			valuesMap.put("content", content);
		if (timestamp != null)
			valuesMap.put("timestamp", timestamp);
		if (!valuesMap.isEmpty()) {
        	WhereBuilder wb = WhereBuilder.create(ChatContentMessage.class);
			wb.equals("id", messageId);
			
			cnt = db.update(wb, new ColumnsValue(valuesMap), ConflictAlgorithm.Fail);
		}
        
		return cnt;
	}
	
	public static int updateChatMessage(Context ctx, ChatContentMessage msg) {
		// Stays -1 when no row has this uuid or the type is not a chat type; otherwise it holds
		// the count returned by the entity update.
		int cnt = -1;
		
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
        
		MessageType type = msg.getMessageType();
		String uuid = msg.getUuid();
		boolean isChatMessage = type != null && type.isChatMessage();
		QueryBuilder<?> qb = isChatMessage ? QueryBuilder.create(ChatContentMessage.class) : QueryBuilder.create(ContentMessage.class);
		qb.columns(new String[] { "id" });
		qb.whereEquals("uuid", uuid);
		boolean b = db.queryCount(qb) > 0;
        if (b && isChatMessage) {
        	cnt = db.update(msg);
        }
		
		return cnt;
	}
	
	public static int markChatMessagesAsRead(Context ctx, String conversationId) {
		int num = 0;
		
		// A null or empty conversationId returns 0; otherwise only Unacked rows of that
		// conversation become Acked.
		if (conversationId == null || conversationId.isEmpty())
			return num;
		
		LiteOrm db = IMDatabase.getInstance(ctx).getDb();
		
		WhereBuilder wb = WhereBuilder.create(ChatContentMessage.class);
		wb.equals("conversationId", conversationId);
		wb.andEquals("status", ChatMessageStatus.Unacked.toString());
		
		Map<String, Object> valuesMap = new HashMap<String, Object>();
		valuesMap.put("status", ChatMessageStatus.Acked.toString());
        
		num = db.update(wb, new ColumnsValue(valuesMap), ConflictAlgorithm.Fail);
		
		return num;
	}
	
	/**
	 * appendWhereEquals and appendWhereLessThan add AND first only when andAppend is true, so they
	 * work for both the first and later conditions.
	 */
	private static QueryBuilder<?> appendWhereEquals(QueryBuilder<?> qb, String column, Object value, boolean andAppend) {
		if (andAppend)
			qb.whereAppendAnd();
		return qb.whereEquals(column, value);
	}
	
	private static QueryBuilder<?> appendWhereLessThan(QueryBuilder<?> qb, String column, Object value, boolean andAppend) {
		if (andAppend)
			qb.whereAppendAnd();
		return qb.whereLessThan(column, value);
	}
	
	/**
	 * Always adds AND first, so callers use it only after another condition exists.
	 */
	private static QueryBuilder<?> appendWhereNoEqualsTips(QueryBuilder<?> qb, String column, Object value) {
		qb.whereAppendAnd();
		return qb.whereNoEquals(column, value);
	}

}
