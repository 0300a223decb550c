/*
 * Row callbacks for a game list: click, long click, and download, which also passes a
 * BooleanCallback along.
 */
package com.vellevel.appstore.download.listener;

import com.vellevel.appstore.games.entity.GameEntity;

public interface GameItemListener {

    void onItemClick(GameEntity gameEntity,int position);

    void onItemDownload(GameEntity gameEntity,int position,BooleanCallback callback);

    void onItemLongClick(GameEntity gameEntity,int position);
}
