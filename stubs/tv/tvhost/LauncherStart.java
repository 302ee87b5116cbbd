// The TV launcher's part under Robolectric (a stand-in for the device, not app code): starts the
// API stand-in, launches the app from its LAUNCHER activity, follows the screens it opens, prints
// the last one and saves a screenshot of it under target/.
package tvhost;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dw.edu.maths.tv.engine.BTEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(TvRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer().start(Integer.getInteger("apistub.port", 80));
        Application app = RuntimeEnvironment.getApplication();
        // The pre-release server, through the app's own setting (as its EnvDialog sets it).
        BTEngine.singleton().getSpMgr().getLauncherSp().setPreServer();
        // The user taps Allow for every permission the app asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("tv.seconds", 20);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
            }
            Thread.sleep(100);
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + texts);
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target", "screen-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        api.stop();
    }

    private static ActivityController<? extends Activity> shown;

    /**
     * Shows the screen; as the system does, the one shown before is paused, then stopped and,
     * when it is finishing, destroyed.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opens " + cls.getName());
        ActivityController<? extends Activity> before = shown;
        if (before != null) {
            before.pause();
        }
        shown = Robolectric.buildActivity(cls, intent).setup();
        if (before != null) {
            before.stop();
            if (before.get().isFinishing()) {
                before.destroy();
            }
        }
        return shown.get();
    }

    private static void visibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
