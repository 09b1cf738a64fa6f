package com.belrovio.coding4people;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NuevoFragment extends Fragment {
    Spinner sp;
    TextInputLayout nombre;
    TextInputLayout url;
    Button btn;
    /**
     * Maps each shown category name to its database key; the placeholder maps to an empty key. If
     * two categories share a name, the later one overwrites the earlier.
     */
    HashMap<String, String> cats = new HashMap<String, String>();
    DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("categorias");
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nuevo, container, false);
        sp = v.findViewById(R.id.spinCatTuto);

        //Getting the categories
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The form may be gone by the time the read returns: then there is nothing to fill.
                if(getContext() == null){
                    return;
                }
                // The leading space sorts ahead of names that begin with a letter or digit, which
                // puts the placeholder at position 0 after sorting; the position check on submit
                // relies on that.
                cats.put(" - Seleccionar categoría - ", "");
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    cats.put(ds.child("nombre").getValue().toString(), ds.getKey());
                }

                //Adding the spinner
                String[] catesArray = cats.keySet().toArray(new String[cats.size()]);
                // Sorting is by character code, so it is case-sensitive: "Zeta" comes before
                // "alpha".
                Arrays.sort(catesArray);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, catesArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        //Detecting the button click
        nombre = v.findViewById(R.id.tilTitTuto);
        url = v.findViewById(R.id.tilUrlTuto);
        btn = v.findViewById(R.id.btnSubir);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String titulo = nombre.getEditText().getText().toString();
                String enlace = url.getEditText().getText().toString();
                // Position 0 is the placeholder, and -1 means nothing is selected yet, for example
                // before the category read has filled the spinner.
                int posicion = sp.getSelectedItemPosition();
                // Every check runs even after one fails, so each bad field shows its error at the
                // same time.
                boolean valid = true;

                if(posicion < 1){
                    Toast.makeText(getContext(), "Selecciona un tipo válido", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if(titulo == null || titulo.trim().length() < 6){
                    nombre.setError("Escribe un título más largo");
                    valid = false;
                }
                // The first link check needs at least 6 characters after trimming and a dot.
                if(enlace == null || enlace.trim().length() < 6|| !(enlace.contains("."))){
                    url.setError("Escribe una dirección de Youtube válida");
                    valid = false;
                }
                if(!(enlace.contains("youtube.com/") && enlace.contains("watch?v="))){
                    url.setError("Escribe una dirección de Youtube válida");
                    valid = false;
                }
                if(valid){
                    if(!(enlace.startsWith("http://") || enlace.startsWith("https://"))){
                        enlace = "https://" + enlace;
                    }
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("titulo", titulo);
                    // HomeFragment shows this value after "Subido por".
                    map.put("subidoPor",  FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                    map.put("url", enlace);
                    // The fields are cleared as soon as the write is issued, not when it is
                    // confirmed.
                    nombre.getEditText().setText("");
                    url.getEditText().setText("");
                    // The category key is looked up from the selected name. push() makes a new
                    // unique child key, so each upload adds a video and never replaces one.
                    ref.child(cats.get(sp.getSelectedItem().toString())).child("vids").push().updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Resets the spinner to the placeholder.
                            sp.setSelection(0);
                            // The user may have left the form, or the app, before the write was
                            // confirmed.
                            if(isAdded()){
                                // commitAllowingStateLoss keeps the removal from throwing when the
                                // activity's state has already been saved.
                                getActivity().getSupportFragmentManager().beginTransaction().remove(NuevoFragment.this).commitAllowingStateLoss();
                            }
                        }
                    });
                }
            }
        });


        return v;
    }
}
