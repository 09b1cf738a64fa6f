/*
 * Shows the account screen for the signed-in Firebase user. It shows a greeting with the display
 * name, or, when that name is blank, a field and button that set one through a profile update.
 * With no user signed in, the fragment removes itself and returns the view unfilled. The logout
 * button signs out and selects the home tab of the activity's bottom navigation, whose listener in
 * MainActivity then swaps in the home list.
 */
package com.belrovio.coding4people;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

public class CuentaFragment extends Fragment {
    TextView tvNombre;
    Button btnN;
    Button btnLO;
    TextInputLayout tilN;
    FirebaseAuth auth;
    FirebaseUser user;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cuenta, container, false);
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        // With nobody signed in there is nothing to show. The removal is wrapped because it can
        // throw, for example when the activity is gone or its state is already saved.
        if (user == null){
            try {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } catch (Exception e){
                e.printStackTrace();
            }
            return v;
        }
        tvNombre = v.findViewById(R.id.tnombre);
        btnLO = v.findViewById(R.id.btLogout);

        //NAME USER BUTTON
        String nombreUsuario = user.getDisplayName();
        // A null, empty or all-space name counts as missing, so the name form is shown in place of
        // the greeting.
        if(nombreUsuario != null && !nombreUsuario.trim().isEmpty()){
            tvNombre.setText("¡Hola, " + nombreUsuario + "!");
        } else {
            tvNombre.setVisibility(View.GONE);
            tilN = v.findViewById(R.id.tilNombre);
            btnN = v.findViewById(R.id.btNombre);
            tilN.setVisibility(View.VISIBLE);
            btnN.setVisibility(View.VISIBLE);
            btnN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String nombre = tilN.getEditText().getText().toString();
                    // Length is checked after trimming, so "abc  " is rejected as 3 characters,
                    // while an accepted name is saved with its spaces kept.
                    if((nombre.trim().length() < 4)){
                        tilN.setError("El nombre es demasiado corto");
                    } else {
                        // Only success changes the screen; if the update fails, the form stays
                        // visible for another try.
                        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(nombre).build()).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                tvNombre.setVisibility(View.VISIBLE);
                                tilN.setVisibility(View.GONE);
                                btnN.setVisibility(View.GONE);
                                tvNombre.setText("¡Hola, " + user.getDisplayName() + "!");
                            }
                        });
                    }
                }
            });
        }

        //LogOut btn
        btnLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signing out comes first, so the next tap on the account tab finds no user and
                // starts sign-in instead of showing this screen.
                auth.signOut();
                ((BottomNavigationView) getActivity().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
            }
        });

        return v;
    }
}
