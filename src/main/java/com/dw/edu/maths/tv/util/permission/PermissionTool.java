package com.dw.edu.maths.tv.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dw.edu.maths.tv.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. The results of requestPermissions come back through
 * BaseActivity.onRequestPermissionsResult as onPermissionsAllGranted / onPermissionsDenied.
 */
public class PermissionTool {

    private PermissionTool() {
    }

    /**
     * The permissions of the list that are not held yet, in order, or null when all are held.
     */
    public static List<PermissionObj> checkPermissions(Context context, List<PermissionObj> permissions) {
        List<PermissionObj> missing = new ArrayList<>();
        if (permissions != null) {
            for (PermissionObj obj : permissions) {
                // Null entries are skipped, not reported as missing.
                if (obj != null && ContextCompat.checkSelfPermission(context, obj.permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(obj);
                }
            }
        }
        // This is null, never an empty list, when nothing is missing or the list is null, so
        // callers test for null.
        return missing.isEmpty() ? null : missing;
    }

    /**
     * Asks the system for the permissions; requestCode comes back with the result.
     */
    public static void requestPermissions(Activity activity, int requestCode, List<PermissionObj> permissions) {
        // Nothing to ask for means no system request, so no result callback follows.
        if (activity == null || permissions == null || permissions.isEmpty()) {
            return;
        }
        String[] names = new String[permissions.size()];
        for (int i = 0; i < names.length; i++) {
            // The names keep the list's order.
            names[i] = permissions.get(i).permission;
        }
        ActivityCompat.requestPermissions(activity, names, requestCode);
    }

    /**
     * Explains why the permissions are needed (their descriptions, one per line). OK asks for
     * them again with the request code.
     *
     * @param required true when the app cannot go on without them: the dialog cannot be dismissed
     *                 by Back, and Cancel reports them to a BaseActivity as denied for good
     *                 (onPermissionsDenied with havePermissionDenied true); when false, Cancel only
     *                 closes the dialog
     */
    public static void showRationalesDialog(final Activity activity, final int requestCode,
                                            final List<PermissionObj> permissions, final boolean required) {
        // A finishing activity gets no dialog, since its window is going away.
        if (activity == null || activity.isFinishing() || permissions == null || permissions.isEmpty()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (PermissionObj obj : permissions) {
            // Empty descriptions are skipped, so the message has no blank lines.
            if (!TextUtils.isEmpty(obj.description)) {
                if (message.length() > 0) {
                    message.append('\n');
                }
                message.append(obj.description);
            }
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(!required)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The same list and request code again, so the result reaches the same
                        // handler as the first request.
                        requestPermissions(activity, requestCode, permissions);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // When the permissions are not required, or the activity is not a
                        // BaseActivity, Cancel reports nothing and no result arrives for this
                        // request.
                        if (required && activity instanceof BaseActivity) {
                            List<String> names = new ArrayList<>();
                            for (PermissionObj obj : permissions) {
                                names.add(obj.permission);
                            }
                            ((BaseActivity) activity).onPermissionsDenied(requestCode, names, true);
                        }
                    }
                })
                .show();
    }
}
