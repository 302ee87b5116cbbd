package com.dw.edu.maths.dto.baby;

import java.io.Serializable;

/**
 * Relationship code entry from the client config; the app only stores the list as sent.
 */
public class RelationshipCode implements Serializable {
    /**
     * Kept fixed so stored lists still deserialize after the class changes.
     */
    private static final long serialVersionUID = 6733131366023003391L;
}
