/*
 * Counted tag entry built by DbEntityConverter and identified by sourceId.
 */
package com.lorleria.muse.data;

public class SelectedTagItem {
    private String label;
    private String sourceId;
    /**
     * A number kept as a decimal string; addOrIncrement parses it with Integer.valueOf, so a
     * non-numeric value there throws NumberFormatException.
     */
    private String count;
    private String name;
    private String path;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
