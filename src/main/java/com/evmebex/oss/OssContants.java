/*
 * Groups fixed OSS names in a nested static class with no instances or logic: one bucket name and
 * four directory strings, all compile-time constants that callers read directly.
 */
package com.evmebex.oss;

public class OssContants {
    public static class FILE_CONTANTS {
        public static final String APP_IMG_BUCKET = "gamemall-avatars";// ***********OSS上传图片的bucket参数
        public static final String APP_AVATAR_DIR = "app_avatar";// ************OSS上传用户头像的路径
        public static final String APP_DYNAMIC = "app_dynamic";// ************OSS上传用户动态图片的路径
        public static final String APP_DYNAMIC_COMMENT_DIR = "app_dynamic_comment";// ************OSS上传用户动态评论图片的路径
        public static final String APP_GAME_SUBJECT_DIR = "app_game_subject";// ************OSS上传用户游戏里发布主题图片的路径
    }

}
