package com.dw.edu.maths.tv.util.permission;

/**
 * A permission the app asks for, with the text that tells the user why it is needed.
 */
public class PermissionObj {

    /**
     * The Android permission name handed to checkSelfPermission and requestPermissions.
     */
    public final String permission;
    public final String description;

    public PermissionObj(String permission, String description) {
        this.permission = permission;
        this.description = description;
    }
}
