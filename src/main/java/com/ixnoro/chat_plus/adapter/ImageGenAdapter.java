/*
 * Binds a list of image-generation chat entries to rows. A "me" entry shows a text bubble with its
 * time; any other entry shows an error or pending text, or loads the image from its URL through
 * Glide. Each bind makes a one-element bitmap holder: the Glide callback fills it, and the
 * download and share listeners of the same bind read it. Download writes a PNG through MediaStore
 * on API 33 and above, or into public Pictures after a storage-permission check; share writes a
 * JPEG to the cache directory and sends a FileProvider URI.
 */
package com.ixnoro.chat_plus.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixnoro.chat_plus.ImageGeneratorActivity;
import com.ixnoro.chat_plus.Permission;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.modal.ImageGenModal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageGenAdapter extends RecyclerView.Adapter<ImageGenAdapter.ViewHolder> {
    /**
     * Used for Glide, animations and toasts, and cast to ImageGeneratorActivity for runOnUiThread,
     * so it has to be that activity or those casts throw.
     */
    Context context;
    /**
     * Read by position on every bind and for the item count; the adapter keeps the caller's
     * reference, so changes appear once RecyclerView is notified.
     */
    List<ImageGenModal> imageGenModalList;
    public ImageGenAdapter(Context context, List<ImageGenModal> imageGenModalList) {
        this.context = context;
        this.imageGenModalList = imageGenModalList;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_img_gen_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // to use after generating image
        Bitmap bitmapImage[] = {null};

        // A recycled holder may still be loading its previous row's image: that load is cleared,
        // so it can't set its image or enable the buttons of this row.
        Glide.with(this.context).clear(holder.imageTarget);

        // disabling download and share buttons until image is generated
        holder.btnDownload.setEnabled(false);
        holder.btnShareImg.setEnabled(false);

        // Only the exact value "me" makes a sender row; any other sender gets a bot row.
        if (imageGenModalList.get(position).getSendBy().equals("me")) {
            // it is sender text
            holder.textViewTimeBot.setVisibility(View.GONE);
            holder.textViewTimeMe.setVisibility(View.VISIBLE);
            // The stored epoch is in seconds; convertTime turns it into milliseconds.
            holder.textViewTimeMe.setText(convertTime(imageGenModalList.get(position).getDateEpoch()));

            holder.cardBot.setVisibility(View.GONE);
            holder.cardMe.setVisibility(View.VISIBLE);
            holder.textViewMe.setText(imageGenModalList.get(position).getMeMsg());
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_right);
            holder.cardMe.setAnimation(animation);
        } else {
            // it is bot image
            String url = imageGenModalList.get(position).getUrl();
            // A non-empty error message wins over the URL, so an entry with both shows only the
            // error; the URL "Generating..." is a marker shown as text, never loaded.
            if (!imageGenModalList.get(position).getErrMsg().equals("")) {
                // if err
                holder.textViewErr.setText(imageGenModalList.get(position).getErrMsg());
                holder.linearLayoutMain.setVisibility(View.GONE);
                holder.textViewErr.setVisibility(View.VISIBLE);
            } else if (url.equals("Generating...")) {
                // if image is generating
                holder.textViewErr.setText(url);
                holder.linearLayoutMain.setVisibility(View.GONE);
                holder.textViewErr.setVisibility(View.VISIBLE);
                holder.textViewTimeBot.setVisibility(View.GONE);
            } else {
                // if image is generated
                holder.linearLayoutMain.setVisibility(View.VISIBLE);
                holder.textViewErr.setVisibility(View.GONE);
                holder.btnDownload.setVisibility(View.VISIBLE);



                // A zero side falls back to 512, e.g. 0 x 1024 becomes 512 x 1024; that size
                // drives both Glide's decode size and the kept copy.
                int imgWidthVal = imageGenModalList.get(position).getImgWidth();
                int imgHeightVal = imageGenModalList.get(position).getImgHeight();

                if (imgWidthVal == 0) {
                    imgWidthVal = 512;
                }
                if (imgHeightVal == 0) {
                    imgHeightVal = 512;
                }
                // Final copies so the anonymous target can read them.
                final int finalImgWidthVal = imgWidthVal;
                final int finalImgHeightVal = imgHeightVal;

                // Stored on the holder so the next bind of this holder can clear this load before
                // starting its own.
                holder.imageTarget = Glide.with(this.context)
                        .asBitmap()
                        .load(url)
                        .apply(new RequestOptions()
                                .override(imgWidthVal, imgHeightVal)
                                .placeholder(R.drawable.img_loading_placeholder)
                                .error(R.drawable.img_loading_err)
                        )
                        .into(new CustomTarget<Bitmap>() {
                            // The view shows the decoded resource as is, while the kept copy is
                            // scaled to exactly the requested size without filtering and is what
                            // download and share use; the buttons are enabled only after that copy
                            // is set.
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // for saving bitmap
                                bitmapImage[0] = Bitmap.createScaledBitmap(resource, finalImgWidthVal, finalImgHeightVal, false);

                                holder.imageView.setImageBitmap(resource);

                                // enabling download and share buttons after showing image
                                holder.btnDownload.setEnabled(true);
                                holder.btnShareImg.setEnabled(true);
                            }

                            // A cleared load's bitmap may be reused, so the row stops showing it. If
                            // the load fails, onResourceReady never runs, so the buttons stay
                            // disabled and the kept bitmap stays null.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                holder.imageView.setImageDrawable(placeholder);
                            }
                        });
                // The time shows only for a loaded image; the pending branch hides it.
                holder.textViewTimeBot.setVisibility(View.VISIBLE);
            }
            // A bot row always hides the sender's time and card, since a recycled holder may last
            // have shown a sender row.
            holder.textViewTimeMe.setVisibility(View.GONE);
            holder.textViewTimeBot.setText(convertTime(imageGenModalList.get(position).getDateEpoch()));

            holder.cardMe.setVisibility(View.GONE);
            holder.cardBot.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_left);
            holder.cardBot.setAnimation(animation);
        }

        // download button listener
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // for android 13 and above
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                                ((ImageGeneratorActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "Image downloading started", Toast.LENGTH_LONG).show();
                                    }
                                });
                                // If the image never loaded, the bitmap is null and the click only
                                // shows the toast.
                                if (bitmapImage[0] != null) {
                                    // The name uses epoch seconds, e.g. second 1000 gives
                                    // "chat-plus-ai-image-1000", so two saves in one second share
                                    // a name.
                                    long epochTime = System.currentTimeMillis() / 1000;
                                    try {
                                        // saving image
                                        saveImageToExternalApi33Above("chat-plus-ai-image-" + epochTime, bitmapImage[0]);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            else {
                                    // The save runs only inside onPermissionGranted, and
                                    // onPermissionReject does nothing; the listener is set before
                                    // checkPermissionStorage is called.
                                    Permission permission = new Permission(context);

                                    permission.onStoragePermissionSuccess(new Permission.onStoragePermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {

                                            ((ImageGeneratorActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context, "Image downloading started", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            if (bitmapImage[0] != null) {
                                                long epochTime = System.currentTimeMillis() / 1000;
                                                try {
                                                    saveImageToExternal("chat-plus-ai-image-" + epochTime, bitmapImage[0]);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }


                                        }

                                        @Override
                                        public void onPermissionReject() {

                                        }
                                    });
                                    permission.checkPermissionStorage();
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            }
        });

        // share btn clicked
        holder.btnShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // for ANDROID 13 and above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // now share image
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            Uri uri = getTempUri(context, bitmapImage[0]);
                            // getTempUri returns null after Cancel or a failed write, and then no
                            // chooser opens.
                            if (uri != null) {
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.putExtra(Intent.EXTRA_TEXT, "Hey! I have generate this best image from this app, Download the app ChatPlus from here : https://play.google.com/store/apps/details?id=com.ixnoro.chat_plus");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(intent, "Share Image"));
                            }
                        }
                        else {
                            Permission permission = new Permission(context);

                            permission.onStoragePermissionSuccess(new Permission.onStoragePermissionListener() {
                                @Override
                                public void onPermissionGranted() {

                                    // now share image
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/jpeg");

                                    Uri uri = getTempUri(context, bitmapImage[0]);
                                    if (uri != null) {
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        intent.putExtra(Intent.EXTRA_TEXT, "Hey! I have generate this best image from this app, Download the app ChatPlus from here : https://play.google.com/store/apps/details?id=com.ixnoro.chat_plus");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.startActivity(Intent.createChooser(intent, "Share Image"));
                                    }
                                }

                                @Override
                                public void onPermissionReject() {

                                }
                            });
                            permission.checkPermissionStorage();
                    } }
                });
                thread.start();
            }
        });



        // imageView clicked for toggling bw fit and crop center scale types
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any scale type other than CENTER_CROP switches to CENTER_CROP, so taps alternate
                // between the two.
                if (holder.imageView.getScaleType().equals(ImageView.ScaleType.CENTER_CROP)) {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageGenModalList.size();
    }

    /**
     * Looks up each row view once when the holder is created; imageTarget stays null until this
     * holder's first image load.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textViewErr, textViewMe, textViewTimeBot, textViewTimeMe;
        ImageButton btnDownload, btnShareImg;
        CardView cardMe, cardBot;
        LinearLayout linearLayoutMain;
        CustomTarget<Bitmap> imageTarget;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewImgGen);
            textViewErr = itemView.findViewById(R.id.textViewBotErr);
            textViewMe = itemView.findViewById(R.id.textViewMe);
            textViewTimeBot = itemView.findViewById(R.id.textViewImgGenTimeBot);
            textViewTimeMe = itemView.findViewById(R.id.textViewImgGenTimeMe);
            btnDownload = itemView.findViewById(R.id.imageButtonDownloadImgGen);
            cardMe = itemView.findViewById(R.id.cardViewMe);
            cardBot = itemView.findViewById(R.id.cardViewBot);
            linearLayoutMain = itemView.findViewById(R.id.linearLayoutImageAdaMain);
            btnShareImg = itemView.findViewById(R.id.imageButtonShareImgGen);
        }
    }

    // function for converting epoch time to simple time
    @SuppressLint("SimpleDateFormat")
    String convertTime(long epoch) {

        // here second long is multiplied to 1000 because it will be in seconds instead of milliseconds, so multiply it with 1000
        Date date = new Date(epoch * 1000);

        // The entry date and the current date are compared as yyyy-MM-dd strings in the device's
        // default zone: equal means today and only "h:mm a" is returned, otherwise "dd-MM h:mm a".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String newEpochDate = sdf.format(date);
        // for current time
        Date currentNewTime = new Date(Calendar.getInstance(TimeZone.getTimeZone("GMT-7")).getTime().getTime() / 1000 * 1000);
        String newNowDate = sdf.format(currentNewTime);

        if (newEpochDate.equals(newNowDate)) {
            // show only time
            sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
        } else {
            // show with date time
            sdf = new SimpleDateFormat("dd-MM h:mm a", Locale.getDefault());
        }
        return sdf.format(date);
    }

    // saving image
    public void saveImageToExternal(String imgName, Bitmap bitmapImg) throws IOException {
        // Writes into a subfolder of the public Pictures directory.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/ChatPlus");
        // Make sure the path directory exists.
        path.mkdirs();

        // A file with the same name is overwritten, since FileOutputStream truncates it.
        File file = new File(path, imgName + ".png");
        // Opened outside the try, so a failure here reaches the caller as IOException; failures
        // while compressing or scanning fall into the empty catch.
        OutputStream fOut = new FileOutputStream(file);

        try {
            // PNG is lossless, so the quality 100 has no effect.
            bitmapImg.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The scan registers the new file with the media store so galleries list it; its
            // completion toast is posted to the UI thread.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                    ((ImageGeneratorActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Image is saved to " + path, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

        } catch (Exception ignored) {

        }
    }

    // saving image in android api 33 and above
    public void saveImageToExternalApi33Above(String imgName, Bitmap bitmapImage) throws IOException {
        ContentValues contentValues = new ContentValues();
        // Only the display name and MIME type are given; the stream opened on the returned row's
        // URI receives the PNG.
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imgName+".png"); // File name
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        final Uri uri = context.getContentResolver().insert(collection, contentValues);
        OutputStream fos = context.getContentResolver().openOutputStream(uri);



        // With a null stream nothing is written and no toast appears.
        if (fos != null) {
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // The inserted row is already in MediaStore, so no scan is needed (a scan of the URI
            // string would report a null uri).
            ((ImageGeneratorActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the content URI, not a file path.
                    Toast.makeText(context, "Image is saved to " + uri.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Called on a worker thread: it shows a progress dialog on the UI thread, encodes and caches
     * the bitmap here, then dismisses the dialog and returns a shareable URI or null.
     */
    private Uri getTempUri(Context context, Bitmap bitmap) {
        // One-element array and AtomicBoolean let the UI-thread runnables and this thread share
        // the dialog and the cancel flag.
        final ProgressDialog[] myDialog = new ProgressDialog[1];
        AtomicBoolean isCancelled = new AtomicBoolean(false);

        // progress dialog
        ((ImageGeneratorActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myDialog[0] = new ProgressDialog(context);
                myDialog[0].setMessage("Loading...");
                // Back and outside taps can't close it; only Cancel sets the flag.
                myDialog[0].setCancelable(false);
                myDialog[0].setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancelled.set(true);
                        myDialog[0].dismiss();
                    }
                });
                myDialog[0].show();
            }
        });

        // JPEG is encoded in memory before the single cancel check, so Cancel during encoding is
        // honoured, while Cancel after that check no longer stops the write.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // A millisecond timestamp names each cached file, so repeated shares get separate files.
        String fileName = "image_" + System.currentTimeMillis() + ".jpg";
        File file = new File(context.getCacheDir(), fileName);

        if (isCancelled.get()) {
            myDialog[0].dismiss();
            return null;
        }

        // A write failure is printed and nothing is shared.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes.toByteArray());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            ((ImageGeneratorActivity) context).runOnUiThread(() -> myDialog[0].dismiss());
            return null;
        }
        // Dismissed through the UI thread too, so it runs after the show posted above.
        ((ImageGeneratorActivity) context).runOnUiThread(() -> myDialog[0].dismiss());
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared with a path covering the cache directory, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

}
