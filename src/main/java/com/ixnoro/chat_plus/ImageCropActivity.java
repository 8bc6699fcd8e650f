/*
 * Lets the user freehand-crop an image that arrives through the ImageDataHolder singleton, then
 * passes the result on for editing. onCreate decodes the holder's bytes into FreehandCropView.
 * Next crops the image, and ImageProcessingTask encodes the crop as PNG off the UI thread, shrinks
 * it toward 4 MB, puts the bytes back in the holder and opens ImageGeneratorActivity in edit-image
 * mode. Back clears the holder and returns to ImageGeneratorActivity when a chat id came in, or
 * else to MainActivity's store tab. The image bytes move between these screens only through the
 * holder.
 */
package com.ixnoro.chat_plus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnoro.chat_plus.utils.FreehandCropView;
import com.ixnoro.chat_plus.utils.ImageDataHolder;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class ImageCropActivity extends AppCompatActivity {

    private FreehandCropView freehandCropView;

    Button btnNext;
    ImageButton btnUndo,btnRedo;
    /**
     * Both stay null when the activity starts without extras; dbName then decides where Back goes.
     */
    String dbName=null,actionBarName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Crop Image");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        freehandCropView  = findViewById(R.id.freehandCropView);
        btnNext = findViewById(R.id.buttonNextImageCrop);
        btnUndo = findViewById(R.id.imageButtonUndoImageCrop);
        btnRedo = findViewById(R.id.imageButtonRedoImageCrop);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dbName = bundle.getString(Constants.UNIQUE_ID_DB_NAME);
            actionBarName = bundle.getString(Constants.CHAT_MAIN_NAME);
        }

        byte[] imageData = ImageDataHolder.getInstance().getImageData();
        // With no bytes in the holder, the view is given no bitmap.
        if (imageData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            freehandCropView.setBitmap(bitmap);
        }
        btnNext.setOnClickListener(view -> {
            // Cropping and processing run only when the view's isCroppedMoreThan(1) check passes;
            // otherwise a toast asks for a crop first.
            if(freehandCropView.isCroppedMoreThan(1)) {
                Bitmap cropped = freehandCropView.getCroppedBitmap();
                // Compress the cropped bitmap in background and pass it on
                new ImageProcessingTask().execute(cropped);
            }else{
                Toast.makeText(this, "Please perform the crop action first", Toast.LENGTH_SHORT).show();
            }
        });
        btnUndo.setOnClickListener(view -> {
            freehandCropView.undo();
        });
        btnRedo.setOnClickListener(view -> {
            freehandCropView.redo();
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the shared bytes keeps a later screen from picking up this image.
        ImageDataHolder.getInstance().setImageData(null);
        if (dbName != null) {
            Intent intent=new Intent(ImageCropActivity.this, ImageGeneratorActivity.class);
            intent.putExtra(Constants.UNIQUE_ID_DB_NAME,dbName);
            intent.putExtra(Constants.CHAT_MAIN_NAME,actionBarName);
            intent.putExtra(Constants.CHAT_STORE_MODE,Constants.EDIT_IMAGE_MODE);
            startActivity(intent);
            finish();
        }else {
            Intent intent=new Intent(ImageCropActivity.this, MainActivity.class);
            // 2 selects the store tab in MainActivity.changeBottomNav.
            intent.putExtra(Constants.BOTTOM_NAV_ID,2);
            startActivity(intent);
            finish();
        }
    }

    /**
     * onPreExecute shows a non-cancellable dialog, doInBackground turns the bitmap into PNG bytes
     * shrunk toward 4 MB, and onPostExecute stores those bytes and moves on.
     */
    private class ImageProcessingTask extends AsyncTask<Bitmap, Void, byte[]> {
        ProgressDialog progressDialog;
        int imgWidth;
        int imgHeight;
        public ImageProcessingTask() {
            progressDialog = new ProgressDialog(ImageCropActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected byte[] doInBackground(Bitmap... bitmaps) {
            // Perform heavy processing in background
            Bitmap tempBitmap = bitmaps[0];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] imageData = outputStream.toByteArray();
            // Converts bytes to mebibytes. For example, 5,242,880 / 1,048,576 = 5.0, which is over
            // the limit and takes the shrink path.
            double sizeInMB = (double) imageData.length / (1024 * 1024);
            // These are taken from the crop before any scaling below and are passed on as the
            // imgWidth and imgHeight extras.
            imgWidth = tempBitmap.getWidth();
            imgHeight = tempBitmap.getHeight();
            // compress to 4mb
            if (sizeInMB > 4.0) {
                // Decodes the PNG back into a bitmap. Each pass below scales from this full-size
                // copy, not from the previous pass.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
                // PNG ignores the quality argument, so each pass scales the image down to quality
                // percent instead: from 90 in steps of 10, at most nine extra compress passes.
                while (out.toByteArray().length > 4 * 1024 * 1024 && quality > 10) {
                    out.reset();
                    quality -= 10;
                    Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * quality / 100, bitmap.getHeight() * quality / 100, true)
                            .compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return out.toByteArray();
            } else {
                // If the size is less than or equal to 4 MB return as is
                return imageData;
            }
        }

        @Override
        protected void onPostExecute(byte[] imageData) {
            // Update UI with the result
            ImageDataHolder.getInstance().setImageData(imageData);
            progressDialog.dismiss();
            Intent intent=new Intent(ImageCropActivity.this, ImageGeneratorActivity.class);
            intent.putExtra(Constants.UNIQUE_ID_DB_NAME,dbName);
            intent.putExtra(Constants.CHAT_MAIN_NAME,actionBarName);
            intent.putExtra(Constants.CHAT_STORE_MODE,Constants.EDIT_IMAGE_MODE);
            intent.putExtra("imgWidth",imgWidth);
            intent.putExtra("imgHeight",imgHeight);
            startActivity(intent);
            finish();

        }
    }
}
