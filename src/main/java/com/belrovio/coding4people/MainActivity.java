/*
 * Hosts the app's single fragment container and bottom navigation. On creation it sets up
 * Crashlytics and Analytics, turns on Realtime Database offline persistence and keeps the whole
 * database synced, then shows HomeFragment. The navigation listener reads the current Firebase
 * user on every tap. Home always shows the category list; the account tab either launches
 * FirebaseUI sign-in or shows CuentaFragment; the upload tab shows NuevoFragment only for a
 * signed-in user.
 */
package com.belrovio.coding4people;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.FirebaseDatabase;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity{
    /**
     * This only needs to differ from any other request code this activity uses; the sign-in launch
     * is the only one here.
     */
    private static final int RC_SIGN_IN = 123;
    /**
     * Refreshed at the start of each navigation tap and nowhere else.
     */
    FirebaseUser user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Fabric.with(this, new Crashlytics());
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
        // setPersistenceEnabled must run before any other use of the FirebaseDatabase instance or
        // it throws, so it comes before keepSynced and before HomeFragment is shown. When the
        // activity is created again in the same process, the instance is in use already and keeps
        // the setting that it has.
        try {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        } catch (DatabaseException e) {
        }
        // Keeping the root synced mirrors the whole database locally, so reads such as
        // HomeFragment's can be answered from the local copy when offline.
        FirebaseDatabase.getInstance().getReference().keepSynced(true);
        // replace keeps one fragment in the container, and this first one is not put on the back
        // stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.cont, new HomeFragment()).commit();

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    // Counts account tab taps; past 10 the secret screen opens
                    int accountTaps = 0;
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Read afresh so each tap reflects any sign-in or sign-out since the last
                        // one.
                        user = FirebaseAuth.getInstance().getCurrentUser();
                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                getSupportFragmentManager().beginTransaction().replace(R.id.cont, new HomeFragment()).commit();
                                return true;
                            case R.id.navigation_dashboard:
                                // Sign-in opens as a separate activity; the account screen is
                                // shown only on a later tap once a user exists.
                                if (user == null) {
                                    // Choose authentication providers
                                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                                            new AuthUI.IdpConfig.EmailBuilder().setRequireName(true).build(),
                                            new AuthUI.IdpConfig.GoogleBuilder().build(),
                                    new AuthUI.IdpConfig.PhoneBuilder().setDefaultCountryIso("es").build());

                                    // Enable smart lock, then create and launch sign-in intent
                                    startActivityForResult(
                                            AuthUI.getInstance()
                                                    .createSignInIntentBuilder()
                                                    .setAvailableProviders(providers)
                                                    .setIsSmartLockEnabled(true)
                                                    .build(),
                                            RC_SIGN_IN);
                                } else {
                                    getSupportFragmentManager().beginTransaction().replace(R.id.cont, new CuentaFragment()).commit();
                                    // The counter is read before it is raised, so on the n-th
                                    // account tap it holds n - 1. It exceeds 10 from the twelfth
                                    // tap on, and each such tap by a signed-in user opens
                                    // SecretActivity.
                                    if(accountTaps > 10){
                                        startActivity(new Intent(MainActivity.this, SecretActivity.class));
                                    }
                                }
                                // Every account tap counts, whether it started sign-in or showed
                                // the account screen.
                                accountTaps++;
                                return true;
                            case R.id.navigation_notifications:
                                if (user == null){
                                    Toast.makeText(MainActivity.this, "Necesitas iniciar sesión para subir contenido", Toast.LENGTH_SHORT).show();
                                } else {
                                    // This is the only tab added to the back stack, so Back leaves
                                    // the upload form and returns to the screen before it.
                                    getSupportFragmentManager().beginTransaction().replace(R.id.cont, new NuevoFragment()).addToBackStack(null).commit();
                                }
                                return true;
                        }
                        // An unknown item id returns false, so the item is not shown as selected.
                        return false;
                    }
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in result is handled here; the screen is not changed, and the new user is
        // picked up on the next navigation tap.
        if (requestCode == RC_SIGN_IN) {
            IdpResponse.fromResultIntent(data);
            // Successfully signed in
            if (resultCode == RESULT_OK) {
                FirebaseAuth.getInstance().getCurrentUser();
            }
        }
    }
}
