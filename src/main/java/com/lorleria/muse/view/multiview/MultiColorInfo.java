package com.lorleria.muse.view.multiview;

/**
 * One segment of MultiColorProgressView: its start and length on the bar and its colour.
 */
public class MultiColorInfo {
    /**
     * Plain holder: the values are stored as given, with no range or overlap check against other
     * segments.
     */
    private int start;
    private int length;
    private int drawcolor;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDrawcolor() {
        return drawcolor;
    }

    public void setDrawcolor(int drawcolor) {
        this.drawcolor = drawcolor;
    }
}
