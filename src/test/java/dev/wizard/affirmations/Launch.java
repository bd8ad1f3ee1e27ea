/*
 * Gives the tests one way to start MainActivity, settle the main looper and tap drawer items, so
 * each step runs to completion before a test asserts.
 */
package dev.wizard.affirmations;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts MainActivity as Android would and lets a first launch's import finish. */
class Launch {

    static ActivityController<MainActivity> mainActivity() {
        PausedExecutorService executor = new PausedExecutorService();
        // The override comes before setup, so the AsyncTasks the activity starts are queued here
        // instead of running on their own.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The background work runs only after setup; idle then runs what that work posted back to
        // the main looper.
        executor.runAll();
        idle();
        return controller;
    }

    static void idle() {
        // Advances the paused main looper's clock by one second, running every task due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a drawer item, as the user does. */
    static void navigate(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction fires the same selection handling a tap does.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }
}
