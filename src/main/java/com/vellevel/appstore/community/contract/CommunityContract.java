package com.vellevel.appstore.community.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.community.bean.CommunityBean;
import com.vellevel.appstore.community.bean.CommunityGameBean;
import com.vellevel.appstore.moment.entity.GameDetail;

import java.util.ArrayList;

/**
 * MVP contracts for the community screens. Each presenter is typed to the view it drives.
 */
public class CommunityContract {

    public interface ForumPresenter extends MvpPresenter<ForumView> {
        void loadForums();

        void resortForums();
    }

    public interface ForumView extends MvpView {
        void returnCommunityForumList(CommunityBean communityBean);

        void reqCommunityForumResortList(ArrayList<GameDetail> searchResultBean);
    }

    public interface MoreCommunityView extends MvpView {
        void returnMoreCommunityList(CommunityGameBean forumListBean);
    }

    public interface MoreCommunityPresenter extends MvpPresenter<MoreCommunityView> {
        /**
         * page counts from 1. MoreCommunityActivity passes the page it wants next.
         */
        void loadList(int communityType, int page);
    }
}
