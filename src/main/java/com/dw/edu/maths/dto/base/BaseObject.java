/*
 * Serializable base class holding two optional strings, a log-tracking value and an algorithm id,
 * which subclasses inherit through plain getters and setters; both stay null until set.
 */
package com.dw.edu.maths.dto.base;

import java.io.Serializable;

public class BaseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String logTrackInfo;
    private String algorithmId;

    public String getLogTrackInfo() {
        return logTrackInfo;
    }

    public void setLogTrackInfo(String logTrackInfo) {
        this.logTrackInfo = logTrackInfo;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }
}
