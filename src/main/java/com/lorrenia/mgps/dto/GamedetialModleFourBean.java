/*
 * A game record that Gson fills from detail.json, or as an array from related.json; it has only
 * getters, so reflection sets the fields.
 */
package com.lorrenia.mgps.dto;

public class GamedetialModleFourBean {
    private String name;
    private String intro;
    private String downUrl;
    private GameFromPopoWinBean popWin;

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public GameFromPopoWinBean getPopWin() {
        return popWin;
    }
}
