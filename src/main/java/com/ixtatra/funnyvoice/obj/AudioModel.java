package com.ixtatra.funnyvoice.obj;

/**
 * One audio of the app folder: its name without the extension, its path, its duration in ms and
 * the time it was last changed.
 */
public class AudioModel {
    private final String aName;
    private final String aPath;
    private final int aDuration;
    private final long aDate;

    public AudioModel(String aName, String aPath, int aDuration, long aDate) {
        this.aName = aName;
        this.aPath = aPath;
        this.aDuration = aDuration;
        this.aDate = aDate;
    }

    public String getaName() {
        return aName;
    }

    public String getaPath() {
        return aPath;
    }

    public int getaDuration() {
        return aDuration;
    }

    public long getaDate() {
        return aDate;
    }
}
