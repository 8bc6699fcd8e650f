/*
 * Displays one store item from intent extras: the title goes to the action bar, the description to
 * a text view, and Glide loads the image URL with placeholder and error drawables. Up and back
 * both leave through onBackPressed, which starts MainActivity afresh and finishes this screen with
 * a fade.
 */
package com.ixnoro.chat_plus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows a store item's image, title and description, as StoreItemAdapter passes them. Back
 * returns to MainActivity's Store tab, since the adapter finished MainActivity.
 */
public class StoreItemInfoActivity extends AppCompatActivity {

    ImageView imageView;
    TextView tvDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_item_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView = findViewById(R.id.imageViewStoreItemView);
        tvDesc = findViewById(R.id.textViewDescStoreItemView);

        Intent intent = getIntent();
        getSupportActionBar().setTitle(intent.getStringExtra(Constants.STORE_ITEM_VIEW_TITLE));
        tvDesc.setText(intent.getStringExtra(Constants.STORE_ITEM_VIEW_DESC));
        // Glide shows the placeholder while loading and switches to the error drawable if the URL
        // cannot be loaded.
        Glide.with(this)
                .load(intent.getStringExtra(Constants.STORE_ITEM_VIEW_IMG_URL))
                .placeholder(R.drawable.img_loading_placeholder)
                .error(R.drawable.img_loading_err)
                .into(imageView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Index 2 selects the Store tab, so it must match MainActivity's tab order.
        intent.putExtra(Constants.BOTTOM_NAV_ID, 2);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
