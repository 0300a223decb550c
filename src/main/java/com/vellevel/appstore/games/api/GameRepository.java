/*
 * Wraps each GameApi endpoint in one method that builds an Rx Observable, maps it through
 * HttpResultFunc and hands it, with the caller's LifecycleProvider and Observer, to the inherited
 * subscribe. Callers reach it through the shared instance from getInstance. Each method fetches
 * the GameApi service from ServiceHolder afresh, so no request state is kept here. The type each
 * Observer receives is set by the GameApi method that is called, and the method names here do not
 * say which endpoint runs, so read each body for that.
 */
package com.vellevel.appstore.games.api;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.games.entity.GameCommentListBean;
import com.vellevel.appstore.games.entity.InsertTagPageEntity;
import com.vellevel.appstore.games.entity.Tag;
import com.vellevel.appstore.games.service.GameApi;
import com.vellevel.appstore.share.bean.ShareMedalDetail;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.List;

public class GameRepository extends BaseRepository {

    /**
     * Shared instance, null until the first getInstance call creates it; it is public, so other
     * code can also read or replace it directly.
     */
    public static GameRepository instance;

    /**
     * Creates the repository on first use and returns the same object after that; the method is
     * synchronized and the inner block also locks the class, so concurrent first calls still
     * create one instance.
     */
    public static synchronized GameRepository getInstance() {
        if (instance == null) {
            synchronized (GameRepository.class) {
                if (instance == null) {
                    instance = new GameRepository();
                }
            }
        }

        return instance;
    }

    /**
     * Looks the service up in ServiceHolder on every call instead of caching it in a field.
     */
    private synchronized GameApi getGameApi() {
        return ServiceHolder.getInstance().getService(GameApi.class);
    }


    /**
     * Passes the game id and the action code to addFollow unchanged; GameListPresenter passes its
     * subjectId here as the action.
     */
    public void submitGameAction(LifecycleProvider lifecycle, String gameId, int action,
                                 Observer<Object> observer) {
        Observable<Object> observable = getGameApi().addFollow(gameId,action).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    /**
     * Creates a game subject from name, cover, description and category id, and the Observer gets
     * the created GameListBean.
     */
    public void addGame(LifecycleProvider lifecycle, String gameName, String cover, String desc, String categoryId, Observer<GameListBean> observer) {
        Observable<GameListBean> gameListBean = getGameApi().createGameSubject(gameName,cover, desc,categoryId).map(new HttpResultFunc<>());
        subscribe(lifecycle, gameListBean, observer);
    }

    /**
     * Updates the subject with the given id; unlike addGame it sends no category id.
     */
    public void updateGame(LifecycleProvider lifecycle, String id, String gameName, String cover, String desc, Observer<GameListBean> observer) {
        Observable<GameListBean> gameListBean = getGameApi().updateGameSubject(id,gameName,cover, desc).map(new HttpResultFunc<>());
        subscribe(lifecycle, gameListBean, observer);
    }

    /**
     * Requests one page of the user's collected subjects, with pageIndex sent unchanged.
     */
    public void loadGameListByPage(LifecycleProvider lifecycle, String userId, int pageIndex,Observer<List<GameListBean>> observer) {
        Observable<List<GameListBean>> gameListBean = getGameApi().getCollectedSubjects(userId, pageIndex).map(new HttpResultFunc<>());
        subscribe(lifecycle, gameListBean, observer);
    }

    /**
     * Passes categoryId to getMyCreatedSubjects and delivers the resulting game list.
     */
    public void loadGamesByCategory(LifecycleProvider lifecycle, int categoryId, Observer<List<GameListBean>> observer) {
        Observable<List<GameListBean>> gameList = getGameApi().getMyCreatedSubjects(categoryId).map(new HttpResultFunc<>());
        subscribe(lifecycle,gameList,observer );
    }

    /**
     * Calls getHotTags with the keyword, so the Observer receives Tag objects rather than games;
     * GameHotTagPresenter uses it.
     */
    public void loadGamesByTag(LifecycleProvider lifecycle, String keyword, Observer<List<Tag>> observer) {
        Observable<List<Tag>> gameList = getGameApi().getHotTags(keyword).map(new HttpResultFunc<>());
        subscribe(lifecycle,gameList,observer );
    }

    /**
     * Calls getFrequentTags and delivers one InsertTagPageEntity; GameTagPresenter uses it to fill
     * its tag list.
     */
    public void loadGamesByKeyword(LifecycleProvider lifecycle, String keyword, Observer<InsertTagPageEntity> observer) {
        Observable<InsertTagPageEntity> gameList = getGameApi().getFrequentTags(keyword).map(new HttpResultFunc<>());
        subscribe(lifecycle,gameList,observer );
    }

    /**
     * Calls addTag with the name, tag id and tag name; GameTagPresenter.addTagToGame goes through
     * here.
     */
    public void loadFilteredGames(LifecycleProvider lifecycle, String name, String tagId, String tagName, Observer<Object> observer) {
        Observable<Object> gameList = getGameApi().addTag(name,tagId,tagName).map(new HttpResultFunc<>());
        subscribe(lifecycle,gameList,observer );
    }

    /**
     * Calls cancelTag with the id and tag id; GameTagPresenter.addTag goes through here.
     */
    public void loadGamesBySection(LifecycleProvider lifecycle, String id, String tagId, Observer<Object> observer) {
        Observable<Object> gameList = getGameApi().cancelTag(id,tagId).map(new HttpResultFunc<>());
        subscribe(lifecycle,gameList,observer );
    }

    /**
     * The int is turned into text by string concatenation before setGameTimeDataSwitch is called,
     * so a tagId of 42 is sent as "42".
     */
    public void loadGamesByTagId(LifecycleProvider lifecycle, int tagId, Observer<Object> observer) {
        Observable<Object> gameList = getGameApi().setGameTimeDataSwitch(tagId + "").map(new HttpResultFunc<>());
        subscribe(lifecycle,gameList,observer);
    }

    /**
     * Fetches medal detail through getMedalDetail using a string id.
     */
    public void loadShareMedal(LifecycleProvider lifecycle, String medalId, Observer<ShareMedalDetail> observer) {
        Observable<ShareMedalDetail> medal = getGameApi().getMedalDetail(medalId).map(new HttpResultFunc<>());
        subscribe(lifecycle, medal, observer);
    }

    /**
     * Same result type as loadShareMedal, but takes an int id and calls getMedalDetailInfo.
     */
    public void loadShareMedalById(LifecycleProvider lifecycle, int medalId,Observer<ShareMedalDetail> observer) {
        Observable<ShareMedalDetail> medal = getGameApi().getMedalDetailInfo(medalId).map(new HttpResultFunc<>());
        subscribe(lifecycle, medal, observer);
    }

    /**
     * Fetches a game's detail comments as one GameCommentListBean; GameDetailCommentPresenter
     * calls this.
     */
    public void loadGameComments(LifecycleProvider lifecycle, String gameId, Observer<GameCommentListBean> observer) {
        Observable<GameCommentListBean> commentList = getGameApi().getGameDetailComments(gameId).map(new HttpResultFunc<>());
        subscribe(lifecycle, commentList, observer);
    }
}
