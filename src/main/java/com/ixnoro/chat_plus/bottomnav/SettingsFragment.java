/*
 * Settings tab: onCreateView inflates the layout, binds the views, restores the voice switch from
 * the settings preferences and wires the click handlers, while onResume picks the profile panel or
 * the lock panel from the user-info preferences. Two preference files are used: settingsPref holds
 * the voice flag and the text size, and the user-info file is only read. settingsPref is assigned
 * in onCreateView, so the switch listener and showTextSizeDialog depend on that method having run
 * first.
 */
package com.ixnoro.chat_plus.bottomnav;

import static android.content.Context.MODE_PRIVATE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ixnoro.chat_plus.Constants;
import com.ixnoro.chat_plus.FavouriteChatsActivity;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.SignUpActivity;

/**
 * Settings tab. Shows the signed-in profile (or a create-profile button), opens the favourites,
 * and stores the chat text size and the voice on/off setting.
 */
public class SettingsFragment extends Fragment {

    LinearLayout linearLayoutLock, linearLayoutShowProfile, linearLayoutFavourite, linearLayoutTextSize;
    Button buttonCreateProfile;
    TextView tvName, tvEmail;
    SwitchCompat switchTextVoice;
    SharedPreferences settingsPref;
    // Text sizes in sp, as ChatAdapter applies them with setTextSize.
    int[] textSizes = new int[]{12, 14, 18, 22};
    /**
     * Matched to textSizes by index: the dialog's chosen index is looked up in textSizes, so both
     * arrays must keep the same length and order, e.g. picking "Large" at index 2 stores 18.
     */
    String[] textSizeNames = new String[]{"Small", "Normal", "Large", "Extra large"};

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        getActivity().setTitle("Settings");
        // Loaded once here and reused by the switch listener and the text size dialog.
        settingsPref = getActivity().getSharedPreferences(Constants.USER_SETTINGS_INFO_SHARED_PREF, MODE_PRIVATE);

        linearLayoutLock = v.findViewById(R.id.linearLayoutLockSettings);
        linearLayoutShowProfile = v.findViewById(R.id.linearLayoutShowProfileSettings);
        linearLayoutFavourite = v.findViewById(R.id.linearLayoutFavouriteSettings);
        linearLayoutTextSize = v.findViewById(R.id.linearLayoutTextSizeSettings);
        buttonCreateProfile = v.findViewById(R.id.buttonCreateProfileSettings);
        tvName = v.findViewById(R.id.textViewNameSettings);
        tvEmail = v.findViewById(R.id.textViewEmailSettings);
        switchTextVoice = v.findViewById(R.id.switchTextVoiceSettings);

        // The saved state is applied before the listener is attached, so this setChecked does not
        // write back to the preferences; with nothing saved the switch starts off.
        switchTextVoice.setChecked(settingsPref.getBoolean(Constants.SETTING_VOICE_ON_OFF, false));
        switchTextVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is saved at once; apply writes in the background without blocking
                // the UI thread.
                settingsPref.edit().putBoolean(Constants.SETTING_VOICE_ON_OFF, isChecked).apply();
            }
        });

        buttonCreateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SignUpActivity.class));
            }
        });
        linearLayoutFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), FavouriteChatsActivity.class));
            }
        });
        linearLayoutTextSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextSizeDialog();
            }
        });
        return v;
    }

    /**
     * Runs on every return to this tab, so a profile created in SignUpActivity shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences userInfoPref = getActivity().getSharedPreferences(Constants.USER_INFO_SHARED_PREF, MODE_PRIVATE);
        // With no IS_USER_EXIST flag saved, the default false shows the lock panel.
        if (userInfoPref.getBoolean(Constants.IS_USER_EXIST, false)) {
            linearLayoutLock.setVisibility(View.GONE);
            linearLayoutShowProfile.setVisibility(View.VISIBLE);
            // A missing name or email shows as empty text.
            tvName.setText(userInfoPref.getString(Constants.FIRESTORE_USER_NAME_DATA, ""));
            tvEmail.setText(userInfoPref.getString(Constants.FIRESTORE_USER_EMAIL_DATA, ""));
        } else {
            linearLayoutLock.setVisibility(View.VISIBLE);
            linearLayoutShowProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the chosen size as an int (sp) under SETTING_TEXT_SIZE, which ChatAdapter reads on
     * every bind with a default of 14.
     */
    void showTextSizeDialog() {
        // The fallback 14 matches the Normal entry, so Normal is selected when no size was ever
        // saved.
        int current = settingsPref.getInt(Constants.SETTING_TEXT_SIZE, 14);
        // checked stays -1 when the stored size is not in textSizes, e.g. 16, and the dialog then
        // opens with no row selected; the sizes are distinct, so at most one index matches.
        int checked = -1;
        for (int i = 0; i < textSizes.length; i++) {
            if (textSizes[i] == current) {
                checked = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Text Size");
        builder.setSingleChoiceItems(textSizeNames, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingsPref.edit().putInt(Constants.SETTING_TEXT_SIZE, textSizes[which]).apply();
                dialog.dismiss();
            }
        });
        // Cancel has no listener, so it only closes the dialog and leaves the stored size
        // unchanged.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
}
