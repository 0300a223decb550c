/*
 * Builds placeholder views for screens with nothing to show. Each getter inflates one of three
 * layouts without a parent, finds the view with id mEmptyView, configures it with the given text,
 * image and click listener, and returns the inflated root. The create methods are aliases that
 * forward to those getters, so several names yield identical views. For example,
 * createRetryEmptyView, createNoNetworkView, createNoNetworkEmptyView and createLoadFailView all
 * return getNoNetworkView's result.
 */
package com.vellevel.appstore.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vellevel.appstore.R;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;
import com.vellevel.appstore.widgets.ComSmallEmptyViewLayout;

public class EmptyViewFactory {

    public static View getSmallEmptyView(Context context, String type, int resId, View.OnClickListener onClickListener){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means any layout_ attributes on the layout's root element are
        // ignored.
        View emptyView = inflater.inflate(R.layout.common_small_view_empty, null);
        // The small layout must hold a ComSmallEmptyViewLayout under mEmptyView, or this cast
        // throws ClassCastException.
        final ComSmallEmptyViewLayout comEmptyViewLayout = (ComSmallEmptyViewLayout) emptyView.findViewById(R.id.mEmptyView);
        // 默认显示
        comEmptyViewLayout.setNoDataAndNetWorkView(type,resId,onClickListener);
        return emptyView;
    }

    public static View getEmptyView(Context context, String type, int resId, View.OnClickListener onClickListener){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.common_view_empty, null);
        // The regular layout must hold a ComEmptyViewLayout under mEmptyView; every getter except
        // getSmallEmptyView relies on that.
        final ComEmptyViewLayout comEmptyViewLayout = (ComEmptyViewLayout) emptyView.findViewById(R.id.mEmptyView);
        // 默认显示
        comEmptyViewLayout.setNoDataAndNetWorkView(type,resId,onClickListener);
        return emptyView;
    }

    public static View getNoDataView(Context context, View.OnClickListener onClickListener){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.common_view_empty, null);
        final ComEmptyViewLayout comEmptyViewLayout = (ComEmptyViewLayout) emptyView.findViewById(R.id.mEmptyView);
        // 默认显示
        comEmptyViewLayout.setNoDataAndNetWorkView(R.string.a_8031,R.drawable.icon_nodata,onClickListener);
        return emptyView;
    }

    public static View getNoNetworkView(Context context, View.OnClickListener onClickListener){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.common_view_empty, null);
        final ComEmptyViewLayout comEmptyViewLayout = (ComEmptyViewLayout) emptyView.findViewById(R.id.mEmptyView);
        // 默认显示
        comEmptyViewLayout.setNoDataAndNetWorkView(R.string.a_8032,R.drawable.icon_notnetwork,onClickListener);
        return emptyView;
    }

    public static View getEmptyViewWithButton(Context context, String typeString, int resId, String buttonString, View.OnClickListener onClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.common_view_empty, null);
        final ComEmptyViewLayout comEmptyViewLayout = (ComEmptyViewLayout) emptyView.findViewById(R.id.mEmptyView);
        // 默认显示
        comEmptyViewLayout.setShowBut(typeString, resId, buttonString, onClickListener);
        return emptyView;
    }

    public static View getSpecialEmptyView(Context context, String type, int resId, View.OnClickListener onClickListener){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.common_view_empty_special, null);
        // The special layout is cast to the same ComEmptyViewLayout type as the regular one, so it
        // must also contain that class under mEmptyView.
        final ComEmptyViewLayout comEmptyViewLayout = (ComEmptyViewLayout) emptyView.findViewById(R.id.mEmptyView);
        // 默认显示
        comEmptyViewLayout.setNoDataAndNetWorkView(type,resId,onClickListener);
        return emptyView;
    }



    // The names the screens call these views by.

    public static View createEmptyView(Context context, String type, int resId, View.OnClickListener onClickListener) {
        // This forwards unchanged, so it returns exactly what getEmptyView builds.
        return getEmptyView(context, type, resId, onClickListener);
    }

    /**
     * This overload adds buttonString. It, createEmptyViewWithAction and createEmptyViewWithButton
     * all forward to getEmptyViewWithButton with the same arguments.
     */
    public static View createEmptyView(Context context, String type, int resId, String buttonString, View.OnClickListener onClickListener) {
        return getEmptyViewWithButton(context, type, resId, buttonString, onClickListener);
    }

    public static View createEmptyViewWithAction(Context context, String type, int resId, String buttonString, View.OnClickListener onClickListener) {
        return getEmptyViewWithButton(context, type, resId, buttonString, onClickListener);
    }

    public static View createEmptyViewWithButton(Context context, String type, int resId, String buttonString, View.OnClickListener onClickListener) {
        return getEmptyViewWithButton(context, type, resId, buttonString, onClickListener);
    }

    public static View createHeaderEmptyView(Context context, String type, int resId, View.OnClickListener onClickListener) {
        // Header empty views use the small layout.
        return getSmallEmptyView(context, type, resId, onClickListener);
    }

    public static View createRetryEmptyView(Context context, View.OnClickListener onClickListener) {
        // Retry and load-fail views reuse the no-network text and image; only the listener is
        // passed through.
        return getNoNetworkView(context, onClickListener);
    }

    public static View createNoNetworkView(Context context, View.OnClickListener onClickListener) {
        return getNoNetworkView(context, onClickListener);
    }

    public static View createNoNetworkEmptyView(Context context, View.OnClickListener onClickListener) {
        return getNoNetworkView(context, onClickListener);
    }

    public static View createLoadFailView(Context context, View.OnClickListener onClickListener) {
        return getNoNetworkView(context, onClickListener);
    }
}
