/*
 * Shows the title and message of each child under the Firebase Realtime Database node
 * "notification", kept current by a listener that onCreateView starts through fetchNotifications
 * and onDestroyView removes. The progress bar covers the list until the first result or error
 * arrives. While the view exists, a back press selects the home item in the bottom navigation
 * instead of the activity's default back handling.
 */
package com.ixnoro.chat_plus.bottomnav;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.adapter.NotificationAdapter;
import com.ixnoro.chat_plus.modal.NotificationModal;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Objects;

public class NotificationFragment extends Fragment {

    RecyclerView recyclerView;
    ArrayList<NotificationModal> notificationModalArrayList = new ArrayList<>();
    ProgressBar progressBar;
    NotificationAdapter notificationAdapter;
    /**
     * Kept so that onDestroyView can remove the same listener that fetchNotifications added.
     */
    ValueEventListener notificationListener;

    public NotificationFragment() {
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
        View v = inflater.inflate(R.layout.fragment_notification, container, false);
        getActivity().setTitle("Notification");
        recyclerView = v.findViewById(R.id.recyclerViewNotification);
        progressBar = v.findViewById(R.id.progressBarNotification);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter holds the same list that onDataChange clears and refills, so notifying it is
        // enough to redraw.
        notificationAdapter = new NotificationAdapter(notificationModalArrayList, getActivity());
        recyclerView.setAdapter(notificationAdapter);
        recyclerView.invalidate();

        fetchNotifications();
        // Registered with the view's lifecycle owner, so the callback goes away with the view and
        // each new view adds its own.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bottomNavigation);
                // Back switches the bottom navigation to its home item.
                bottomNavigationView.setSelectedItemId(R.id.home_bottom_menu);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return v;
    }

    private void fetchNotifications() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // addValueEventListener keeps listening until onDestroyView removes it. onDataChange fires
        // with the current data and again on every change, and the list is rebuilt each time.
        notificationListener = FirebaseDatabase.getInstance().getReference("notification")
                .addValueEventListener(new ValueEventListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            // Cleared first so that each update replaces the rows instead of
                            // appending to them.
                            notificationModalArrayList.clear();
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                // requireNonNull throws when title or message is missing, which
                                // jumps to the catch below.
                                notificationModalArrayList.add(new NotificationModal(Objects.requireNonNull(dataSnapshot.child("title").getValue()).toString(), Objects.requireNonNull(dataSnapshot.child("message").getValue()).toString()));
                            }
                            notificationAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            // Reached when a child lacks title or message. Rows added before it
                            // stay in the list, and the list shows them.
                            notificationAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On error the list is shown with whatever rows it already had, along with
                        // a toast.
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "Some error occurred please try again later...", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view adds its own listener in onCreateView.
        FirebaseDatabase.getInstance().getReference("notification").removeEventListener(notificationListener);
    }
}
