/*
 * Builds the home list of video categories from a single read of the "categorias" node in Firebase
 * Realtime Database. Each category child becomes a tappable block with a title giving its name and
 * video count, and a hidden list of its videos that the tap toggles open or shut. Each video row
 * shows its title, a thumbnail fetched with Glide from a YouTube image address built from the
 * link's "v" parameter, and the uploader, and it opens the link when tapped. The view is returned
 * at once and filled in when the read completes.
 */
package com.belrovio.coding4people;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class HomeFragment extends Fragment {
    /**
     * Each new fragment gets its own reference; MainActivity creates a new HomeFragment on every
     * home tab selection, so the categories are read again each time.
     */
    DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("categorias");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_home, container, false);
        // A single-value read does not follow later changes, so a new upload appears only when the
        // fragment is created again.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                final Context context = getContext();
                // The fragment may be gone by the time the read returns: then there is nothing to fill.
                if(context == null){
                    return;
                }
                final GridLayout rv = v.findViewById(R.id.rvHome);
                // Drops anything already in the grid, so it holds only the categories from this
                // snapshot.
                rv.removeAllViews();
                for (final DataSnapshot category : dataSnapshot.getChildren()) {
                    final LinearLayout contenidoCat = new LinearLayout(context);
                    contenidoCat.setOrientation(LinearLayout.VERTICAL);
                    contenidoCat.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    final TextView title = new TextView(context);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // For a category named "Python" with three children under "vids", the title
                    // reads "Python (3)". The empty catch leaves the title blank if building it
                    // fails.
                    try {
                        title.setText(category.child("nombre").getValue() + " (" + category.child("vids").getChildrenCount() + ")");
                    } catch (Exception e) {
                    }
                    int padding = Utilities.dpToPx(10, context);
                    title.setPadding(padding,padding,padding,padding);
                    contenidoCat.addView(title);
                    final LinearLayout videos = new LinearLayout(context);
                    videos.setOrientation(LinearLayout.VERTICAL);
                    // The video list starts hidden and is shown only after its category is tapped.
                    videos.setVisibility(View.GONE);
                    videos.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    contenidoCat.setBackground(Utilities.getDrawableFromAttrRes(R.attr.selectableItemBackground, context));

                    for (final DataSnapshot vid : category.child("vids").getChildren()) {
                        final String url = (String) vid.child("url").getValue();
                        final LinearLayout video = new LinearLayout(context);
                        video.setBackground(Utilities.getDrawableFromAttrRes(R.attr.selectableItemBackground, context));
                        // The same padding variable is reused, now 16 dp, for each video row.
                        padding = Utilities.dpToPx(16, context);
                        video.setPadding(padding, padding, padding, padding);
                        video.setOrientation(LinearLayout.VERTICAL);

                        ImageView img = new ImageView(context);
                        // The thumbnail fills the row's width at a fixed 200 dp height, with 4 dp
                        // above and below.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dpToPx(200, context));
                        params.topMargin = Utilities.dpToPx(4, context);
                        params.bottomMargin = Utilities.dpToPx(4, context);
                        img.setLayoutParams(params);
                        // centerCrop fills the fixed box and trims the overflow; caching all data
                        // on disk spares a new download on later visits.
                        RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                        String imageUrl = "http://img.youtube.com/vi/" + Uri.parse(url).getQueryParameter("v") + "/0.jpg";
                        Glide.with(context).applyDefaultRequestOptions(options).load(imageUrl).into(img);
                        TextView videoTitle = new TextView(context);
                        videoTitle.setText((String) vid.child("titulo").getValue());
                        // Without a unit, TextView.setTextSize uses sp, so this is 18 sp.
                        videoTitle.setTextSize(18);
                        TextView subidoPor = new TextView(context);
                        subidoPor.setText("Subido por " + vid.child("subidoPor").getValue());

                        // Rows stack title, thumbnail, then uploader, in the order they are added.
                        video.addView(videoTitle);
                        video.addView(img);
                        video.addView(subidoPor);
                        //Opening the link to YouTube
                        video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // ACTION_VIEW lets the system pick an app for the link. Any
                                    // failure, such as no app able to open it, is swallowed and
                                    // the tap does nothing.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e) {
                                    //silently fail
                                }
                            }
                        });
                        videos.addView(video);
                    }
                    //Click listener for each category
                    contenidoCat.addView(videos);
                    // Each tap flips the category's video list between shown and hidden.
                    contenidoCat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(videos.getVisibility() == View.GONE){
                                videos.setVisibility(View.VISIBLE);
                            } else {
                                videos.setVisibility(View.GONE);
                            }
                        }
                    });
                    rv.addView(contenidoCat);
                }
            }

            // A cancelled read leaves the list empty.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



        return v;
    }
}
