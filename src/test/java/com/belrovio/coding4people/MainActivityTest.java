/*
 * Drives MainActivity under Robolectric as a user would: each test launches it, taps the bottom
 * navigation and form widgets, then checks the views, toasts and started intents that result. The
 * Firebase classes it meets are the in-memory stubs, so database reads are posted to the main
 * looper and land only when a helper idles it; launch and tap idle, while leaveFor deliberately
 * does not. The FirebaseAuth and FirebaseDatabase stubs are process-wide singletons. For that
 * reason signOut clears the user before every test, and the upload tests read the current video
 * count first instead of assuming it, since uploads from an earlier test stay in the tree.
 */
package com.belrovio.coding4people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the app, each started from MainActivity as a person starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can recreate, pause, stop and resume the same activity later.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BottomNavigationView navigation;

    /**
     * The stub's FirebaseAuth instance is static, so a user signed in by one test would otherwise
     * still be signed in for the next.
     */
    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private void launch() {
        // setup() drives the activity through create, start, resume and visible before the test
        // touches any view.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        navigation = activity.findViewById(R.id.navigation);
        // Home's categories come from a read the database stub posts to the main looper, so they
        // exist only after this idle.
        idle();
    }

    /** Switches tab at once, before anything that the shown screen posted has run. */
    private void leaveFor(int itemId) {
        // executePendingTransactions swaps the fragment without running the looper, so a read
        // posted by the old screen is still waiting and runs later, after that screen is gone.
        navigation.setSelectedItemId(itemId);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike leaveFor, this runs everything the new screen posted, so its data is on screen when
     * it returns.
     */
    private void tap(int itemId) {
        navigation.setSelectedItemId(itemId);
        idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cont);
    }

    /**
     * Each child of the grid is one category: child 0 is its title TextView and child 1 holds its
     * video rows, which is how the tests below index it.
     */
    private LinearLayout category(int index) {
        return (LinearLayout) ((GridLayout) activity.findViewById(R.id.rvHome)).getChildAt(index);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Position 0 of the spinner is the placeholder. The title field is read after the click: an
     * empty string means the form was accepted and cleared, while the typed title means it was
     * rejected.
     */
    private String submit(int position, String titulo, String enlace) {
        ((Spinner) activity.findViewById(R.id.spinCatTuto)).setSelection(position);
        TextInputLayout tilTitulo = activity.findViewById(R.id.tilTitTuto);
        tilTitulo.getEditText().setText(titulo);
        ((TextInputLayout) activity.findViewById(R.id.tilUrlTuto)).getEditText().setText(enlace);
        activity.findViewById(R.id.btnSubir).performClick();
        return tilTitulo.getEditText().getText().toString();
    }

    @Test
    public void startShowsNavigationAndHomeCategories() {
        launch();
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertTrue(shown() instanceof HomeFragment);
        GridLayout grid = activity.findViewById(R.id.rvHome);
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The names depend on database.json, so they are printed, not asserted; only the count
            // of two is checked.
            System.out.println("Home: " + text(category(i).getChildAt(0)));
        }
        // Created again in the same process, as on rotation, it starts as well.
        activity = controller.recreate().get();
        idle();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void categoryTapTogglesItsVideos() {
        launch();
        // The title shows the category name with its video count in brackets; its video list
        // starts hidden, and each tap on the category flips it.
        assertEquals("Android (1)", text(category(0).getChildAt(0)));
        View videos = category(0).getChildAt(1);
        assertEquals(View.GONE, videos.getVisibility());
        category(0).performClick();
        assertEquals(View.VISIBLE, videos.getVisibility());
        category(0).performClick();
        assertEquals(View.GONE, videos.getVisibility());

        // Switching tab before Home's categories arrive leaves nothing to fill.
        FirebaseAuth.getInstance().signInForTest("Ana");
        leaveFor(R.id.navigation_home);
        // Both switches happen with Home's read still queued; the idle then delivers it after Home
        // has left, and the account screen must still be shown.
        leaveFor(R.id.navigation_dashboard);
        idle();
        assertTrue(shown() instanceof CuentaFragment);
    }

    @Test
    public void videoShowsItsDetailsAndOpensItsUrl() {
        launch();
        LinearLayout video = (LinearLayout) ((LinearLayout) category(0).getChildAt(1)).getChildAt(0);
        assertEquals("Primera app en Android", text(video.getChildAt(0)));
        // Child 0 is the video title and child 2 names the uploader; tapping the row starts a VIEW
        // intent for its link.
        assertEquals("Subido por Ana", text(video.getChildAt(2)));
        video.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=android0001", intent.getDataString());
    }

    @Test
    public void accountTabSignedOutStartsSignIn() {
        launch();
        tap(R.id.navigation_dashboard);
        // With nobody signed in, the tab starts sign-in for result with request code 123. The
        // extras checked are the ones the AuthUI stub writes: one Bundle per provider id, plus the
        // smartLock flag.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(123, signIn.requestCode);
        assertTrue(signIn.intent.getBundleExtra("password").getBoolean("requireName"));
        assertTrue(signIn.intent.hasExtra("google.com"));
        assertEquals("es", signIn.intent.getBundleExtra("phone").getString("defaultCountryIso"));
        assertTrue(signIn.intent.getBooleanExtra("smartLock", false));
    }

    @Test
    public void accountTabGreetsUserByName() {
        FirebaseAuth.getInstance().signInForTest("Ana");
        launch();
        tap(R.id.navigation_dashboard);
        assertEquals("¡Hola, Ana!", text(activity.findViewById(R.id.tnombre)));
    }

    @Test
    public void nameUnderFourTrimmedCharactersIsRejectedElseSaved() {
        // A user with a null display name gets the name field instead of a greeting.
        FirebaseAuth.getInstance().signInForTest(null);
        launch();
        tap(R.id.navigation_dashboard);
        TextInputLayout tilNombre = activity.findViewById(R.id.tilNombre);
        assertEquals(View.VISIBLE, tilNombre.getVisibility());
        // Trimmed, this is "Ana", three characters, so it is rejected with no name saved; "Pedro"
        // has five and is kept.
        tilNombre.getEditText().setText("  Ana  ");
        activity.findViewById(R.id.btNombre).performClick();
        idle();
        assertEquals("El nombre es demasiado corto", tilNombre.getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

        tilNombre.getEditText().setText("Pedro");
        activity.findViewById(R.id.btNombre).performClick();
        // The stub's updateProfile completes at once, and idling runs whatever waits on it.
        idle();
        assertEquals("Pedro", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals("¡Hola, Pedro!", text(activity.findViewById(R.id.tnombre)));
        assertEquals(View.GONE, tilNombre.getVisibility());
    }

    @Test
    public void logOutSignsOutAndReturnsHome() {
        FirebaseAuth.getInstance().signInForTest("Ana");
        launch();
        tap(R.id.navigation_dashboard);
        activity.findViewById(R.id.btLogout).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logging out also moves the bottom navigation back to Home.
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void uploadTabSignedOutAsksToSignIn() {
        launch();
        tap(R.id.navigation_notifications);
        // Signed out, the upload tab only shows a toast and Home stays shown.
        assertEquals("Necesitas iniciar sesión para subir contenido", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void uploadWritesVideoThatHomeShowsNextTime() {
        FirebaseAuth.getInstance().signInForTest("Ana");
        launch();
        // Read first because earlier tests may already have added Java videos to the shared tree.
        int before = ((LinearLayout) category(1).getChildAt(1)).getChildCount();
        tap(R.id.navigation_notifications);
        Spinner spinner = activity.findViewById(R.id.spinCatTuto);
        assertEquals(" - Seleccionar categoría - ", spinner.getItemAtPosition(0));
        assertEquals("Android", spinner.getItemAtPosition(1));
        assertEquals("Java", spinner.getItemAtPosition(2));
        // The link has no scheme, yet it is accepted: the empty title returned means the form was
        // cleared.
        assertEquals("", submit(2, "Java en diez minutos", "youtube.com/watch?v=java0000003"));
        idle();
        assertEquals(0, spinner.getSelectedItemPosition());
        // After a successful upload the form's button is no longer on screen.
        assertNull(activity.findViewById(R.id.btnSubir));

        tap(R.id.navigation_home);
        assertEquals("Java (" + (before + 1) + ")", text(category(1).getChildAt(0)));
        LinearLayout video = (LinearLayout) ((LinearLayout) category(1).getChildAt(1)).getChildAt(before);
        assertEquals("Java en diez minutos", text(video.getChildAt(0)));
        assertEquals("Subido por Ana", text(video.getChildAt(2)));
        video.performClick();
        assertEquals("https://youtube.com/watch?v=java0000003", shadowOf(activity).getNextStartedActivity().getDataString());

        // Leaving the form, or the app, before the write is confirmed still writes it.
        tap(R.id.navigation_notifications);
        submit(2, "Java en diez minutos", "youtube.com/watch?v=java0000005");
        // Going back right after submitting must not lose the write.
        activity.onBackPressed();
        idle();
        tap(R.id.navigation_notifications);
        submit(2, "Java en diez minutos", "youtube.com/watch?v=java0000006");
        // Nor must pausing and stopping the app; the count below expects both uploads, three in
        // all.
        controller.pause().stop();
        idle();
        controller.start().resume();
        tap(R.id.navigation_home);
        assertEquals("Java (" + (before + 3) + ")", text(category(1).getChildAt(0)));
        // Leaving the form before its categories arrive leaves nothing to fill.
        leaveFor(R.id.navigation_notifications);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void uploadRejectsPlaceholderShortTitleAndOtherLinksWritingNothing() {
        FirebaseAuth.getInstance().signInForTest("Ana");
        launch();
        String java = text(category(1).getChildAt(0));
        tap(R.id.navigation_notifications);
        String good = "https://www.youtube.com/watch?v=java0000004";

        // The placeholder category gives only a toast, with no field errors and the title left in
        // place.
        assertEquals("Un título largo", submit(0, "Un título largo", good));
        assertEquals("Selecciona un tipo válido", ShadowToast.getTextOfLatestToast());
        TextInputLayout tilTitulo = activity.findViewById(R.id.tilTitTuto);
        TextInputLayout tilUrl = activity.findViewById(R.id.tilUrlTuto);
        assertNull(tilTitulo.getError());
        assertNull(tilUrl.getError());

        // A five-character title is rejected with an error on the title field only.
        assertEquals("Corto", submit(2, "Corto", good));
        assertEquals("Escribe un título más largo", tilTitulo.getError().toString());
        assertNull(tilUrl.getError());

        // A link outside YouTube is rejected with an error on the link field.
        assertEquals("Un título largo", submit(2, "Un título largo", "https://vimeo.com/watch?v=1"));
        assertEquals("Escribe una dirección de Youtube válida", tilUrl.getError().toString());

        idle();
        tap(R.id.navigation_home);
        // The unchanged count shows that none of the three rejected submissions wrote anything.
        assertEquals(java, text(category(1).getChildAt(0)));
    }

    @Test
    public void secretScreenOpensOnTwelfthSignedInAccountTap() {
        FirebaseAuth.getInstance().signInForTest("Ana");
        launch();
        // Eleven taps on the account tab while signed in start nothing.
        for (int i = 0; i < 11; i++) {
            tap(R.id.navigation_dashboard);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(R.id.navigation_dashboard);
        // The twelfth tap starts SecretActivity; that intent is then used to build it and check
        // its image view.
        Intent secret = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecretActivity.class.getName(), secret.getComponent().getClassName());
        SecretActivity screen = Robolectric.buildActivity(SecretActivity.class, secret).setup().get();
        assertNotNull(screen.findViewById(R.id.ivSpiderman));
    }
}
