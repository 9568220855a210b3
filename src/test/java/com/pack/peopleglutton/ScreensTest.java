/*
 * Opens every screen of the app to catch views its ButterKnife bindings cannot find. It first
 * registers and logs in a diner so a session is stored, then builds each activity declared in the
 * manifest, using an empty intent or the minimal one from minimalIntents. Next it attaches each
 * public, concrete, top-level Fragment class found in the compiled classes to a host activity.
 * sort files each failure: one caused by a missing bound view goes to a list that fails the test,
 * and any other failure is only printed. The two count checks make sure the scan actually found
 * the manifest and the compiled classes.
 */
package com.pack.peopleglutton;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTestBase {

    /** The extras (or data) an activity cannot open without; every other activity opens with an empty intent. */
    private static Map<String, Intent> minimalIntents() throws IOException {
        // A blank 40x40 RGB image is written to the app's cache folder, so the clip screen gets a
        // path to a file it can decode.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", image);
        // The same BusPath is passed as its own extra and as the only path of the route result, so
        // the two extras agree.
        BusPath path = new BusPath(1200, 900, 2, 300, 900, new ArrayList<>());
        Map<String, Intent> m = new HashMap<>();
        // This screen is opened from a data URI rather than extras; the target and title travel as
        // query parameters.
        m.put("com.pack.peopleglutton.immessage.RongChatActivity", new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.pack.peopleglutton/conversation/private?targetId=1&title=chat")));
        m.put("com.pack.peopleglutton.ui.clipimage.ClipImageActivity",
                new Intent().putExtra("imagePath", image.getAbsolutePath()));
        // Each key is given with an empty string value, so only the presence of the extra matters
        // here.
        m.put("com.pack.peopleglutton.ui.glutton.gluttoncenter.GluEditOtherActivity", new Intent().putExtra("star", ""));
        m.put("com.pack.peopleglutton.ui.glutton.gluttoncenter.GluInfoEditActivity", new Intent().putExtra("extra", ""));
        m.put("com.pack.peopleglutton.ui.seller.sellcenter.SellInfoEditActivity", new Intent().putExtra("EXTRA", ""));
        m.put("com.pack.peopleglutton.ui.glutton.navigation.BusRouteDetailActivity", new Intent()
                .putExtra("bus_path", path).putExtra("bus_result", new BusRouteResult(new LatLonPoint(39.90, 116.39),
                        new LatLonPoint(39.91, 116.40), 20, Collections.singletonList(path))));
        return m;
    }

    /** Fragments that need a host of their own; every other fragment is attached to a bare FragmentActivity. */
    private static Map<String, Class<? extends FragmentActivity>> hosts() {
        // Keys are fully qualified names, so the test can look them up with Class.getName().
        Map<String, Class<? extends FragmentActivity>> m = new HashMap<>();
        for (String name : new String[]{"GluWorkFragment", "GluCollectionFragment", "GluSignCardFragment"}) {
            m.put("com.pack.peopleglutton.ui.glutton.gluttoncenter." + name, GluUserCenterActivity.class);
        }
        return m;
    }

    /**
     * Issue 5: every activity of the manifest opens, and every fragment class of the app attaches to a host
     * through its own class, with no view of its bindings missing from its layout.
     */
    @Test
    public void everyScreenFindsItsViews() throws Exception {
        // Logging in first stores a session, so screens that read it open as a signed-in diner;
        // the intent logIn returns is not needed.
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        logIn(mobile, "secret12");
        // Only binding failures go to missing, which fails the test; every other failure goes to
        // other and is only printed.
        List<String> missing = new ArrayList<>();
        List<String> other = new ArrayList<>();
        Map<String, Intent> intents = minimalIntents();

        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES)
                .activities;
        for (ActivityInfo info : activities) {
            // The stored intent is copied, so setClassName below does not change the shared map
            // entry.
            Intent intent = intents.containsKey(info.name) ? new Intent(intents.get(info.name)) : new Intent();
            intent.setClassName(RuntimeEnvironment.getApplication(), info.name);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                // setup runs create, start, resume and visible, so a binding failure in onCreate
                // is thrown inside this try.
                Robolectric.buildActivity(type, intent).setup();
                // Runs work that was posted during setup, so an error from that work is also
                // charged to this screen.
                idleFor(50);
            } catch (Throwable e) {
                sort(info.name, e, missing, other);
            }
        }
        Map<String, Class<? extends FragmentActivity>> hosts = hosts();
        for (Class<? extends Fragment> type : fragmentClasses()) {
            try {
                // Fragments without an entry in hosts get a bare FragmentActivity.
                FragmentActivity host = Robolectric.buildActivity(hosts.getOrDefault(type.getName(),
                        FragmentActivity.class)).setup().get();
                // commitNow creates the fragment's view synchronously, inside this try;
                // newInstance needs a public no-argument constructor, and a fragment without one
                // ends up in other.
                host.getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, type.newInstance()).commitNow();
                idleFor(50);
            } catch (Throwable e) {
                sort(type.getName(), e, missing, other);
            }
        }
        if (!other.isEmpty()) {
            System.out.println("Screens that failed for other reasons:\n" + String.join("\n", other));
        }
        // More than 80 activities shows that the manifest was really read, rather than an empty
        // scan passing the test.
        assertTrue(activities.length > 80);
        // The assertion message lists every screen with its missing view.
        assertTrue(String.join("\n", missing), missing.isEmpty());
    }

    /**
     * Walks the cause chain, because launching an activity may wrap the binding exception in
     * another exception.
     */
    private static void sort(String screen, Throwable e, List<String> missing, List<String> other) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            // ButterKnife reports an absent required view as an IllegalStateException whose
            // message begins "Required view"; String.valueOf keeps a null message from throwing.
            if (t instanceof IllegalStateException && String.valueOf(t.getMessage()).startsWith("Required view")) {
                missing.add(screen + ": " + t.getMessage());
                return;
            }
        }
        // The top-level exception is recorded, not the deepest cause.
        other.add(screen + ": " + e);
    }

    /** The concrete fragment classes of the app, read from its compiled classes. */
    @SuppressWarnings("unchecked")
    private static List<Class<? extends Fragment>> fragmentClasses() throws IOException {
        // The path is resolved against the working directory, so the test expects to run from the
        // module root.
        Path root = Paths.get("target", "classes");
        List<Class<? extends Fragment>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve("com/pack/peopleglutton"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                // Turns a relative class-file path into a binary class name, e.g.
                // com/pack/peopleglutton/ui/X.class becomes com.pack.peopleglutton.ui.X.
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> c;
                try {
                    // Loading with initialize set to false runs no static initializers; classes
                    // that fail to load are skipped.
                    c = Class.forName(name, false, ScreensTest.class.getClassLoader());
                } catch (Throwable e) {
                    continue;
                }
                if (Fragment.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())
                        && Modifier.isPublic(c.getModifiers()) && !c.isMemberClass() && !c.isAnonymousClass()) {
                    out.add((Class<? extends Fragment>) c);
                }
            }
        }
        // More than 20 fragments shows the compiled classes were found.
        assertTrue(out.size() > 20);
        return out;
    }
}
