/*
 * Lets the tests play the app as a user does: launch it from its launcher intent, tap views or
 * grid cells, follow each screen to the one it started, turn the device and quit through the
 * confirmation dialog. Every screen it starts is kept with its Robolectric controller in screens,
 * so turn can rebuild it later. After each tap or start it runs the main looper, and waitFor moves
 * the looper's clock on so the games' countdowns and delayed steps run. reset must be called
 * before each test to clear the shared state.
 */
package com.talmevex.braingames.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Starts the app from its launcher and follows the screens it opens, as a player does. */
class Player {
    /**
     * Keyed by the activity, which start and turn return, so turn can find the controller that
     * built a screen; reset empties it.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /** Gives Robolectric's media player its media, and starts each test with fresh settings and clocks. */
    static void reset() throws Exception {
        // Every data source gets an empty MediaInfo, so the app's media players can be set up and
        // started under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Global.boolean_audio = true;
        screens.clear();
        // Passing null as the target works only on static fields, so each game keeps its clock
        // statically, and that clock outlives a test; clearing it lets each test's game start its
        // own.
        field(MathExprActivity.class, "countDownTimer").set(null, null);
        field(MakeWordsActivity.class, "countDownTimer").set(null, null);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // The name and mode must match the file the app writes its best scores to.
        return context().getSharedPreferences("BrainGamesPref", Context.MODE_PRIVATE);
    }

    static Activity launch() throws Exception {
        return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    static Activity start(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so the intent must name an
        // explicit class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible before it
        // is recorded.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(screen.get(), screen);
        idle();
        return screen.get();
    }

    /** Turns the device: the screen is destroyed and created anew, and the new one is returned. */
    static Activity turn(Activity activity) {
        // recreate destroys the screen and builds a new one from the same intent, as a rotation
        // does.
        Activity turned = screens.get(activity).recreate().get();
        idle();
        return turned;
    }

    /** Opens the screen that the given one started last. */
    static Activity next(Activity from) throws Exception {
        // Robolectric removes the intent as it hands it back, so each started screen can be
        // followed only once.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** From the menu, taps a game's card and then Start. */
    static Activity play(int card) throws Exception {
        Activity menu = launch();
        tap(menu, card);
        Activity instructions = next(menu);
        tap(instructions, R.id.start);
        return next(instructions);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void tapCell(GridView grid, int position) {
        // The item id passed is the position, matching the adapter's getItemId.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    static String cell(GridView grid, int position) {
        // Each cell is taken to be a TextView, as the game adapters build them.
        return ((TextView) grid.getChildAt(position)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses Back, checks the question asked, answers yes, and returns the screen that opens. */
    static Activity quit(Activity activity) throws Exception {
        // Back opens the quit dialog; the looper is run so it appears before its message is read.
        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to quit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing yes lets the screen start the menu, which next then opens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return next(activity);
    }

    static void idle() {
        // idle runs only what is due now and does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Duration time) {
        // idleFor moves the looper's clock forward, firing countdown ticks and delayed posts on
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds private fields, but only those declared on that exact class, not
        // inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
