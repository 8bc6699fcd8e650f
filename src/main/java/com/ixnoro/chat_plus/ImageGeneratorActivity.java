/*
 * Runs one image chat screen. The user types or dictates a prompt, and one credit is taken from a
 * per-user count stored in Firebase Realtime Database. The prompt then goes either to an
 * image-generation call or, when a cropped image was handed in through ImageDataHolder, to an
 * image-edit call. Prompts and results are saved in an SQLite table named by the "uniqueDB" extra,
 * and that table is replayed into the RecyclerView list on start. A failed generation writes the
 * credit back, a watched rewarded ad adds one, and picking a new picture converts it to PNG bytes
 * and hands over to ImageCropActivity.
 */
package com.ixnoro.chat_plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.adapter.ImageGenAdapter;
import com.ixnoro.chat_plus.api.AiImageEditorApi;
import com.ixnoro.chat_plus.api.AiImageGenerationApi;
import com.ixnoro.chat_plus.database.ChatMainDatabase;
import com.ixnoro.chat_plus.database.ImageGenDatabase;
import com.ixnoro.chat_plus.database.firebase.CheckImageCredits;
import com.ixnoro.chat_plus.modal.ImageGenModal;
import com.ixnoro.chat_plus.utils.GenMethods;
import com.ixnoro.chat_plus.utils.ImageDataHolder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * One onClick serves every clickable view registered in onCreate and branches on the view id, so a
 * new button needs both a setOnClickListener call there and a case in onClick.
 */
public class ImageGeneratorActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    EditText editTextImgGen;
    ImageButton imageButtonSendImgGen, imageButtonVoice,imageButtonSendEditImg,imageButtonTips;
    ImageGenDatabase imageGenDatabase;
    /**
     * Both request codes go to startActivityForResult and are matched again in onActivityResult;
     * they must stay distinct for the two results to be told apart.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 100;
    private static final int PICK_IMAGE = 1;
    ImageGenAdapter imageGenAdapter;
    /**
     * dbName comes from the "uniqueDB" extra and has several uses: it is the SQLite table queried
     * in addMessageFromSql, the uid matched in chat_main on back press, and an extra passed on to
     * ImageCropActivity.
     */
    public String dbName, actionBarName;
    /**
     * Backs the adapter. While a request is running, the last entry may be the "Generating..."
     * placeholder that addImageResponse removes.
     */
    ArrayList<ImageGenModal> imageGenModalArrayList = new ArrayList<>();
    TextView tvIntro, tvCredits,tvPreviewName;
    ProgressBar progressBar;
    ConstraintLayout constraintLayoutNormal, constraintLayoutNoInternet;
    Button buttonCheckInternet;
    LinearLayout linearLayoutCredits,linearLayoutImageEditPreview,linearLayoutTips;
    /**
     * Null for a normal chat. When set, it enables the edit button, selects the edit branch in
     * addImageObj, keeps imgWidth and imgHeight on results, and changes where onBackPressed
     * navigates.
     */
    String chatStoreMode=null;
    /**
     * Bytes read from ImageDataHolder in onCreate; together with chatStoreMode they decide whether
     * a prompt edits this image or generates a new one.
     */
    byte[] croppedImgBytes=null;
    ImageView imgPreview;
    /**
     * Filled from the extras only when cropped bytes exist; otherwise both stay 0, the value also
     * stored for plain generations.
     */
    int imgHeight=0;
    int imgWidth=0;
    com.google.android.gms.ads.AdView mAdView;
    AdRequest adRequest;
    /**
     * Holds the last rewarded ad that loaded and has not been shown; it is null whenever no ad is
     * ready.
     */
    RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_generator);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The banner request built here is reused by loadRewardAds, so adRequest must be assigned
        // before that call.
        mAdView=findViewById(R.id.adViewImgGen);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Starts loading a rewarded ad early, because showRewardAds can only show an ad that a
        // previous load already delivered.
        loadRewardAds();
        recyclerView = findViewById(R.id.recyclerViewImgGen);
        editTextImgGen = findViewById(R.id.editTextTypeImg);
        imageButtonSendImgGen = findViewById(R.id.imageButtonSendImgGen);
        imageButtonVoice = findViewById(R.id.imageButtonVoiceImgGen);
        tvIntro = findViewById(R.id.textViewImgGenIntro);
        constraintLayoutNormal = findViewById(R.id.constraintLayoutNormalImgGen);
        constraintLayoutNoInternet = findViewById(R.id.constraintLayoutNoInternetImgGen);
        buttonCheckInternet = findViewById(R.id.buttonCheckInternet);
        progressBar = findViewById(R.id.progressBarImgGen);
        progressBar.setVisibility(View.GONE);
        tvCredits = findViewById(R.id.textViewImageCredits);
        linearLayoutCredits=findViewById(R.id.linearLayoutCreditsMain);
        imageButtonSendEditImg=findViewById(R.id.imageButtonSendEditImg);
        linearLayoutImageEditPreview=findViewById(R.id.linearLayoutImageEditPreview);
        imgPreview=findViewById(R.id.imageViewPreview);
        tvPreviewName=findViewById(R.id.textViewPreviewName);
        imageButtonTips=findViewById(R.id.imageButtonImageGenTips);
        linearLayoutTips=findViewById(R.id.linearLayoutImageGenTips);
        imageButtonSendEditImg.setVisibility(View.GONE);
        linearLayoutImageEditPreview.setVisibility(View.GONE);
        linearLayoutTips.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps the newest prompts and images at the bottom, near the input
        // box.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        imageGenAdapter = new ImageGenAdapter(this, imageGenModalArrayList);
        recyclerView.setAdapter(imageGenAdapter);
        recyclerView.invalidate();
        // Runs before the extras are read. When offline, it swaps in the no-internet layout
        // instead of fetching the credit count.
        checkCredits();
        //get data
        Bundle extras = getIntent().getExtras();
        // With no extras, dbName and imageGenDatabase stay null and no history is loaded.
        if (extras != null) {
            dbName = extras.getString("uniqueDB");
            actionBarName = extras.getString("chatName");
            chatStoreMode=extras.getString("storeMode");
            // The pick-image button appears only when the caller passed storeMode "editImageMode".
            if(chatStoreMode!=null && chatStoreMode.equals("editImageMode")){
                imageButtonSendEditImg.setVisibility(View.VISIBLE);
            }
            //Access the static variable to retrieve the image data
            croppedImgBytes = ImageDataHolder.getInstance().getImageData();
            // A preview is shown only if the holder had bytes. Its label is "cropped-image-" plus
            // the Unix time in seconds, so an open at second 1000 shows "cropped-image-1000".
            if(croppedImgBytes!=null){
                imgWidth=extras.getInt("imgWidth");
                imgHeight=extras.getInt("imgHeight");
                linearLayoutImageEditPreview.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeByteArray(croppedImgBytes, 0, croppedImgBytes.length);
                imgPreview.setImageBitmap(bitmap);
                String uniqueImageName;
                // Get the current Unix timestamp
                long timestamp = System.currentTimeMillis() / 1000L;
                String prefix = "cropped-image-";
                uniqueImageName = prefix + timestamp;
                tvPreviewName.setText(uniqueImageName);
            }
            getSupportActionBar().setTitle(actionBarName);
            // The database helper is opened with dbName before addMessageFromSql, which queries a
            // table of that name.
            imageGenDatabase = new ImageGenDatabase(this, dbName);
            addMessageFromSql();
        }
        // Click listeners are attached last, after every view they touch has been looked up.
        buttonCheckInternet.setOnClickListener(this);
        imageButtonVoice.setOnClickListener(this);
        imageButtonSendImgGen.setOnClickListener(this);
        linearLayoutCredits.setOnClickListener(this);
        imageButtonSendEditImg.setOnClickListener(this);
        imageButtonTips.setOnClickListener(this);
        constraintLayoutNormal.setOnClickListener(this);
    }
    /**
     * Requests one rewarded ad asynchronously. The callbacks set rewardedAd to the loaded ad, or
     * to null when loading fails, so showRewardAds can test it.
     */
    private void loadRewardAds(){
        RewardedAd.load(this, getResources().getString(R.string.ad_mob_reward_id),
                adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        rewardedAd=null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd loadedRewardedAd) {
                        super.onAdLoaded(loadedRewardedAd);
                        rewardedAd=loadedRewardedAd;
                        // The full-screen callback clears rewardedAd after the ad is dismissed or
                        // fails to show, so a spent ad is never shown twice.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                rewardedAd=null;

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                rewardedAd=null;

                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    }
                });
    }
    /**
     * Shows a rewarded ad if one is ready and adds one credit when the user earns the reward.
     * RewardedAd.load reports back later, so the null check below sees whatever an earlier load
     * stored, while this new load prepares the next ad.
     */
    private void showRewardAds(){
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ads");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadRewardAds();
        // If no ad has loaded yet, the loading dialog is closed at once and the user only sees the
        // "not ready" toast.
        if(rewardedAd!=null){
            progressDialog.dismiss();
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // A one-slot array lets the UI-thread runnable create the dialog and the later
                    // Firebase callbacks dismiss the same instance.
                    final ProgressDialog[] progressDialog = new ProgressDialog[1];
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog[0] = new ProgressDialog(ImageGeneratorActivity.this);
                            progressDialog[0].setMessage("Please wait");
                            progressDialog[0].setCancelable(false);
                            progressDialog[0].show();
                        }
                    });
                    // The listener is registered before checkCredits starts the lookup, so the
                    // current count is in hand when the increment is written.
                    CheckImageCredits checkImageCredits = new CheckImageCredits();
                    checkImageCredits.onCreditSuccess(new CheckImageCredits.GetCreditsListener() {
                        @Override
                        public void credits(long count) {
                            DatabaseReference databaseReference= FirebaseDatabase.getInstance()
                                    .getReference("userData")
                                    .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
                            Map<String,Object> map=new HashMap<>();
                            // The new value is computed from the freshly read count, not from the
                            // label: a stored count of 0 becomes 1, and the label shows 1 only
                            // after the write succeeds.
                            long updatedCount=count+1;
                            map.put("imageLimit",updatedCount);
                            // The map is written as the value at userData/<uid>, with the credit
                            // number under the key "imageLimit".
                            databaseReference.setValue(map)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void unused) {
                                            progressDialog[0].dismiss();
                                            tvCredits.setText(String.valueOf(updatedCount));
                                            Toast.makeText(ImageGeneratorActivity.this, "Reward is added to your account successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            progressDialog[0].dismiss();
                                            Toast.makeText(ImageGeneratorActivity.this, "Some error occurred please try again later...", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }

                        @Override
                        public void onError(String message) {
                            progressDialog[0].dismiss();
                            Toast.makeText(ImageGeneratorActivity.this, "Some error occurred please try again later...", Toast.LENGTH_SHORT).show();
                        }
                    });
                    checkImageCredits.checkCredits();
                }
            });
        }else {
            progressDialog.dismiss();
            Toast.makeText(this, "Ad is not ready yet", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows the stored credit count in tvCredits behind a non-cancelable dialog. A lookup error
     * shows "0", and having no connection shows the no-internet layout instead.
     */
    private void checkCredits() {
        boolean isInternet = GenMethods.isInternetAvailable(this);
        if (isInternet) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
            CheckImageCredits checkImageCredits = new CheckImageCredits();
            checkImageCredits.onCreditSuccess(new CheckImageCredits.GetCreditsListener() {
                @Override
                public void credits(long count) {
                    tvCredits.setText(String.valueOf(count));
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String message) {
                    progressDialog.dismiss();
                    // Setting "0" keeps tvCredits numeric, which the refund and credit-button code
                    // rely on when they parse it with Long.valueOf.
                    tvCredits.setText("0");
                    Toast.makeText(ImageGeneratorActivity.this, "Some error occurred please try again later...", Toast.LENGTH_SHORT).show();
                }
            });
            checkImageCredits.checkCredits();
        } else {
            noInternetScreen();
        }
    }

    /**
     * Sends a prompt whose credit has already been taken. It adds a "Generating..." placeholder,
     * calls the edit or generation API, saves a successful URL in SQLite, and hands the result or
     * error to addImageResponse. The send and voice buttons stay disabled until addImageResponse
     * re-enables them.
     */
    private void addImageObj(String prompt) {
        deActivateViews();
        // The edit path needs both a store mode and cropped bytes; otherwise it falls through to
        // plain text-to-image generation.
        if(chatStoreMode!=null && croppedImgBytes!=null){
            // The same 15-character id tags the placeholder, the saved SQLite row and the final
            // list item.
            String uniId = GenMethods.getRandomString(15);
            imageGenModalArrayList.add(new ImageGenModal(
                    "Generating...",
                    "",
                    uniId,
                    "bot",
                    GenMethods.getEpochTime(),0,0)
            );
            imageGenAdapter.notifyDataSetChanged();
            // A fixed instruction is appended to the user's prompt so the edit stays within the
            // cropped area and matches the rest of the image.
            AiImageEditorApi aiImageEditorApi = new AiImageEditorApi(this, prompt+" make changes on cropped part of image. Changes should match with image",croppedImgBytes);
            aiImageEditorApi.onImageSuccess(new AiImageEditorApi.ImageGeneratedListener() {
                @Override
                public void onImage(String url) {
                    // Edited results are saved with the dimensions passed in the extras, so
                    // reloaded rows keep the size of the source image.
                    imageGenDatabase.addNewImageChat(url, "bot", GenMethods.getEpochTime(), uniId,imgWidth,imgHeight);
                    addImageResponse(url, uniId,"");
                }

                @Override
                public void onError(String error) {
                    // On failure the credit taken in onClick is written back. The dialog is built
                    // on the UI thread because this callback may run elsewhere.
                    final ProgressDialog[] progressDialog = new ProgressDialog[1];
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog[0] = new ProgressDialog(ImageGeneratorActivity.this);
                            progressDialog[0].setMessage("Please wait");
                            progressDialog[0].setCancelable(false);
                            progressDialog[0].show();
                            linearLayoutImageEditPreview.setVisibility(View.GONE);
                        }
                    });
                    // The refund reads the displayed count, which onClick set to the reduced
                    // value: a label of 2 writes back 3, and 3 is then shown.
                    long credit = Long.valueOf(tvCredits.getText().toString()) + 1;
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                            .getReference("userData")
                            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
                    Map<String, Object> map = new HashMap<>();
                    map.put("imageLimit", credit);
                    databaseReference.setValue(map)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    Toast.makeText(ImageGeneratorActivity.this, "Some error occurred your credit is added back to your account", Toast.LENGTH_SHORT).show();
                                    progressDialog[0].dismiss();
                                    tvCredits.setText(String.valueOf(credit));
                                    // addImageResponse runs whether or not the refund write
                                    // succeeds, so the placeholder is always replaced by an error
                                    // entry.
                                    addImageResponse("", uniId,error);
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    progressDialog[0].dismiss();
                                    Toast.makeText(ImageGeneratorActivity.this, "Some error occurred please try again later...", Toast.LENGTH_SHORT).show();
                                    addImageResponse("", uniId,error);
                                }
                            });
                }
            });
            aiImageEditorApi.execute();
            // Returning here keeps an edit request from also starting the generation call below.
            return;
        }

        // Plain-generation path; it mirrors the edit path but saves width and height as 0.
        String uniId = GenMethods.getRandomString(15);
        imageGenModalArrayList.add(new ImageGenModal(
                "Generating...",
                "",
                uniId,
                "bot",
                GenMethods.getEpochTime(),0,0)
        );
        imageGenAdapter.notifyDataSetChanged();
        AiImageGenerationApi aiImageGenerationApi = new AiImageGenerationApi(this, prompt);
        aiImageGenerationApi.onImageSuccess(new AiImageGenerationApi.ImageGeneratedListener() {
            @Override
            public void onImage(String url) {
                // Only successful URLs are saved; error entries appear in the list but are never
                // written to SQLite.
                imageGenDatabase.addNewImageChat(url, "bot", GenMethods.getEpochTime(), uniId,0,0);
                addImageResponse(url, uniId,"");
            }

            @Override
            public void onError(String error) {
                final ProgressDialog[] progressDialog = new ProgressDialog[1];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog[0] = new ProgressDialog(ImageGeneratorActivity.this);
                        progressDialog[0].setMessage("Please wait");
                        progressDialog[0].setCancelable(false);
                        progressDialog[0].show();
                        linearLayoutImageEditPreview.setVisibility(View.GONE);
                    }
                });
                // Same refund arithmetic as the edit path: the shown count plus one.
                long credit = Long.valueOf(tvCredits.getText().toString()) + 1;
                DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                        .getReference("userData")
                        .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
                Map<String, Object> map = new HashMap<>();
                map.put("imageLimit", credit);
                databaseReference.setValue(map)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                Toast.makeText(ImageGeneratorActivity.this, "Some error occurred your credit is added back to your account", Toast.LENGTH_SHORT).show();
                                progressDialog[0].dismiss();
                                tvCredits.setText(String.valueOf(credit));
                                addImageResponse("", uniId,error);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog[0].dismiss();
                                Toast.makeText(ImageGeneratorActivity.this, "Some error occurred please try again later...", Toast.LENGTH_SHORT).show();
                                addImageResponse("", uniId,error);
                            }
                        });
            }
        });
        aiImageGenerationApi.execute();
    }

    /**
     * Replaces the placeholder with the final entry on the UI thread, whichever thread the API
     * callback runs on. An empty response with a non-empty err produces an error entry; a URL with
     * an empty err produces an image entry.
     */
    private void addImageResponse(String response, String uniId,String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activateViews();
                // Only the last item is checked, because addImageObj always appends the
                // placeholder at the end and the buttons stay disabled until this point.
                if (imageGenModalArrayList.get(imageGenModalArrayList.size() - 1).getUrl().equals("Generating...")) {
                    imageGenModalArrayList.remove(imageGenModalArrayList.size() - 1);
                }
                // Hides the cropped-image preview once a result arrives, so it no longer appears
                // pending.
                if(linearLayoutImageEditPreview.getVisibility()==View.VISIBLE){
                    linearLayoutImageEditPreview.setVisibility(View.GONE);
                }
                // Results in a stored-mode chat keep the extras' image size; plain chats use 0 for
                // both dimensions.
                if(chatStoreMode!=null){
                    addImage(response, "bot", GenMethods.getEpochTime(), uniId,err,imgWidth,imgHeight);
                }else {
                    addImage(response, "bot", GenMethods.getEpochTime(), uniId,err,0,0);
                }
            }
        });
    }

    /**
     * Disables only the send and voice buttons; the edit-image button and credits area stay usable
     * during a request.
     */
    private void deActivateViews() {
        imageButtonSendImgGen.setEnabled(false);
        imageButtonVoice.setEnabled(false);
    }

    private void activateViews() {
        imageButtonSendImgGen.setEnabled(true);
        imageButtonVoice.setEnabled(true);
    }

    /**
     * Rebuilds the list from the whole SQLite table in id order, so history appears in the order
     * it was saved. The progress bar shows and sending is blocked only while this loop runs on the
     * calling thread.
     */
    private void addMessageFromSql() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        imageButtonSendImgGen.setEnabled(false);
        imageGenModalArrayList.clear();
        SQLiteDatabase sqLiteDatabase = imageGenDatabase.getReadableDatabase();
        // The table name is dbName itself, so it must match the name under which ImageGenDatabase
        // created and filled the table.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + dbName + " ORDER BY id ASC", null);
        if (cursor.moveToFirst()) {
            do {
                // Columns 1 to 6 are read by position as text or URL, sender, time, unique id,
                // width and height. Each row gets an empty err, so saved bot rows always take the
                // image branch of addImage.
                addImage(cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getString(4),"",cursor.getInt(5),cursor.getInt(6));
            } while (cursor.moveToNext());
        }
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        imageButtonSendImgGen.setEnabled(true);
        cursor.close();
    }

    /**
     * Appends one list item and scrolls to it. Bot items carry either a URL or an error text, and
     * user prompts use the four-argument constructor without size.
     */
    private void addImage(String url, String sender, long time, String uniqueId,String err,int width,int height) {
        // Any added item hides the intro text; showClearChatDialog shows it again after clearing.
        tvIntro.setVisibility(View.GONE);
        if (sender.equals("bot")) {
            // An empty err means success; otherwise the URL slot is left empty and the error text
            // goes in the second slot.
            if(err.equals("")){
                imageGenModalArrayList.add(new ImageGenModal(url, "", uniqueId, "bot", time,width,height));
            }else {
                imageGenModalArrayList.add(new ImageGenModal("", err, uniqueId, "bot", time,width,height));
            }
        } else {
            imageGenModalArrayList.add(new ImageGenModal(url, uniqueId, sender, time));
        }
        imageGenAdapter.notifyDataSetChanged();
        // Scrolling to the item count targets the end of the list, so the new item comes into
        // view.
        recyclerView.smoothScrollToPosition(imageGenAdapter.getItemCount());
    }

    /**
     * The two screens are mutually exclusive: one of these methods shows the normal layout and
     * hides the other, and the second does the reverse.
     */
    void noInternetScreen() {
        constraintLayoutNormal.setVisibility(View.GONE);
        constraintLayoutNoInternet.setVisibility(View.VISIBLE);
    }

    void internetScreen() {
        constraintLayoutNormal.setVisibility(View.VISIBLE);
        constraintLayoutNoInternet.setVisibility(View.GONE);
    }

    /**
     * Opens the system speech recognizer in the device's default language. The first recognized
     * phrase comes back through onActivityResult under REQ_CODE_SPEECH_INPUT.
     */
    void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Listening...");
        try {
            // Devices without a recognizer throw ActivityNotFoundException, which is turned into a
            // toast instead of a crash.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "Speech not supported",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request code: speech results fill the prompt box, and a picked image
        // is decoded off the main thread by ImageProcessingTask.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the top candidate is used, and it replaces any text already typed
                    // rather than being appended.
                    editTextImgGen.setText(result.get(0));
                }
                break;
            }
            case PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri imageUri = data.getData();
                    // The image is decoded and re-encoded in the background so large pictures do
                    // not block the UI thread.
                    new ImageProcessingTask().execute(imageUri);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry re-tests the connection and shows either the normal screen or the no-internet
            // screen again.
            case R.id.buttonCheckInternet:
                if (GenMethods.isInternetAvailable(this)) {
                    internetScreen();
                } else {
                    noInternetScreen();
                }
                break;
            // Tapping the main layout only closes the tips panel, and only when it is open.
            case R.id.constraintLayoutNormalImgGen:
                if(linearLayoutTips.getVisibility()==View.VISIBLE){
                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                    linearLayoutTips.setAnimation(fadeOutAnimation);
                    linearLayoutTips.setVisibility(View.GONE);
                }
                break;
            // The tips button toggles the panel with a fade-out or fade-in animation.
            case R.id.imageButtonImageGenTips:
                if(linearLayoutTips.getVisibility()==View.VISIBLE){
                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                    linearLayoutTips.setAnimation(fadeOutAnimation);
                    linearLayoutTips.setVisibility(View.GONE);
                }else {
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
                    linearLayoutTips.setAnimation(fadeInAnimation);
                    linearLayoutTips.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imageButtonSendEditImg:
                // From API 33 (TIRAMISU) the PermissionApi33 helper handles the media permission
                // check; older versions use Permission. Both start the same single-image picker
                // once permission is granted.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                    PermissionApi33 permissionApi33 = new PermissionApi33(this);
                    permissionApi33.onStoragePermissionSuccess(new PermissionApi33.onStoragePermissionListenerApi33() {
                        @Override
                        public void onPermissionGranted() {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // The picker result returns under PICK_IMAGE and is handled in
                            // onActivityResult.
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                        }

                        @Override
                        public void onPermissionReject() {
                        }
                    });
                    permissionApi33.checkPermissionStorageForApi33();
                    // The return skips the older permission path below, so only one permission
                    // request runs.
                    return;
                }
                Permission permission = new Permission(this);
                permission.onStoragePermissionSuccess(new Permission.onStoragePermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                    }

                    @Override
                    public void onPermissionReject() {

                    }
                });
                permission.checkPermissionStorage();
                break;
            // Sending needs a connection and a non-empty trimmed prompt. An empty prompt does
            // nothing, with no message shown.
            case R.id.imageButtonSendImgGen:
                if (GenMethods.isInternetAvailable(this)) {
                    final String msg = editTextImgGen.getText().toString().trim();
                    if (!msg.equals("")) {
                        ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Please wait");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        CheckImageCredits checkCredits = new CheckImageCredits();
                        checkCredits.onCreditSuccess(new CheckImageCredits.GetCreditsListener() {
                            @Override
                            public void credits(long count) {
                                // With at least one credit, one is deducted in Firebase first; the
                                // prompt is saved, shown and sent only after that write succeeds.
                                // At 0 credits the user is offered a rewarded ad instead.
                                if (count > 0) {
                                    DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                                            .getReference("userData")
                                            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
                                    Map<String, Object> map = new HashMap<>();
                                    // Example: a stored count of 3 writes 2, and the label shows 2
                                    // before generation starts.
                                    map.put("imageLimit", count - 1);
                                    databaseReference.setValue(map)
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void unused) {
                                                    progressDialog.dismiss();
                                                    tvCredits.setText(String.valueOf(count - 1));
                                                    String uniqueId = GenMethods.getRandomString(15);
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(editTextImgGen.getWindowToken(), 0);
                                                    // The prompt row is saved as sender "me" before the
                                                    // reply, so history replays prompt then image in id
                                                    // order.
                                                    imageGenDatabase.addNewImageChat(msg, "me", GenMethods.getEpochTime(), uniqueId,0,0);
                                                    addImage(msg, "me", GenMethods.getEpochTime(), uniqueId,"",0,0);
                                                    editTextImgGen.setText("");
                                                    // The field is cleared before addImageObj, which
                                                    // receives the saved copy in msg.
                                                    addImageObj(msg);
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(ImageGeneratorActivity.this, "Some error occurred please try again later", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                } else {
                                    progressDialog.dismiss();
                                    adDialog();
                                }
                            }

                            @Override
                            public void onError(String message) {
                                progressDialog.dismiss();
                                // A failed lookup sends nothing and resets the label to "0".
                                tvCredits.setText("0");
                                Toast.makeText(ImageGeneratorActivity.this, "Some error occurred please try again later", Toast.LENGTH_SHORT).show();
                            }
                        });
                        checkCredits.checkCredits();
                    }
                } else {
                    noInternetScreen();
                }
                break;
            case R.id.imageButtonVoiceImgGen:
                // The listener is registered before checkPermissionAudio runs, so speech input
                // starts as soon as the audio permission is granted.
                Permission.onPermissionListener permissionListener = new Permission.onPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        promptSpeechInput();
                    }

                    @Override
                    public void onPermissionReject() {

                    }
                };
                Permission audioPermission = new Permission(this);
                audioPermission.onPermissionSuccess(permissionListener);
                audioPermission.checkPermissionAudio();
                break;
            case R.id.linearLayoutCreditsMain:
                // The displayed count plus one must be below 5, so ads are offered only for counts
                // up to 3: 3 gives 4 and shows the dialog, while 4 gives 5 and shows the toast.
                long creditCount= Long.valueOf(tvCredits.getText().toString())+1;
                if(creditCount<5){
                    adDialog();
                }else {
                    Toast.makeText(this, "You can add credits when its 5 or above", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Decodes the picked image in the background, re-encodes it as PNG, and hands the bytes to
     * ImageCropActivity through ImageDataHolder instead of the intent. A null result means the
     * file could not be read or was not an image.
     */
    private class ImageProcessingTask extends AsyncTask<Uri, Void, byte[]> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(ImageGeneratorActivity.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Please wait while image processing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected byte[] doInBackground(Uri... uris) {
            Uri imageUri = uris[0];
            ContentResolver resolver = getContentResolver();
            try {
                InputStream inputStream = resolver.openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                // BitmapFactory returns null for data it cannot decode, so a null bitmap is turned
                // into an IOException to reach the same failure path.
                if (bitmap == null) throw new IOException("The picked file is not an image");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Compress the bitmap into a ByteArrayOutputStream with PNG format
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                return byteArray;
            } catch (IOException e) {
                // The dialog is dismissed on the UI thread here, and onPostExecute dismisses it
                // again for the null result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(byte[] byteArray) {
            progressDialog.dismiss();
            if (byteArray != null) {
                // The holder carries the bytes to the next screen; the uniqueDB and chatName
                // extras keep the crop screen tied to the same chat.
                ImageDataHolder.getInstance().setImageData(byteArray);
                Intent intent=new Intent(ImageGeneratorActivity.this,ImageCropActivity.class);
                intent.putExtra("uniqueDB",dbName);
                intent.putExtra("chatName",actionBarName);
                startActivity(intent);
                // This screen finishes here, so onCreate runs again whenever this activity is next
                // started and reads the holder afresh.
                finish();
            } else {
                // Handle the case when the byte array is null
                Toast.makeText(ImageGeneratorActivity.this, "Some error occurred please try again later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for confirmation before showing a rewarded ad. Only "Yes" calls showRewardAds; "No"
     * simply closes the dialog.
     */
    void adDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        showRewardAds();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to watch ads to earn credits?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the clear-chat menu item is handled here; every selection is still passed to the
        // superclass.
        if (item.getItemId() == R.id.action_clear_chat) {
            showClearChatDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After confirmation, deletes every saved row for this chat, empties the list and shows the
     * intro text again. The credit count is left unchanged.
     */
    void showClearChatDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        imageGenDatabase.deleteAll();
                        imageGenModalArrayList.clear();
                        imageGenAdapter.notifyDataSetChanged();
                        tvIntro.setVisibility(View.VISIBLE);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure? You want to clear the chat!")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing the up arrow through onBackPressed gives it the same cleanup and navigation as
        // the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the holder means a later open of this screen does not pick up stale cropped
        // bytes and show a preview.
        ImageDataHolder.getInstance().setImageData(null);
        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Plain chats update their dateEpoch row in chat_main, matched by uid equal to dbName.
        // Stored-mode chats skip that update and instead ask MainActivity for bottom navigation
        // item 2.
        if(chatStoreMode==null){
            ChatMainDatabase chatMainDatabase = new ChatMainDatabase(this);
            SQLiteDatabase sqLiteDatabase = chatMainDatabase.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("dateEpoch", GenMethods.getEpochTime());
            sqLiteDatabase.update("chat_main", cv, "uid = ?", new String[]{dbName});
            chatMainDatabase.close();
        }else {
            myIntent.putExtra("bottom_nav_id", 2);
        }
        startActivity(myIntent);
        // Finishing after starting MainActivity removes this screen from the back stack, and the
        // fade animations replace the default transition.
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
