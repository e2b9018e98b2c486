/*
 * A single Robolectric test builds one activity after another, each from the intent the previous
 * one started. After each activity the main looper gets four seconds of simulated time, and the
 * chain stops at the first activity that starts nothing. That last window is then walked for
 * visible text and drawn into a bitmap.
 */
package br.com.rf.ndnp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's LAUNCHER activity as Android would, follows the activities it
 * starts, prints the screen it lands on and writes a screenshot to target/start.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if no LAUNCHER activity resolves for this
        // package.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The loop reads the class name from getComponent(), so the launcher intent is given its
        // component here.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = null;
        while (launch != null) {
            System.out.println("start: " + launch.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, so the view tree is
            // attached and laid out before it is drawn.
            activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // Tasks posted with delays of up to four seconds run here, so an activity that starts
            // the next one after such a delay is followed; a longer delay ends the chain on that
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Null when this activity started nothing, which ends the loop; each call also
            // consumes the intent it returns.
            launch = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("landed on: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints non-empty TextView texts, buttons included; a view that isn't
     * VISIBLE is skipped with its whole subtree, so hidden panels print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
