/*
 * Holds three independent counters for new likes, messages and follows. Each is an int that
 * defaults to 0, and each setter accepts any value, including negatives.
 */
package com.lorleria.muse.net.data;

public class RemindInfo {
    private int newlikes;
    private int newmessages;
    private int newfocus;

    public int getNewlikes() {
        return newlikes;
    }

    public void setNewlikes(int newlikes) {
        this.newlikes = newlikes;
    }

    public int getNewmessages() {
        return newmessages;
    }

    public void setNewmessages(int newmessages) {
        this.newmessages = newmessages;
    }

    public int getNewfocus() {
        return newfocus;
    }

    public void setNewfocus(int newfocus) {
        this.newfocus = newfocus;
    }
}
