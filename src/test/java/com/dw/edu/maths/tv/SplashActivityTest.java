/*
 * Launches SplashActivity as the launcher does and checks where it leads: with permissions granted
 * it starts LoginActivity or MainActivity depending on the user manager's login flag. With all
 * permissions refused, the first refusal shows a rationale dialog. Its positive button asks again,
 * and a second refusal finishes the screen with a toast and no second dialog.
 */
package com.dw.edu.maths.tv;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dw.edu.maths.tv.engine.BTEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher opens Splash, which asks for permissions and then opens Login or Main. */
public class SplashActivityTest extends AppTestBase {

    /**
     * Order matters: assertArrayEquals compares this with the requested array position by
     * position, and the results below follow the same order.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Intent launch() throws InterruptedException {
        // The package's launch intent must point at SplashActivity, which checks the manifest's
        // launcher entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Idles 1.1 s so that Splash's delayed start of the next screen has run before nextStarted
        // is read.
        idle(1100);
        return nextStarted();
    }

    @Test
    public void grantedOpensLoginWhenLoggedOutAndMainWhenLoggedIn() throws Exception {
        grantPermissions();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        // The second launch in the same test sees the login flag and goes to Main instead of
        // Login.
        BTEngine.singleton().getUserMgr().setLogin(true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void refusedShowsRationaleOnceThenExitsWithMessage() throws Exception {
        // With rationale flags set for every permission, the first refusal leads to the rationale
        // dialog instead of exiting.
        for (String p : PERMS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMS, asked.requestedPermissions);
        // One result per entry of PERMS, all refused.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED};

        // Robolectric only records the permission request, so the test delivers the result itself.
        splash.onRequestPermissionsResult(asked.requestCode, PERMS, denied);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        String message = ((TextView) rationale.findViewById(android.R.id.message)).getText().toString();
        // The message must include the phone-state explanation string.
        assertTrue(message, message.contains(splash.getString(R.string.phone_state_des)));
        assertFalse(splash.isFinishing());

        // Clearing the dialog record means the null check below only sees dialogs that appear
        // after this point.
        ShadowAlertDialog.reset();
        // Confirming the rationale makes Splash request the same three permissions again.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMS, asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, PERMS, denied);
        idle(50);
        // The second refusal must not show the rationale again.
        assertNull("the rationale shows once", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(splash.isFinishing());
        assertEquals(splash.getString(R.string.no_necessary_permission_to_run_app),
                ShadowToast.getTextOfLatestToast());
    }
}
