package com.lorrolio.uphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrolio.uphoto.ui.activity.GuideActivity;
import com.lorrolio.uphoto.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/**
 * The start, as the host does it: Robolectric creates the Application from the manifest, the launcher activity
 * starts, the main looper runs; the user agrees to the privacy dialog, goes through the guide and reaches the main
 * screen. Each screen's visible texts are printed and a PNG is saved under target/screens. This is also the
 * README's start command (mvn -B test -Dtest=AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** The backend stand-in, on a loopback port, the app is pointed at. */
    @Rule
    public final JobSteps.Backend server = new JobSteps.Backend();
    private int shot;

    @Test
    public void startsThroughPrivacyAndGuideToTheMainTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        show("splash", splash.getWindow().getDecorView());

        idle(1100);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog shows", privacy);
        show("privacy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_confirm).performClick();
        idle(100);

        Activity guide = next(splash);
        assertTrue(guide instanceof GuideActivity);
        show("guide", guide.getWindow().getDecorView());
        ViewPager2 pager = ((GuideActivity) guide).getBinding().mBanner.getViewPager2();
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, true);
        idle(500);
        show("guide-last", guide.getWindow().getDecorView());
        guide.findViewById(R.id.button).performClick();
        idle(500);

        Activity main = next(guide);
        assertTrue(main instanceof MainActivity);
        // agreed, the app started the Umeng common library, which took the share SDK (else it warns and toasts that it is too old)
        assertTrue(ShadowLog.getLogsForTag("UMLog").stream().noneMatch(log -> log.msg.contains("分享SDK")));
        idle(1000);
        show("main-home", main.getWindow().getDecorView());

        // logged out, the work tab asks for login and the selection stays on home
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationView);
        tabs.findViewById(R.id.tab_work).performClick();
        idle(500);
        assertEquals(R.id.tab_home, tabs.getSelectedItemId());
        Intent loginScreen = shadowOf(main).getNextStartedActivity();
        assertNotNull("a logged-out tap on work opens the login screen", loginScreen);
        Activity login = start(loginScreen);
        idle(500);
        show("login", login.getWindow().getDecorView());
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a next screen starts from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Prints the texts a person sees on the screen and saves its picture. */
    private void show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("[screen " + name + "] " + String.join(" | ", texts));
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
