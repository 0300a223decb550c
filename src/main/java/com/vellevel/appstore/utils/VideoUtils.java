/*
 * Turns in-app link strings into navigation. getLinkType classifies a link by prefix into a LINK_
 * constant. handleLink switches on that type, extracts a payload with the matching parse method,
 * and opens a screen through Navigator; handleLinkWithStat does the same and also reports card
 * clicks through CardTracker. Payloads come from the URL-decoded link in one of three forms: JSON
 * after the last "result=", raw text after a key such as "id=", or "&&"-separated fields for web
 * links. getLinkType and the parse methods are synchronized on the class, so concurrent calls to
 * them run one at a time.
 */
package com.vellevel.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.CardTracker;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.video.PlayActivity;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.webview.bean.OpenNewWebEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * @Desc 站内链接解析与跳转
 */
public class VideoUtils {

    //进入用户主页
    public static final int LINK_TYPE_ENTERUSER = 1;
    //进入游戏
    public static final int LINK_TYPE_ENTERGAME = 2;
    //进入动态
    public static final int LINK_TYPE_ENTERFEED = 3;
    //进入专题贴
    public static final int LINK_TYPE_ENTERSUBJECT = 4;
    //进入视频
    public static final int LINK_TYPE_PLAYVIDEO = 5;
    //打开网页
    public static final int LINK_TYPE_ENTERVIP = 6;
    //进入游戏详情
    public static final int LINK_TYPE_ENTERGAMEDETAIL = 7;
    //进入动态详情
    public static final int LINK_TYPE_ENTERMOMENTDETAIL = 8;
    //进入点评详情
    public static final int LINK_TYPE_ENTERLEAVEWORD = 9;
    //进入游戏列表
    public static final int LINK_TYPE_ENTERGAMELIST = 10;
    //下载游戏
    public static final int LINK_TYPE_ENTERDOWNLOAD = 11;
    //评测详情
    public static final int LINK_TYPE_ENTEVALUATION = 12;
    //安全退出
    public static final int LINK_REVOKE_ACCOUNT = 13;

    /**
     *  解析文本类型
     */
    public static synchronized int getLinkType(String webContent) {
        // -1 marks a link this class does not handle: empty input, the excluded prefix below, or
        // no known prefix. Callers then fall into their default case and do nothing.
        int type = -1;
        if (StringUtils.isEmpty(webContent))//如果空字符串
            return type;
        if (webContent.startsWith("touxingmaoapp:")) //以touxingmaoapp:开头的链接不处理
            return type;
        if (webContent.startsWith("vellevel://enteruser")) {
            type = LINK_TYPE_ENTERUSER;
        } else if (webContent.startsWith("vellevel://entergamelist")) {
            type = LINK_TYPE_ENTERGAMELIST;
        } else if (webContent.startsWith("vellevel://entergame")) {
            type = LINK_TYPE_ENTERGAME;
        } else if (webContent.startsWith("vellevel://enterdownload")) {
            type = LINK_TYPE_ENTERDOWNLOAD;
        } else if (webContent.startsWith("vellevel://enterfeed")) {
            type = LINK_TYPE_ENTERFEED;
        } else if (webContent.startsWith("vellevel://entersubject")) {
            type = LINK_TYPE_ENTERSUBJECT;
        } else if (webContent.startsWith("vellevel://playvideo")) {
            type = LINK_TYPE_PLAYVIDEO;
        } else if (webContent.startsWith("vellevel://open")) {
            type = LINK_TYPE_ENTERVIP;
        } else if (webContent.startsWith("vellevel://enterGameDetail")) {
            type = LINK_TYPE_ENTERGAMEDETAIL;
        } else if (webContent.startsWith("vellevel://enterMomentDetail")) {
            type = LINK_TYPE_ENTERMOMENTDETAIL;
        } else if (webContent.startsWith("vellevel://enterAppRaiseDetail")) {
            type = LINK_TYPE_ENTERLEAVEWORD;
        } else if (webContent.startsWith("vellevel://enterEvaluation")) {
            type = LINK_TYPE_ENTEVALUATION;
        } else if (webContent.startsWith("vellevel://revokeAccout")){
            type = LINK_REVOKE_ACCOUNT;
        }
        return type;
    }


    /**
     * 点击链接处理
     */
    public static void openLink(Context mContext,String link){
        // This forwards with an empty from value.
        handleLink(mContext,link,"");
    }

    public static void handleLink(Context mContext,String link,String from){
        // Links classified as -1 reach the default case and are ignored without error.
        int type = getLinkType(link);

        switch (type){
            case LINK_TYPE_ENTERUSER:
                UserInfoBean userInfo = parseUserInfo(link);
                // A payload that fails to parse yields null, and no screen is opened.
                if (userInfo != null) {
                    Navigator.openUserInfo(mContext,userInfo.getUserId());
                }
                break;
            case LINK_TYPE_ENTERGAME:
                GameEntity gameEntity = parseGameEntity(link);
                if (gameEntity != null) {
                    Navigator.openGameDetail(mContext,gameEntity.getId(),gameEntity.getName(),from, 0);
                }
                break;
            case LINK_TYPE_ENTERFEED:
                Navigator.openMomentDetail(mContext,parseFeedId(link),from);
                break;
            case LINK_TYPE_ENTERSUBJECT:
                String subjectId = parseSubjectId(link);
                Navigator.openSpecialDetail(mContext, subjectId );
                // A tracking event with the subject id is sent after the screen is opened.
                new SensorsTracker().isCurrentUser("special").addProperty("specialID",subjectId).isLoggedIn();
                break;
            case LINK_TYPE_PLAYVIDEO:
                // parsePlayVideoEntity returns an empty entity rather than null, so the intent
                // always carries a video_entity extra.
                PlayVideoEntity playVideoEntity = parsePlayVideoEntity(link);
                Intent intent = new Intent();
                intent.putExtra("video_entity", playVideoEntity);
                intent.setClass(mContext, PlayActivity.class);
                intent.putExtra("TRANSITION", true);
                mContext.startActivity(intent);
                break;
            case LINK_TYPE_ENTERVIP:
                OpenNewWebEntity openNewWebEntity = parseOpenWebEntity(link);
                // The entity is never null, but its url is set only when the link has a url=
                // field.
                Navigator.openWebView(mContext,openNewWebEntity.getUrl());
                break;
            case LINK_TYPE_ENTERGAMEDETAIL:
                JSONObject json = parseJsonObject(link);
                if (json != null) {
                    // The game id comes from the JSON payload, and the name is passed as empty.
                    Navigator.openGameDetail(mContext,json.getString("gameId"),"",from, 0);
                }
                break;
            case LINK_TYPE_ENTERMOMENTDETAIL:
                JSONObject json1 = parseJsonObject(link);
                if (json1 != null) {
                    Navigator.openMomentDetail(mContext, json1.getString("feedId"),from);
                }
                break;
            case LINK_TYPE_ENTERLEAVEWORD:
                JSONObject json2 = parseJsonObject(link);
                if (json2 != null) {
                    Navigator.openAppraiseDetail(mContext,0,0,json2.getString("gameId"),json2.getString("commentId"), VideoUtils.class,"","");
                }
                break;
            case LINK_TYPE_ENTERGAMELIST:
                JSONObject jsonGameList = parseJsonObject(link);
                if (jsonGameList != null) {
                    Navigator.openGameListDetail(mContext,jsonGameList.getString("id"),"");
                }

                break;
            case LINK_TYPE_ENTERDOWNLOAD:
                Navigator.openDownloadGame(mContext,parseDownloadType(link));
                break;
            case LINK_TYPE_ENTEVALUATION:
                String evaluationId = parseEvaluationId(link);
                // The context is cast to Activity, so this type must be handled from an Activity
                // context or a ClassCastException is thrown.
                Navigator.openEvaluation((Activity) mContext, evaluationId ,from);
                break;
            case LINK_REVOKE_ACCOUNT:
                // Revocation shows a toast, logs out, finishes every tracked activity except those
                // of the current class, starts the main screen from this context, and then
                // finishes the current one if it is an Activity. The current activity stays alive
                // until the end so it can launch the main screen.
                ToastUtil.showToast(mContext,ResUtil.getString(R.string.a_4113));
                AppStoreApplication.getInstance().logout();
                AppManager.getAppManager().finishActivitysExceptAssign(mContext.getClass());
                IntentManager.get().target(mContext,"TARGET_MAIN").startActivity(mContext);
                if (mContext instanceof Activity){
                    ((Activity) mContext).finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理点击统计
     */
    public static void handleLinkWithStat(Context mContext,String link,String from,int position,boolean isAdvert,String cardType,String cardName) {
        // This uses the same dispatch as handleLink with three differences. Game and subject links
        // are also reported with the card position, advert flag and card names. Game links open
        // through openGameDetailWithAd. Revoke links are ignored.
        int type = getLinkType(link);

        String gameType;
        GameEntity gameEntity;
        String subjectId;
        String tag = "";

        switch (type){
            case LINK_TYPE_ENTERUSER:
                UserInfoBean userInfo = parseUserInfo(link);
                if (userInfo != null) {
                    Navigator.openUserInfo(mContext,userInfo.getUserId());
                }
                break;
            case LINK_TYPE_ENTERGAME:
                gameEntity = parseGameEntity(link);
                // An unparsable game payload leaves the switch before tracking, so no click is
                // reported.
                if (gameEntity == null) {
                    break;
                }
                // An itemType of 3 is labelled a picture card; any other value is labelled a video
                // card.
                if (gameEntity.getItemType()==3){
                    gameType = "图片";
                }else {
                    gameType = "视频";
                }

                // Tracking runs before navigation, using the game name and id from the payload.
                CardTracker.trackCard("游戏",position,isAdvert,gameEntity.getName(),gameEntity.getId(),cardType,cardName,gameType);
                Navigator.openGameDetailWithAd(mContext,gameEntity.getId(),gameEntity.getName(),from, 0, isAdvert);
                break;
            case LINK_TYPE_ENTERFEED:
                Navigator.openMomentDetail(mContext,parseFeedId(link),from);
                break;
            case LINK_TYPE_ENTERSUBJECT:
                subjectId = parseSubjectId(link);
                Navigator.openSpecialDetail(mContext, subjectId );

                // The subject tag is picture only when the link also parses as a game entity with
                // itemType 3; otherwise it is video.
                GameEntity gameEntity1 = parseGameEntity(link);
                if (gameEntity1 != null && gameEntity1.getItemType()==3){
                    tag = "图片";
                }else {
                    tag = "视频";
                }

                //#专题相关属性
                CardTracker.trackCard("专题",position,isAdvert,link,subjectId,cardType,cardName,tag);
                new SensorsTracker().isCurrentUser("special").addProperty("specialID",subjectId).isLoggedIn();
                break;
            case LINK_TYPE_PLAYVIDEO:
                PlayVideoEntity playVideoEntity = parsePlayVideoEntity(link);
                Intent intent = new Intent();
                intent.putExtra("video_entity", playVideoEntity);
                intent.setClass(mContext, PlayActivity.class);
                intent.putExtra("TRANSITION", true);
                mContext.startActivity(intent);
                break;
            case LINK_TYPE_ENTERVIP:
                OpenNewWebEntity openNewWebEntity = parseOpenWebEntity(link);
                Navigator.openWebView(mContext,openNewWebEntity.getUrl());
                break;
            case LINK_TYPE_ENTERGAMEDETAIL:
                JSONObject json = parseJsonObject(link);
                if (json != null) {
                    Navigator.openGameDetail(mContext,json.getString("gameId"),"",from, 0);
                }
                break;
            case LINK_TYPE_ENTERMOMENTDETAIL:
                JSONObject json1 = parseJsonObject(link);
                if (json1 != null) {
                    Navigator.openMomentDetail(mContext, json1.getString("feedId"),from);
                }
                break;
            case LINK_TYPE_ENTERLEAVEWORD:
                JSONObject json2 = parseJsonObject(link);
                if (json2 != null) {
                    Navigator.openAppraiseDetail(mContext,0,0,json2.getString("gameId"),json2.getString("commentId"), VideoUtils.class,"","");
                }
                break;
            case LINK_TYPE_ENTERGAMELIST:
                JSONObject jsonGameList = parseJsonObject(link);
                if (jsonGameList != null) {
                    Navigator.openGameListDetail(mContext,jsonGameList.getString("id"),"");
                }

                break;
            case LINK_TYPE_ENTERDOWNLOAD:
                Navigator.openDownloadGame(mContext,parseDownloadType(link));
                break;
            case LINK_TYPE_ENTEVALUATION:
                String evaluationId = parseEvaluationId(link);
                Navigator.openEvaluation((Activity) mContext, evaluationId ,from);
                break;
            // LINK_REVOKE_ACCOUNT and -1 both land here and do nothing.
            default:
                break;
        }
    }


    public static synchronized UserInfoBean parseUserInfo(String link) {
        String decoded = null;
        try {
            // The whole link is decoded first, so %XX escapes become characters and '+' becomes a
            // space before any prefix check or splitting.
            decoded = URLDecoder.decode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UserInfoBean mContent = null;
        // A link with a different prefix returns null without parsing.
        if (decoded != null && decoded.startsWith("vellevel://enteruser")) {
            try {
                // lastIndexOf picks the last "result=", so a payload that itself contains that
                // text is cut at its later copy. With no "result=" at all, the index is -1 and the
                // text from index 6 onward is parsed.
                String result = decoded.substring(decoded.lastIndexOf("result=") + "result=".length());
                mContent = JSON.parseObject(result, UserInfoBean.class);
            } catch (Exception e) {
                // 解析失败时返回null
            }
        }
        return mContent;
    }

    public static synchronized GameEntity parseGameEntity(String link) {
        String decoded = null;
        try {
            decoded = URLDecoder.decode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GameEntity mContent = null;
        // The entergame prefix also matches entergamelist links.
        if (decoded != null && decoded.startsWith("vellevel://entergame")) {
            try {
                String result = decoded.substring(decoded.lastIndexOf("result=") + "result=".length());
                mContent = JSON.parseObject(result, GameEntity.class);
            } catch (Exception e) {
                // 解析失败时返回null
            }
        }
        return mContent;
    }

    public static synchronized String parseFeedId(String link) {
        String decoded = null;
        try {
            decoded = URLDecoder.decode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String mContent = null;
        if (decoded != null && decoded.startsWith("vellevel://enterfeed")) {
            try {
                // Everything after the last "id=" is returned as is, including any later
                // parameters; for example, "...enterfeed?id=42" gives "42".
                String result = decoded.substring(decoded.lastIndexOf("id=") + "id=".length());
                mContent = result;
            } catch (Exception e) {
                // 解析失败时返回null
            }
        }
        return mContent;
    }

    public static synchronized String parseSubjectId(String link) {
        String decoded = null;
        try {
            decoded = URLDecoder.decode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String mContent = null;
        if (decoded != null && decoded.startsWith("vellevel://entersubject")) {
            try {
                String result = decoded.substring(decoded.lastIndexOf("id=") + "id=".length());
                mContent = result;
            } catch (Exception e) {
                // 解析失败时返回null
            }
        }
        return mContent;
    }

    public static synchronized String parseEvaluationId(String link) {
        String decoded = null;
        try {
            decoded = URLDecoder.decode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String mContent = null;
        if (decoded != null && decoded.startsWith("vellevel://enterEvaluation")) {
            try {
                // The result is the text after the last "evaluationId=".
                String result = decoded.substring(decoded.lastIndexOf("evaluationId=") + "evaluationId=".length());
                mContent = result;
            } catch (Exception e) {
                // 解析失败时返回null
            }
        }
        return mContent;
    }

    public static synchronized int parseDownloadType(String link) {
        String decoded = null;
        try {
            decoded = URLDecoder.decode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int result=0;
        if (decoded != null && decoded.startsWith("vellevel://enterdownload")) {
            try {
                 // "...enterdownload?type=2" gives 2. Non-numeric text throws
                 // NumberFormatException, which is caught and leaves 0.
                 result = Integer.valueOf(decoded.substring(decoded.lastIndexOf("type=") + "type=".length()));

            } catch (Exception e) {
                // 解析失败时返回0
            }
        }
        return result;
    }

    public static synchronized OpenNewWebEntity parseOpenWebEntity(String link) {
        // A fresh entity is returned even on failure, with only the fields found in the link set.
        OpenNewWebEntity entity = new OpenNewWebEntity();
        String decoded = null;
        try {
            decoded = URLDecoder.decode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (decoded != null && decoded.startsWith("vellevel://open")) {
            // 解析提取字段
            String arr = decoded.substring(decoded.indexOf("?") + 1);
            if (arr != null && !"".equalsIgnoreCase(arr)) {
                // Fields are separated by "&&", and each value is cut after its first '='. A url
                // value containing single '&' or further '=' characters therefore survives intact.
                String cplArr[] = arr.split("&&");
                if (cplArr != null && cplArr.length > 0) {
                    String tempStr = null;
                    for (String item : cplArr) {
                        if (item != null && !"".equalsIgnoreCase(item)) {
                            // Prefix tests run in this order and the first match wins; items that
                            // match none of them are skipped.
                            if (item.startsWith("title")) {
                                tempStr = item.substring(item.indexOf("=") + 1);
                                entity.setTitle(tempStr);
                            } else if (item.startsWith("url")) {
                                tempStr = item.substring(item.indexOf("=") + 1);
                                entity.setUrl(tempStr);
                            } else if (item.startsWith("ext")) {
                                tempStr = item.substring(item.indexOf("=") + 1);
                                entity.setExt(tempStr);
                            } else if (item.startsWith("type")) {
                                tempStr = item.substring(item.indexOf("=") + 1);
                                entity.setType(tempStr);
                            } else if (item.startsWith("md5")) {
                                tempStr = item.substring(item.indexOf("=") + 1);
                                entity.setMd5(tempStr);
                            }
                        }
                    }
                }
            }
        }
        return entity;
    }

    public static synchronized PlayVideoEntity parsePlayVideoEntity(String link) {
        String decoded = null;
        try {
            // When isEmptyOrNullStr is true for the link, decoding is skipped and an empty entity
            // is returned.
            if(!StringUtils.isEmptyOrNullStr(link)) {
                decoded = URLDecoder.decode(link, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (decoded != null && decoded.startsWith("vellevel://playvideo")) {
            try {
                String result = decoded.substring(decoded.lastIndexOf("result=") + "result=".length());
                // The parsed entity is returned directly, and any parse exception falls through to
                // an empty entity.
                return JSON.parseObject(result, PlayVideoEntity.class);
            } catch (Exception e) {
                // 解析失败时返回空实体
            }
        }
        return new PlayVideoEntity();
    }

    private static synchronized JSONObject parseJsonObject(String link) {
        String decoded = null;
        try {
            decoded = URLDecoder.decode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = null;
        // Any link with the in-app scheme is accepted, because this serves game-detail,
        // moment-detail, appraise and game-list links alike.
        if (decoded != null && decoded.startsWith("vellevel://")) {
            try {
                String result = decoded.substring(decoded.lastIndexOf("result=") + "result=".length());
                // This returns a generic JSONObject, and callers read its keys with getString.
                jsonObject = JSON.parseObject(result);
            } catch (Exception e) {
                // 解析失败时返回null
            }
        }
        return jsonObject;
    }

}
