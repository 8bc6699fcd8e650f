/*
 * Gates the first launch. If the IS_USER_FIRST_TIME preference is already false, it goes straight
 * to MainActivity. Otherwise, Get Started creates a first text chat in ChatMainDatabase, clears
 * the flag and opens that chat in ChatActivity.
 */
package com.ixnoro.chat_plus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnoro.chat_plus.database.ChatMainDatabase;
import com.ixnoro.chat_plus.modal.ChatMainModal;
import com.ixnoro.chat_plus.utils.GenMethods;

import java.util.ArrayList;
import java.util.Objects;

public class IntroActivity extends AppCompatActivity {
    Button buttonGetStarted;
    SharedPreferences prefs;
    ArrayList<ChatMainModal> chatMainModalArrayList = new ArrayList<>();
    ChatMainDatabase chatMainDatabase;
    String uniqueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro);
        Objects.requireNonNull(getSupportActionBar()).hide();
        prefs = getSharedPreferences(Constants.USER_INFO_SHARED_PREF, MODE_PRIVATE);

        boolean first = prefs.getBoolean(Constants.IS_USER_FIRST_TIME, true);
        // finish() does not return from onCreate, so the button below is still set up before the
        // activity closes.
        if (!first) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

        buttonGetStarted = findViewById(R.id.buttonGetStarted);
        buttonGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTableData();
            }
        });
    }

    void addTableData(){
        chatMainDatabase = new ChatMainDatabase(this);
        // Ten random characters name the new chat. The same id goes into the database row and into
        // the ChatActivity extra, so both refer to one chat.
        uniqueId = GenMethods.getRandomString(10);
        // The first entry of the system_name array is the default chat mode; it is stored with the
        // row and also sent as CHAT_MODE_NAME.
        chatMainDatabase.addNewChat("New Chat", uniqueId, GenMethods.getEpochTime(), getResources().getStringArray(R.array.system_name)[0], Constants.CHAT_TYPE_TEXT);
        // The flag is cleared only after the row is added, so later launches skip this screen.
        // apply writes the preference asynchronously.
        prefs.edit().putBoolean(Constants.IS_USER_FIRST_TIME, false).apply();
        chatMainModalArrayList.add(new ChatMainModal("New Chat",uniqueId, GenMethods.getEpochTime(), getResources().getStringArray(R.array.system_name)[0],Constants.CHAT_TYPE_TEXT));
        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        intent.putExtra(Constants.UNIQUE_ID_DB_NAME, uniqueId);
        intent.putExtra(Constants.CHAT_MAIN_NAME, "New Chat");
        intent.putExtra(Constants.CHAT_MODE_NAME,getResources().getStringArray(R.array.system_name)[0]);
        startActivity(intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

}
