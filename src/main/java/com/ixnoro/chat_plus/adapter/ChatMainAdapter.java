/*
 * Shows the saved chats as cards, each with an icon and mode label chosen by chat type, the chat's
 * name, and its last time formatted against today. Tapping a card opens the text chat screen or
 * the image generator screen with the chat's uid and name, after showing an interstitial ad if one
 * has loaded. Image chats need the "isUserExist" flag in the "userInfoSP" preferences, otherwise
 * the user is sent to sign-up. Below Android 13 the open first goes through a storage permission
 * check. The pencil button opens a rename dialog that writes to the "chat_main" table through the
 * fragment's database helper and then asks the fragment to reload.
 */
package com.ixnoro.chat_plus.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.ChatActivity;
import com.ixnoro.chat_plus.ImageGeneratorActivity;
import com.ixnoro.chat_plus.Permission;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.SignUpActivity;
import com.ixnoro.chat_plus.bottomnav.HomeFragment;
import com.ixnoro.chat_plus.modal.ChatMainModal;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChatMainAdapter extends RecyclerView.Adapter<ChatMainAdapter.ViewHolder> {
    /**
     * Rows are read from this list by adapter position, so it must match what getItemCount
     * reports; updateList swaps it for a new list.
     */
    public List<ChatMainModal> chatMainModalList;
    /**
     * One field shared by every row; it stays null until a load succeeds and is set back to null
     * after the ad is dismissed, fails to show, or a later load fails. Click handlers show it only
     * when it is non-null.
     */
    InterstitialAd mInterstitialAd;
    /**
     * The fragment supplies the context, the activity used for intents and dialogs, the database
     * helper and the reload methods, so rows can only be bound and clicked while it is attached.
     */
    HomeFragment homeFragment;
    public ChatMainAdapter(List<ChatMainModal> chatMainModalList, HomeFragment homeFragment) {
        this.chatMainModalList = chatMainModalList;
        this.homeFragment = homeFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_main_chat_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Each bind starts a new interstitial load, so every row that comes into view requests an
        // ad, and the field ends up holding whichever load reported last.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(homeFragment.getContext(), homeFragment.getContext().getResources().getString(R.string.ad_mob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.

                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when ad fails to show.

                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load also drops any ad kept from an earlier successful load.
                        mInterstitialAd = null;
                    }
                });

        // Only the exact type "text" counts as a text chat; any other type gets the image
        // generator icon and no mode label.
        if (chatMainModalList.get(position).getChatType().equals("text")) {

            holder.imageView.setImageDrawable(homeFragment.requireActivity().getDrawable(R.drawable.chat_logo));
            holder.chatMode.setText(chatMainModalList.get(position).getMode());
            // A recycled row may have been an image chat's, which hid the mode.
            holder.chatMode.setVisibility(View.VISIBLE);
        } else {

            // GONE rather than INVISIBLE, so the hidden label takes no space in the row layout.
            holder.chatMode.setVisibility(View.GONE);
            holder.imageView.setImageDrawable(homeFragment.requireActivity().getDrawable(R.drawable.ai_image_generator));

        }


        String chatName = chatMainModalList.get(position).getChatName();


        holder.chatName.setText(chatName);
        // The stored epoch time is in seconds; convertTime turns it into milliseconds before
        // formatting.
        holder.timeLast.setText(convertTime(chatMainModalList.get(position).getEpochTime()));

        holder.editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the listener is replaced each time the
                // row is bound again.
                showDialog(position);
            }
        });


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // On API 33 and newer the card opens directly; on older versions the same open
                // logic runs only inside the permission listener below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    if (chatMainModalList.get(position).getChatType().equals("text")) {

                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(homeFragment.requireActivity());
                        }


                        // The text chat gets the uid under "uniqueDB" plus its name and mode. The
                        // home activity is finished right after starting it, so Back does not
                        // return to the list, and the fade animations replace the default
                        // transition.
                        Intent intent = new Intent(homeFragment.getActivity(), ChatActivity.class);
                        intent.putExtra("uniqueDB", chatMainModalList.get(position).getUid());
                        intent.putExtra("chatName", chatMainModalList.get(position).getChatName());
                        intent.putExtra("chat_mode", chatMainModalList.get(position).getMode());
                        homeFragment.getActivity().startActivity(intent);
                        homeFragment.getActivity().finish();
                        homeFragment.getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    } else {


                        // The flag defaults to false, so a user with no saved flag is treated as
                        // not signed in.
                        if (homeFragment.getActivity().getSharedPreferences("userInfoSP", Context.MODE_PRIVATE).getBoolean("isUserExist", false)) {

                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(homeFragment.getActivity());
                            }


                            // Unlike the text chat, the image generator gets only the uid and
                            // name, with no mode extra.
                            Intent intent = new Intent(homeFragment.getActivity().getApplicationContext(), ImageGeneratorActivity.class);
                            intent.putExtra("uniqueDB", chatMainModalList.get(position).getUid());
                            intent.putExtra("chatName", chatMainModalList.get(position).getChatName());
                            homeFragment.getActivity().startActivity(intent);
                            homeFragment.getActivity().finish();
                            homeFragment.getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } else {
                            // The sign-up screen is started from the fragment and the home
                            // activity is not finished, so the user comes back to the list
                            // afterwards.
                            Toast.makeText(homeFragment.getActivity(), "SignIn is required for this feature!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(homeFragment.getActivity(), SignUpActivity.class);
                            homeFragment.startActivity(intent);
                        }

                    }


                } else {

                    // The listener is set before checkPermissionStorage is called, so it is
                    // already in place for whatever result that call reports.
                    Permission permissionCheck = new Permission(homeFragment.getActivity());
                    permissionCheck.onStoragePermissionSuccess(new Permission.onStoragePermissionListener() {
                        @Override
                        public void onPermissionGranted() {

                            if (chatMainModalList.get(position).getChatType().equals("text")) {

                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(homeFragment.requireActivity());
                                }


                                Intent intent = new Intent(homeFragment.getActivity(), ChatActivity.class);
                                intent.putExtra("uniqueDB", chatMainModalList.get(position).getUid());
                                intent.putExtra("chatName", chatMainModalList.get(position).getChatName());
                                intent.putExtra("chat_mode", chatMainModalList.get(position).getMode());
                                homeFragment.getActivity().startActivity(intent);
                                homeFragment.getActivity().finish();
                                homeFragment.getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            } else {


                                if (homeFragment.getActivity().getSharedPreferences("userInfoSP", Context.MODE_PRIVATE).getBoolean("isUserExist", false)) {

                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(homeFragment.getActivity());
                                    }

                                    Intent intent = new Intent(homeFragment.getActivity().getApplicationContext(), ImageGeneratorActivity.class);
                                    intent.putExtra("uniqueDB", chatMainModalList.get(position).getUid());
                                    intent.putExtra("chatName", chatMainModalList.get(position).getChatName());
                                    homeFragment.getActivity().startActivity(intent);
                                    homeFragment.getActivity().finish();
                                    homeFragment.getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                } else {
                                    Toast.makeText(homeFragment.getActivity(), "SignIn is required for this feature!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(homeFragment.getActivity(), SignUpActivity.class);
                                    homeFragment.startActivity(intent);
                                }

                            }


                        }

                        // A rejected permission leaves the tap with no effect and no message.
                        @Override
                        public void onPermissionReject() {

                        }
                    });
                    permissionCheck.checkPermissionStorage();


                }


            }
        });
    }

    @Override
    public int getItemCount() {

        // Must agree with chatMainModalList, which updateList can replace at any time.
        return chatMainModalList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding a recycled row only sets
     * values and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        TextView chatMode, chatName, timeLast;
        ImageButton editName;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.circleImageViewChatMain);
            chatMode = itemView.findViewById(R.id.textViewChatModeName);
            chatName = itemView.findViewById(R.id.textViewChatMainName);
            editName = itemView.findViewById(R.id.imageButtonEditChatName);
            cardView = itemView.findViewById(R.id.cardViewChatMain);
            timeLast = itemView.findViewById(R.id.textViewLastChatTimeMain);

        }
    }

    /**
     * Replaces the whole list and redraws every row; notifyDataSetChanged gives no per-item
     * change, so row insert and remove animations do not run.
     */
    public void updateList(ArrayList<ChatMainModal> chatMainModalList) {
        this.chatMainModalList = chatMainModalList;
        notifyDataSetChanged();
    }

    /**
     * Builds a title-less rename dialog with a transparent window background, so only the layout's
     * own shapes show; tapping outside or Back closes it because it is cancelable.
     */
    void showDialog(int position) {
        Dialog dialog = new Dialog(homeFragment.getActivity(), R.style.fadeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.edittext_dialog);
        EditText editText = dialog.findViewById(R.id.editTextTextNewName);
        Button buttonNewOk = dialog.findViewById(R.id.buttonNewNameOk);
        Button buttonNewCancel = dialog.findViewById(R.id.buttonNewNameCancel);

        buttonNewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is trimmed first, so "  Work  " is saved as "Work" and a name of only
                // spaces counts as empty.
                String newName = editText.getText().toString().trim();
                // On an empty name the dialog stays open and nothing is written.
                if (!newName.equals("")) {

                    String selectedUid = chatMainModalList.get(position).getUid();
                    chatMainModalList.get(position).getEpochTime();

                    // Only rows whose uid equals the selected chat's uid are renamed; the uid is
                    // passed as a bound argument, not pasted into the where clause.
                    SQLiteDatabase sqLiteDatabase = homeFragment.chatMainDatabase.getReadableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("chatName", newName);

                    sqLiteDatabase.update("chat_main", contentValues, "uid = ?", new String[]{selectedUid});
                    // The database is updated before the reload, so the list rebuilt from SQL
                    // already carries the new name; the fragment removes the old entry at this
                    // position first.
                    homeFragment.removeData(position);
                    homeFragment.addChatFromSql();
                    // Dismissed only after a successful non-empty rename; Cancel closes it without
                    // touching the database.
                    dialog.dismiss();
                }
            }
        });

        buttonNewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Takes epoch seconds and returns only the time for today, or day-month plus time for any
     * other day.
     */
    String convertTime(long epochTime) {
        // Seconds to milliseconds, for example 90 becomes 90000.
        Date date = new java.util.Date(epochTime * 1000L);
        // Dividing by 1000 and multiplying back drops the milliseconds, so 1234567 ms becomes
        // 1234000. Calendar.getTime returns the current instant whatever zone the Calendar holds,
        // so the day comparison below depends on the default zone that SimpleDateFormat uses.
        Date currentTimeDate = new java.util.Date(Calendar.getInstance(TimeZone.getTimeZone("GMT-7")).getTime().getTime() / 1000L * 1000);


        // Same day: show only the time, otherwise day-month and time
        String chatDateString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        String currentTimeString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(currentTimeDate);

        // Two instants count as the same day when their year-month-day strings match in the
        // default zone, so a message just before midnight and the current time just after it show
        // different days.
        if (chatDateString.equals(currentTimeString)) {
            // Same day: a 12-hour time with AM or PM, such as "3:05 PM".
            return new java.text.SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
        } else {

            // Any other day, earlier or later: two-digit day, then two-digit month, then the same
            // 12-hour time; the year is not shown.
            return new java.text.SimpleDateFormat("dd-MM h:mm a", Locale.getDefault()).format(date);

        }

    }


}
