/*
 * Contract for a view that shows a game's download state. It binds a game with or without a click
 * callback, attaches progress widgets, updates the game, and resets or clears bindings.
 */
package com.vellevel.appstore.download.listener;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellevel.appstore.games.entity.GameEntity;

public interface GameDownloadView {

    void bindGame(GameEntity game);

    void bindGameWithCallback(GameEntity game, BooleanCallback onDownloadButtonClickListener);

    void bindProgressViews(TextView downloadSpeedView, ProgressBar downloadPbView, RelativeLayout downloadLl);

    void resetView();

    void clearBindings();

    void updateGame(GameEntity game);
}
