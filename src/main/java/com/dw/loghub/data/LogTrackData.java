/*
 * Serializable holder for a single string of log data.
 */
package com.dw.loghub.data;

import java.io.Serializable;

public class LogTrackData implements Serializable {

    public String data;
}
