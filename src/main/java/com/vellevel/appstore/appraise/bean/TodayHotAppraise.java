package com.vellevel.appstore.appraise.bean;

/**
 * 今日最热评论
 */
public class TodayHotAppraise {
}
