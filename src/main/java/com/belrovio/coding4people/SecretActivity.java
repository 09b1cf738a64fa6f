/*
 * Shows one image, loaded with Glide from a Firebase Storage download address and scaled with
 * fitCenter to fit inside the view without cropping. MainActivity opens it after repeated
 * account-tab taps by a signed-in user.
 */
package com.belrovio.coding4people;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SecretActivity extends AppCompatActivity {
    ImageView iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);

        iv = findViewById(R.id.ivSpiderman);
        Glide.with(this).load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2a5qbh.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN").apply(new RequestOptions().fitCenter()).into(iv);
    }
}
