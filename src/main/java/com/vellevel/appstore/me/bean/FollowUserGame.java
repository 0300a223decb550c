package com.vellevel.appstore.me.bean;

import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

/**
 * Games played by the users one follows (api/user/followPlayed).
 * status 0: list holds the games; 2 or 3: nothing to show, msg is the text to show instead;
 * any other value: keep what is cached.
 */
public class FollowUserGame {

    private int status;
    private String msg;
    private List<GameEntity> list;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<GameEntity> getList() {
        return list;
    }
}
