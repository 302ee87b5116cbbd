/*
 * Mutable record of one file's display, caching and loading state, filled in field by field by
 * callers after construction.
 */
package com.dw.btime.module.qbb_fun;

public class FileItem {
    public int itemType;
    public int index;

    /**
     * Defaults to 2, the same value the two-argument constructor passes.
     */
    public int fitType = 2;
    public int requestTag;

    public long dateToken;

    public String existedFile;
    public String existedFileType;
    public String url;

    public String gsonData;
    public String key;
    public String cachedFile;
    public String smallerCacheFile;
    public Object fileData;
    public boolean needOri;
    public boolean isVideo;

    public int startPos;
    public int endPos;
    public int displayWidth;
    public int displayHeight;
    public int duration;
    public int fileSize;
    public boolean isIndependence;
    public boolean isSquare;
    public boolean local;
    public int loadState;
    /**
     * Only type, index and fit type are set here; every other field keeps its Java default of
     * null, 0 or false until a caller assigns it.
     */
    public FileItem(int itemType, int index, int fitType) {
        this.itemType = itemType;
        this.index = index;
        this.fitType = fitType;
    }
    public FileItem(int itemType, int index) {
        this(itemType, index, 2);
    }
}
