/*
 * Lists saved chats from the SQLite table chat_main in a swipeable list and lets the user start
 * text or image chats, delete chats and filter them by name. onCreateView wires ads, the list,
 * swipe handling and the floating buttons, then addChatFromSql fills chatMainModalArrayList, the
 * live list that addData, removeData and filter read or change, while swipe positions index the
 * adapter's shown list. A right swipe leads through showDeleteDialog to removeData once the row is
 * gone from the table. Starting a chat writes its row, appends it, shows a loaded interstitial ad
 * and hands over to the next activity, finishing the host.
 */
package com.ixnoro.chat_plus.bottomnav;

import static android.content.Context.MODE_PRIVATE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixnoro.chat_plus.AboutUsActivity;
import com.ixnoro.chat_plus.ChatActivity;
import com.ixnoro.chat_plus.ImageGeneratorActivity;
import com.ixnoro.chat_plus.Permission;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.SignUpActivity;
import com.ixnoro.chat_plus.adapter.ChatMainAdapter;
import com.ixnoro.chat_plus.database.ChatMainDatabase;
import com.ixnoro.chat_plus.modal.ChatMainModal;
import com.ixnoro.chat_plus.utils.GenMethods;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tsuryo.swipeablerv.SwipeLeftRightCallback;
import com.tsuryo.swipeablerv.SwipeableRecyclerView;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener {

    SwipeableRecyclerView recyclerView;
    /**
     * Live list of every loaded chat in table order; the adapter is built on this same list, and
     * filter builds copies of it.
     */
    ArrayList<ChatMainModal> chatMainModalArrayList = new ArrayList<>();
    ChatMainAdapter chatMainAdapter;
    public ChatMainDatabase chatMainDatabase;
    ProgressBar progressBar;
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    /**
     * Becomes true only when the expand animation ends and false only when the collapse animation
     * ends; onClick picks expand or collapse from it, so a tap within the 300 ms of an animation
     * still sees the old value.
     */
    private boolean isFabExpanded = false;
    FloatingActionButton fabStart, fabChat, fabImage;
    Permission permission;
    /**
     * Uid of the most recently created chat, set by goToChat or goToImage and sent to the next
     * activity as uniqueDB.
     */
    String uniqueId;

    AdView mAdView;
    AdRequest adRequest;
    /**
     * Holds a loaded interstitial ad, or null before loading finishes, after a load failure, or
     * once the ad has been dismissed or has failed to show.
     */
    public InterstitialAd mInterstitialAd;

    public HomeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        getActivity().setTitle("Home");
        mAdView = v.findViewById(R.id.adView);
        // One request object serves both the banner and the interstitial load, so it must be built
        // before bannerAd and interstitialAd run.
        adRequest = new AdRequest.Builder().build();
        // The completion callback is empty, and the ad loads below start straight after this call
        // without waiting for it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        bannerAd();
        interstitialAd();

        // Without this, onCreateOptionsMenu is not called and the search and menu items never
        // appear.
        setHasOptionsMenu(true);

        // Must be set before addChatFromSql runs, because that method closes this helper first and
        // then makes a new one.
        chatMainDatabase = new ChatMainDatabase(getActivity());
        permission = new Permission(getActivity());

        fabStart = v.findViewById(R.id.floatingActionButtonMain);
        recyclerView = v.findViewById(R.id.recyclerViewMainChat);

        progressBar = v.findViewById(R.id.progressBarMainActivity);
        progressBar.setVisibility(View.GONE);
        fabChat = v.findViewById(R.id.floatingActionButtonChat);
        fabImage = v.findViewById(R.id.floatingActionButtonImage);
        // The sub-buttons start hidden, which matches isFabExpanded starting as false.
        fabChat.setVisibility(View.GONE);
        fabImage.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        chatMainAdapter = new ChatMainAdapter(chatMainModalArrayList, this);
        recyclerView.setAdapter(chatMainAdapter);
        recyclerView.invalidate();
        recyclerView.setListener(new SwipeLeftRightCallback.Listener() {
            @Override
            public void onSwipedLeft(int position) {
            }

            @Override
            public void onSwipedRight(int position) {
                // Rebinds every row before the dialog opens; nothing leaves the list or the table
                // until Ok succeeds.
                chatMainAdapter.notifyDataSetChanged();
                showDeleteDialog(position);
            }
        });
        addChatFromSql();

        // All three buttons route to this fragment's onClick, which tells them apart by view id.
        fabStart.setOnClickListener(this);
        fabChat.setOnClickListener(this);
        fabImage.setOnClickListener(this);

        return v;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floatingActionButtonChat:
                // On API 33 (TIRAMISU) and later no storage permission is requested; below that,
                // the new chat opens only from onPermissionGranted, and a refusal does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    goToChat();
                } else {
                    permission = new Permission(getActivity());
                    permission.onStoragePermissionSuccess(new Permission.onStoragePermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            goToChat();
                        }

                        @Override
                        public void onPermissionReject() {
                        }
                    });
                    permission.checkPermissionStorage();
                }
                break;
            case R.id.floatingActionButtonImage:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Image chats need the isUserExist flag in userInfoSP, which reads as false
                    // when absent; without it the user gets a toast and is sent to SignUpActivity
                    // instead of goToImage.
                    SharedPreferences userInfoPref = getActivity().getSharedPreferences("userInfoSP", MODE_PRIVATE);
                    boolean isUserExistUpdated = userInfoPref.getBoolean("isUserExist", false);
                    if (isUserExistUpdated) {
                        goToImage();
                    } else {
                        Toast.makeText(getActivity(), "SignIn is required for this feature!", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), SignUpActivity.class));
                    }
                } else {
                    // Same sign-in check as above, run only once storage permission has been
                    // granted.
                    permission = new Permission(getActivity());
                    permission.onStoragePermissionSuccess(new Permission.onStoragePermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            SharedPreferences userInfoPref = getActivity().getSharedPreferences("userInfoSP", MODE_PRIVATE);
                            boolean isUserExistUpdated = userInfoPref.getBoolean("isUserExist", false);
                            if (isUserExistUpdated) {
                                goToImage();
                            } else {
                                Toast.makeText(getActivity(), "SignIn is required for this feature!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(), SignUpActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onPermissionReject() {
                        }
                    });
                    permission.checkPermissionStorage();
                }
                break;
            case R.id.floatingActionButtonMain:
                if (isFabExpanded) {
                    collapseFabMenu();
                } else {
                    expandFabMenu();
                }
                break;
        }
    }

    private void expandFabMenu() {
        // The thread only posts the work back to the UI thread, so every view change and animation
        // below runs there.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // rotationBy adds to the current angle: expand turns +45 and collapse -45,
                        // so the main button returns to its start angle only while the two calls
                        // stay paired.
                        fabStart.animate().rotationBy(45).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
                        // to show animation for fabMenu Item
                        fabChat.setVisibility(View.VISIBLE);
                        fabImage.setVisibility(View.VISIBLE);

                        AnimatorSet animatorSet = new AnimatorSet();
                        // Now Let animate the fabChat & fabImage
                        ObjectAnimator objectAnimatorChat = ObjectAnimator.ofFloat(fabChat, "translationY", 70f, 0f);
                        objectAnimatorChat.setDuration(300);
                        objectAnimatorChat.setInterpolator(new DecelerateInterpolator());
                        ObjectAnimator objectAnimatorImage = ObjectAnimator.ofFloat(fabImage, "translationY", 140f, 0f);
                        objectAnimatorImage.setDuration(300);
                        objectAnimatorImage.setInterpolator(new DecelerateInterpolator());

                        animatorSet.playTogether(objectAnimatorChat, objectAnimatorImage);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The flag and clickability change only after both slides have
                                // finished.
                                isFabExpanded = true;
                                super.onAnimationEnd(animation);
                                fabChat.setClickable(true);
                                fabImage.setClickable(true);
                            }
                        });
                        animatorSet.start();
                    }
                });

            }
        });
        thread.start();

    }

    private void collapseFabMenu() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fabStart.animate().rotationBy(-45).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
                        // to hide animation for fabMenu Item

                        fabChat.setVisibility(View.GONE);
                        fabImage.setVisibility(View.GONE);

                        AnimatorSet animatorSet = new AnimatorSet();
                        // Now Let animate the fabChat & fabImage
                        ObjectAnimator objectAnimatorChat = ObjectAnimator.ofFloat(fabChat, "translationY", 0f, 70f);
                        objectAnimatorChat.setDuration(300);
                        objectAnimatorChat.setInterpolator(new AccelerateInterpolator());
                        ObjectAnimator objectAnimatorImage = ObjectAnimator.ofFloat(fabImage, "translationY", 0f, 140f);
                        objectAnimatorImage.setDuration(300);
                        objectAnimatorImage.setInterpolator(new AccelerateInterpolator());

                        animatorSet.playTogether(objectAnimatorChat, objectAnimatorImage);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                isFabExpanded = false;
                                fabChat.setClickable(false);
                                fabImage.setClickable(false);
                            }
                        });
                        animatorSet.start();
                    }
                });
            }
        });
        thread.start();
    }


    @SuppressLint("Recycle")
    public void addChatFromSql() {
        // The helper that an earlier call opened is closed before it is replaced.
        chatMainDatabase.close();
        chatMainDatabase = new ChatMainDatabase(getActivity());
        // The progress bar shows and the list and main button are blocked while rows are read; the
        // read itself runs synchronously on the calling thread.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        fabStart.setEnabled(false);
        // Clearing first makes a repeat call rebuild the list rather than append duplicates.
        chatMainModalArrayList.clear();
        // A search leaves the adapter on a filtered copy; point it back at the live list.
        chatMainAdapter.updateList(chatMainModalArrayList);
        SQLiteDatabase sql = chatMainDatabase.getReadableDatabase();
        // Rows arrive in ascending id order, which becomes the list order.
        Cursor cursor = sql.rawQuery("SELECT * FROM chat_main ORDER BY id ASC", null);
        // An empty table skips the loop and leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is not read; columns 1 to 5 are taken by position as name, uid,
                // timestamp, mode and type, so this depends on the table's column order.
                String chatName = cursor.getString(1);
                String uid = cursor.getString(2);
                long timeStamp = cursor.getInt(3);
                String chatMode = cursor.getString(4);
                String ChatType = cursor.getString(5);

                // When this runs on the UI thread, as it does from onCreateView, addData's
                // runOnUiThread executes at once, so each row is in the list before the next row
                // is read.
                addData(chatName, uid, timeStamp, chatMode, ChatType);
            } while (cursor.moveToNext());
        }
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        fabStart.setEnabled(true);
        cursor.close();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addData(String chatName, String uidChat, long timeStampChat, String chatModeStr, String chatTypeStr) {
        // Posting through the activity lets callers on other threads add rows; each add rebinds
        // the whole list.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatMainModalArrayList.add(new ChatMainModal(chatName, uidChat, timeStampChat, chatModeStr, chatTypeStr));
                chatMainAdapter.notifyDataSetChanged();
            }
        });
    }

    void goToChat() {
        // A 10-character random string becomes the chat's uid, the key later used to delete its
        // row.
        uniqueId = GenMethods.getRandomString(10);
        // The row is written first and then appended to the live list; the mode is the first entry
        // of the system_name array and the type is text.
        chatMainDatabase.addNewChat("New Chat", uniqueId, GenMethods.getEpochTime(), getResources().getStringArray(R.array.system_name)[0], "text");
        addData("New Chat", uniqueId, GenMethods.getEpochTime(), getResources().getStringArray(R.array.system_name)[0], "text");
        // An ad shows only if one has finished loading; interstitialAd runs only from onCreateView
        // and the callbacks null the field after one showing, so later chats in the same view get
        // no ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(getActivity());
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), ChatActivity.class);
        intent.putExtra("uniqueDB", uniqueId);
        intent.putExtra("chatName", "New Chat");
        intent.putExtra("chat_mode", getResources().getStringArray(R.array.system_name)[0]);
        startActivity(intent);
        // The host activity is finished after ChatActivity has been started, and the fade
        // transition is applied after that.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    private void goToImage() {
        uniqueId = GenMethods.getRandomString(10);
        // Same flow as goToChat, with type image and ImageGeneratorActivity as the target; no
        // chat_mode extra is sent.
        chatMainDatabase.addNewChat("New Image Chat", uniqueId, GenMethods.getEpochTime(), getResources().getStringArray(R.array.system_name)[0], "image");
        addData("New Image Chat", uniqueId, GenMethods.getEpochTime(), getResources().getStringArray(R.array.system_name)[0], "image");
        if (mInterstitialAd != null) {
            mInterstitialAd.show(getActivity());
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), ImageGeneratorActivity.class);
        intent.putExtra("uniqueDB", uniqueId);
        intent.putExtra("chatName", "New Chat");
        startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * position must index the adapter's shown list (filtered by a search or not); out of range
     * throws IndexOutOfBoundsException. The chat also leaves chatMainModalArrayList.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void removeData(int position) {
        // The item is taken out of the shown list by index and then out of the live list as the
        // returned object; with a filter showing B and D out of A B C D, position 1 removes D from
        // both.
        chatMainModalArrayList.remove(chatMainAdapter.chatMainModalList.remove(position));
        chatMainAdapter.notifyDataSetChanged();
    }

    void bannerAd() {
        // Loads a banner into the layout's AdView using the shared request.
        mAdView.loadAd(adRequest);
    }

    void interstitialAd() {
        // The load is asynchronous; mInterstitialAd stays null until onAdLoaded, so a chat started
        // before then shows no ad.
        InterstitialAd.load(getActivity(), getResources().getString(R.string.ad_mob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.

                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.

                    }

                    @Override
                    public void onAdClicked() {
                        // Called when ad is clicked.

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves no ad for this view, and nothing in this class retries it.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the chat_main row matching the item's uid. The uid is
     * looked up by position in the adapter's shown list when Ok is pressed.
     */
    @SuppressLint({"RtlHardcoded", "UseCompatLoadingForDrawables"})
    void showDeleteDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete this chat?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any exception, such as a position no longer in range, ends in the same toast as
                // a delete that matched no row.
                try {
                    String uid = chatMainAdapter.chatMainModalList.get(position).getUid();
                    SQLiteDatabase sql = chatMainDatabase.getReadableDatabase();
                    int result = sql.delete("chat_main", "uid=?", new String[]{uid});
                    // delete returns the number of removed rows, and only a positive count removes
                    // the item from the lists.
                    if (result <= 0) {
                        Toast.makeText(getActivity(), "Something wrong! Please try again...", Toast.LENGTH_SHORT).show();
                    } else {
                        removeData(position);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something wrong! Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the data untouched and only rebinds the rows.
                chatMainAdapter.notifyDataSetChanged();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The cast requires the search item's action view to be a SearchView.
        SearchView searchView = (SearchView) menuItem.getActionView();
        SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change in the text refilters the list; returning false keeps SearchView's
                // default handling.
                filter(newText);
                return false;
            }
        };
        searchView.setOnQueryTextListener(onQueryTextListener);
    }

    void filter(String text) {
        ArrayList<ChatMainModal> arrayList = new ArrayList<>();
        for (ChatMainModal chatMainModal : chatMainModalArrayList) {
            // Case-insensitive substring match: "new" matches "New Chat" and "New Image Chat", and
            // empty text matches every chat, so clearing the search shows them all again.
            if (chatMainModal.getChatName().toLowerCase().contains(text.toLowerCase())) {
                arrayList.add(chatMainModal);
            }
        }
        // The adapter is pointed at a new copy and the live list is left untouched, which is why
        // addChatFromSql points the adapter back.
        chatMainAdapter.updateList(arrayList);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about_us:
                startActivity(new Intent(getActivity().getApplicationContext(), AboutUsActivity.class));
                break;
            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the app ChatPlus from here : https://play.google.com/store/apps/details?id=com.ixnoro.chat_plus");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
        }
        // Both handled items still fall through to the superclass call for the returned value.
        return super.onOptionsItemSelected(item);
    }
}
