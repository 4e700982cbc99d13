/*
 * Holds the popup title and text that Gson reads from a game's detail JSON.
 */
package com.lorrenia.mgps.dto;

public class GameFromPopoWinBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
