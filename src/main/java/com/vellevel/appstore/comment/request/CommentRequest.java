/*
 * Sends comment requests through a single shared repository instance. Each method gets the
 * CommentApi service from ServiceHolder, builds one call and maps the response through
 * HttpResultFunc. It then passes the call to BaseRepository.subscribe with the caller's
 * LifecycleProvider and Observer, so results arrive only through that observer. Boolean options
 * become the strings the API expects ("asc"/"desc" or "1"/"2"), and Gson turns rich content into a
 * JSON array string before it is sent.
 */
package com.vellevel.appstore.comment.request;

import com.google.gson.Gson;
import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.comment.api.CommentApi;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.bean.CommentReply;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class CommentRequest extends BaseRepository {
    /**
     * Created lazily on the first getInstance call and then kept in this static field.
     */
    private static CommentRequest instance;

    private CommentRequest() {
    }

    /**
     * synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public static synchronized CommentRequest getInstance() {
        if (instance == null) {
            instance = new CommentRequest();
        }
        return instance;
    }

    /**
     * Looks the service up on every call instead of holding it in a field here.
     */
    private synchronized CommentApi getCommentApi() {
        return ServiceHolder.getInstance().getService(CommentApi.class);
    }

    /**
     * sort true sends "asc" and false sends "desc"; noSeeIds goes as its decimal string, so 42
     * becomes "42".
     */
    public void loadCommentPage(LifecycleProvider rxLifecycle, String subjectType, String subjectId, int page, boolean sort, long noSeeIds, Observer<Comment> observer) {
        String sort2 = sort ? "asc" : "desc";
        subscribe(rxLifecycle, getCommentApi().getSubjectComments(subjectType, subjectId, page, sort2, String.valueOf(noSeeIds)).map(new HttpResultFunc<>()), observer);
    }

    public void loadCommentPageOrdered(LifecycleProvider rxLifecycle, String subjectType, String subjectId, int pindex, boolean asc, long timestamp, Observer<Comment> observer) {
        String sort = asc ? "asc" : "desc";
        subscribe(rxLifecycle, getCommentApi().getGameSubjectComments(subjectType, subjectId, pindex, sort, String.valueOf(timestamp)).map(new HttpResultFunc<>()), observer);
    }

    /**
     * type passes through as an int, while index and pageIndex are sent as decimal strings.
     */
    public void loadComments(LifecycleProvider rxLifecycle, String subjectType, String subjectId,String gameSubjectId, int type, boolean sort, long index, long pageIndex, Observer<Comment> observer) {
        String order = sort ? "asc" : "desc";
        subscribe(rxLifecycle, getCommentApi().getDynamicComment(subjectType, subjectId, gameSubjectId, type, order, String.valueOf(index), String.valueOf(pageIndex)).map(new HttpResultFunc<>()), observer);
    }

    /**
     * The single item is wrapped in a one-element list so the body is a JSON array, the same shape
     * the list-based comment methods send.
     */
    public void sendReplyToReply(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String targetUid, RichEditData comment, Observer<CommentReply> observer) {
        List<RichEditData> data = new ArrayList<>();
        data.add(comment);
        String commentJsonStr = new Gson().toJson(data);
        subscribe(rxLifecycle, getCommentApi().addSubjectReply(subjectType, subjectId, targetUid, commentJsonStr).map(new HttpResultFunc<>()), observer);
    }

    /**
     * commentId follows targetId both in this signature and in the API call, so callers must not
     * swap the two String arguments.
     */
    public void sendReply(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String targetId, String commentId, RichEditData comment, Observer<CommentReply> observer) {
        List<RichEditData> data = new ArrayList<>();
        data.add(comment);
        String commentJsonStr = new Gson().toJson(data);
        subscribe(rxLifecycle, getCommentApi().addDynamicReply(subjectType, subjectId, targetId, commentId, commentJsonStr).map(new HttpResultFunc<>()), observer);
    }

    public void updateReply(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String targetId, RichEditData comment, Observer<CommentReply> observer) {
        List<RichEditData> data = new ArrayList<>();
        data.add(comment);
        String commentJsonStr = new Gson().toJson(data);
        subscribe(rxLifecycle, getCommentApi().addGameSubjectReply(subjectType, subjectId, targetId, commentJsonStr).map(new HttpResultFunc<>()), observer);
    }

    /**
     * The whole list is serialized as given, so an empty list sends "[]".
     */
    public void sendComment(LifecycleProvider rxLifecycle, String subjectType, String subjectId, List<RichEditData> comment, Observer<Comment> observer) {
        String commentJsonStr = new Gson().toJson(comment);
        subscribe(rxLifecycle, getCommentApi().addDynamicComment(subjectType, subjectId, commentJsonStr).map(new HttpResultFunc<>()), observer);
    }

    public void sendCommentTo(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String commentId, List<RichEditData> comment, Observer<Comment> observer) {
        String commentJsonStr = new Gson().toJson(comment);
        subscribe(rxLifecycle, getCommentApi().addSubjectComment(subjectType, subjectId, commentId, commentJsonStr).map(new HttpResultFunc<>()), observer);
    }

    public void updateComment(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String commentId, List<RichEditData> comment, Observer<Comment> observer) {
        String commentJsonStr = new Gson().toJson(comment);
        subscribe(rxLifecycle, getCommentApi().addGameSubjectComment(subjectType, subjectId, commentId, commentJsonStr).map(new HttpResultFunc<>()), observer);
    }

    /**
     * The mapped result reaches the observer typed only as Object.
     */
    public void deleteComment(LifecycleProvider rxLifecycle, String subjectType, String subjectId, Observer<Object> observer) {
        subscribe(rxLifecycle, getCommentApi().deleteDynamicComment(subjectType, subjectId).map(new HttpResultFunc<>()), observer);
    }

    public void upvoteComment(LifecycleProvider rxLifecycle, String subjectType, String subjectId, Observer<Object> observer) {
        subscribe(rxLifecycle, getCommentApi().deleteSubjectCommentById(subjectType, subjectId).map(new HttpResultFunc<>()), observer);
    }

    public void downvoteComment(LifecycleProvider rxLifecycle, String subjectType, String subjectId, Observer<Object> observer) {
        subscribe(rxLifecycle, getCommentApi().deleteGameSubjectComment(subjectType, subjectId).map(new HttpResultFunc<>()), observer);
    }

    /**
     * The two mappings run in opposite directions: sort true gives order "1", while isHot true
     * gives hot "2". Example: sort true and isHot false send order "1" and hot "1". The third API
     * argument is fixed at "2".
     */
    public void loadCommentList(LifecycleProvider rxLifecycle, String subjectType, String subjectId, boolean sort, boolean isHot, String index, String pageIndex, Observer<Comment> observer){
        String order = sort ? "1" : "2";
        String hot = isHot ? "2" : "1";
        subscribe(rxLifecycle, getCommentApi().agreeComment(subjectType, subjectId, "2", order, hot, index, pageIndex).map(new HttpResultFunc<>()), observer);
    }

    /**
     * Uses the same order and hot mapping as loadCommentList, but the caller supplies the third
     * argument as gameSubjectId, and pageNo and pageSize pass through unchanged.
     */
    public void loadCommentListFiltered(LifecycleProvider rxLifecycle, String subjectType, String subjectId, boolean sort, boolean isHot, String gameSubjectId, String pageNo, String pageSize, Observer<Comment> observer){
        String order = sort ? "1" : "2";
        String hot = isHot ? "2" : "1";
        subscribe(rxLifecycle, getCommentApi().agreeComment(subjectType, subjectId, gameSubjectId, order, hot, pageNo, pageSize).map(new HttpResultFunc<>()), observer);
    }
}
