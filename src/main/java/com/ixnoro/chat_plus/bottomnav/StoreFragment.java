/*
 * Store tab: onCreateView fills a fixed two-row list and gives the adapter this fragment as its
 * click listener, onResume shows the lock panel or the list from the IS_USER_EXIST flag, and
 * onItemClick maps a row position to its tool. Row 0 starts MovieRecommendationActivity; row 1
 * first adds a new image chat to the chat list, then opens ImageGeneratorActivity in edit mode.
 * Both paths finish the host activity and play a fade.
 */
package com.ixnoro.chat_plus.bottomnav;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.Constants;
import com.ixnoro.chat_plus.ImageGeneratorActivity;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.SignUpActivity;
import com.ixnoro.chat_plus.adapter.StoreItemAdapter;
import com.ixnoro.chat_plus.database.ChatMainDatabase;
import com.ixnoro.chat_plus.modal.StoreItemModal;
import com.ixnoro.chat_plus.store.MovieRecommendationActivity;
import com.ixnoro.chat_plus.utils.GenMethods;

import java.util.ArrayList;

/**
 * Store tab. Locked until the user has signed up; then lists the store tools. A row opens its
 * tool, and the host activity is finished since each tool returns to this tab itself.
 */
public class StoreFragment extends Fragment implements StoreItemAdapter.StoreItemClickListener {

    RecyclerView recyclerView;
    LinearLayout linearLayoutLock, linearLayoutNormal;
    Button buttonCreateProfile;
    ArrayList<StoreItemModal> storeItemModalArrayList = new ArrayList<>();
    StoreItemAdapter storeItemAdapter;
    ChatMainDatabase chatMainDatabase;

    public StoreFragment() {
        // Required empty public constructor
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store, container, false);
        getActivity().setTitle("Store");
        linearLayoutLock = v.findViewById(R.id.linearLayoutLockStore);
        linearLayoutNormal = v.findViewById(R.id.linearLayoutNormalStore);
        buttonCreateProfile = v.findViewById(R.id.buttonCreateProfileStore);
        recyclerView = v.findViewById(R.id.recyclerViewStoreItem);

        // Shown in the lock panel; signing up and coming back runs onResume, which unlocks the
        // list.
        buttonCreateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SignUpActivity.class));
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter finishes its context when opening the item info, so it must be MainActivity.
        storeItemAdapter = new StoreItemAdapter(storeItemModalArrayList, getActivity(), this);
        recyclerView.setAdapter(storeItemAdapter);

        // The row order is the position onItemClick switches on.
        storeItemModalArrayList.clear();
        storeItemModalArrayList.add(new StoreItemModal("android.resource://com.ixnoro.chat_plus/" + R.drawable.chat_logo, "Movie Recommendation", "Tell your mood, favourite genre and film industry, and get movie suggestions with their posters."));
        storeItemModalArrayList.add(new StoreItemModal("android.resource://com.ixnoro.chat_plus/" + R.drawable.ai_image_generator, "Image Edit", "Pick an image, crop the part to change, and describe the edit you want."));
        // The adapter was attached before the rows were added, so it is told to redraw the whole
        // list.
        storeItemAdapter.notifyDataSetChanged();
        return v;
    }

    /**
     * Runs on every return to this tab, so signing up unlocks the store at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Defaults to false when the flag was never written, so a new user sees the lock panel.
        boolean isUserExist = getActivity().getSharedPreferences(Constants.USER_INFO_SHARED_PREF, MODE_PRIVATE).getBoolean(Constants.IS_USER_EXIST, false);
        if (isUserExist) {
            linearLayoutLock.setVisibility(View.GONE);
            linearLayoutNormal.setVisibility(View.VISIBLE);
        } else {
            linearLayoutLock.setVisibility(View.VISIBLE);
            linearLayoutNormal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int pos) {
        // Positions other than 0 and 1 fall through and do nothing.
        switch (pos) {
            case 0:
                startActivity(new Intent(getActivity(), MovieRecommendationActivity.class));
                // startActivity comes before finish, and overridePendingTransition after both, so
                // the switch uses the fade instead of the default animation.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case 1:
                goToImageEdit();
                break;
        }
    }

    /**
     * Creates a new image chat, as HomeFragment's image FAB does, and opens it in edit mode.
     */
    private void goToImageEdit() {
        // The 10-letter id is both the uid stored in the chat list and the database name passed to
        // ImageGeneratorActivity below.
        String uniqueId = GenMethods.getRandomString(10);
        chatMainDatabase = new ChatMainDatabase(getActivity());
        // The chat row is written before the activity starts, with the default image chat name,
        // the current epoch seconds, the first system_name entry as mode and the image chat type.
        chatMainDatabase.addNewChat(Constants.NEW_IMAGE_CHAT, uniqueId, GenMethods.getEpochTime(), getResources().getStringArray(R.array.system_name)[0], Constants.CHAT_TYPE_IMAGE);
        Intent intent = new Intent(getActivity(), ImageGeneratorActivity.class);
        // The new activity receives the same id and name that were just written to the chat list,
        // plus the edit-mode flag.
        intent.putExtra(Constants.UNIQUE_ID_DB_NAME, uniqueId);
        intent.putExtra(Constants.CHAT_MAIN_NAME, Constants.NEW_IMAGE_CHAT);
        intent.putExtra(Constants.CHAT_STORE_MODE, Constants.EDIT_IMAGE_MODE);
        startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
