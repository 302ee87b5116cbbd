package com.dw.btime.engine;

import java.io.File;
import java.io.Serializable;

/** A file on this device, as FileItem.gsonData carries it for local items. */
public class LocalFileData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String filePath;    // the app's own copy
    private String srcFilePath; // where it was picked from
    private Integer width;
    private Integer height;

    /** The first of filePath and srcFilePath that exists, else null. */
    public String getExistFilePath() {
        // filePath is tried first, so the app's own copy wins over the picked original while both
        // exist.
        for (String path : new String[]{filePath, srcFilePath}) {
            if (path != null && new File(path).exists()) {
                return path;
            }
        }
        // Null when neither is set or both files are gone.
        return null;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
