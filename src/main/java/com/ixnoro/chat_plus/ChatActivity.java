/*
 * Runs one stored conversation. onCreate reads the chat's id, title and mode from the launching
 * intent, reloads saved messages into chatModalArrayList, and wires the send, voice, mode and
 * connectivity controls. A send stores and shows the user's text, then addChatObj posts a
 * "Typing..." row and starts a ChatCompletion whose callbacks reach addResponse, which swaps that
 * row for the reply or a failure row. chatMessage, lastPrompt and assContent carry the single
 * previous exchange between requests. The mode spinner and leaving the screen both write back to
 * the chat_main row whose uid equals dbName.
 */
package com.ixnoro.chat_plus;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.adapter.ChatAdapter;
import com.ixnoro.chat_plus.api.ChatCompletion;
import com.ixnoro.chat_plus.database.ChatMainDatabase;
import com.ixnoro.chat_plus.database.ChatStoreDatabase;
import com.ixnoro.chat_plus.modal.ChatModal;
import com.ixnoro.chat_plus.utils.GenMethods;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One text chat. Messages live in the chat's own database (named by its unique id). Each request
 * carries the system prompt of the chat's mode and the earlier turn (lastPrompt, assContent).
 */
public class ChatActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult to recognise the speech recognizer's answer; other
     * results are ignored there.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 100;
    RecyclerView recyclerView;
    EditText editTextChat;
    ImageButton imageButtonSend, imageButtonVoice;
    Spinner spinnerMode;
    TextView tvIntro;
    ConstraintLayout constraintLayoutNormal, constraintLayoutNoInternet;
    Button buttonCheckInternet;
    AdView mAdView;
    TextToSpeech textToSpeech;
    ChatAdapter chatAdapter;
    /**
     * Backing list handed to chatAdapter by reference, so each add, remove or clear here is
     * followed by notifyDataSetChanged to keep the view in step.
     */
    ArrayList<ChatModal> chatModalArrayList = new ArrayList<>();
    /**
     * One store per chat, opened in onCreate under dbName; addMessageFromSql also queries a table
     * of that same name.
     */
    public ChatStoreDatabase chatStoreDatabase;
    /**
     * All three come from the launching intent's extras; chatMode changes with the spinner and
     * picks the system prompt in addChatObj.
     */
    public String dbName, actionBarName, chatMode;
    // chatMessage: the last text sent (retried by ChatAdapter). assContent: the last reply, and
    // lastPrompt the message it answered; an empty assContent means no earlier turn is sent.
    public String chatMessage = "";
    public String assContent = "";
    String lastPrompt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAdView = findViewById(R.id.adViewChat);
        // The ad loads asynchronously, so the rest of setup does not wait for it.
        mAdView.loadAd(new AdRequest.Builder().build());
        recyclerView = findViewById(R.id.recyclerViewChat);
        editTextChat = findViewById(R.id.editTextTypeChat);
        imageButtonSend = findViewById(R.id.imageButtonSendChat);
        imageButtonVoice = findViewById(R.id.imageButtonVoiceChat);
        spinnerMode = findViewById(R.id.spinnerModeChat);
        tvIntro = findViewById(R.id.textViewChatIntro);
        constraintLayoutNormal = findViewById(R.id.constraintLayoutNormalChat);
        constraintLayoutNoInternet = findViewById(R.id.constraintLayoutNoInternetChat);
        buttonCheckInternet = findViewById(R.id.buttonCheckInternet);

        Bundle extras = getIntent().getExtras();
        // Precondition: the launching intent carries these three extras; if getExtras() returned
        // null this line would throw.
        dbName = extras.getString(Constants.UNIQUE_ID_DB_NAME);
        actionBarName = extras.getString(Constants.CHAT_MAIN_NAME);
        chatMode = extras.getString(Constants.CHAT_MODE_NAME);
        getSupportActionBar().setTitle(actionBarName);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end anchors the newest messages at the bottom, as in a transcript,
        // even when they do not fill the screen.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        chatAdapter = new ChatAdapter(chatModalArrayList, this);
        recyclerView.setAdapter(chatAdapter);
        // The store must be opened before addMessageFromSql reads from it and before any send
        // writes to it.
        chatStoreDatabase = new ChatStoreDatabase(this, dbName);
        addMessageFromSql();

        String[] modes = getResources().getStringArray(R.array.system_name);
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, modes);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMode.setAdapter(modeAdapter);
        // Preselects the saved mode by string equality against the system_name array entries.
        spinnerMode.setSelection(Arrays.asList(modes).indexOf(chatMode));
        spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                chatMode = modes[i];
                ContentValues cv = new ContentValues();
                cv.put("mode", chatMode);
                // Persists the new mode to the chat_main row whose uid is this chat's dbName;
                // other rows are untouched.
                new ChatMainDatabase(ChatActivity.this).getReadableDatabase().update("chat_main", cv, "uid = ?", new String[]{dbName});
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The engine initialises asynchronously; the language is set only once onInit reports
        // SUCCESS.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.getDefault());
                }
            }
        });

        // Opening without connectivity hides the normal layout until a retry with
        // buttonCheckInternet finds a connection.
        if (!GenMethods.isInternetAvailable(this)) {
            noInternetScreen();
        }

        buttonCheckInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GenMethods.isInternetAvailable(ChatActivity.this)) {
                    internetScreen();
                } else {
                    noInternetScreen();
                }
            }
        });

        imageButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again on every send, since connectivity may drop after the check in
                // onCreate.
                if (!GenMethods.isInternetAvailable(ChatActivity.this)) {
                    noInternetScreen();
                    return;
                }
                String msg = editTextChat.getText().toString().trim();
                // Whitespace-only input trims to an empty string and is ignored.
                if (!msg.equals("")) {
                    // Each message gets a fresh 15-character random id and the current epoch time;
                    // the same id and time go to the database and to the list, so both describe
                    // one message.
                    String uniqueId = GenMethods.getRandomString(15);
                    long time = GenMethods.getEpochTime();
                    chatStoreDatabase.addNewChat(msg, "me", time, uniqueId);
                    addChat(msg, "me", time, uniqueId);
                    editTextChat.setText("");
                    chatMessage = msg;
                    // addChatObj captures msg for its callback, so lastPrompt later records
                    // exactly this text even if chatMessage has changed by then.
                    addChatObj(msg);
                }
            }
        });

        imageButtonVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Audio permission is checked on every tap; recognition starts only from the
                // granted callback, and a rejection does nothing.
                Permission permission = new Permission(ChatActivity.this);
                permission.onPermissionSuccess(new Permission.onPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        promptSpeechInput();
                    }

                    @Override
                    public void onPermissionReject() {
                    }
                });
                permission.checkPermissionAudio();
            }
        });
    }

    /**
     * Shows "Typing..." and asks for the reply to message. The message itself is already shown and
     * stored, so ChatAdapter's retry calls this directly after removing the failure row.
     */
    public void addChatObj(String message) {
        // Disables sending until addResponse re-enables it on success or failure, so a second send
        // cannot start while this one is pending.
        imageButtonSend.setEnabled(false);
        // The placeholder gets a throwaway id and is never written to the database.
        addChat("Typing...", "bot", GenMethods.getEpochTime(), GenMethods.getRandomString(15));

        List<String> prompts = new ArrayList<>();
        List<String> replies = new ArrayList<>();
        // Only one earlier exchange is sent. Example: after asking A and getting reply B, sending
        // C builds prompts [A, C] and replies [B], which ChatCompletion interleaves as A, B, C
        // after the system message; with an empty assContent only C is sent.
        if (!assContent.equals("")) {
            prompts.add(lastPrompt);
            replies.add(assContent);
        }
        prompts.add(message);
        // Maps the mode to its system prompt by position: the index of chatMode in system_name
        // selects the same index in Constants.chatModeArr, so the two arrays must stay in the same
        // order.
        String system = Constants.chatModeArr[Arrays.asList(getResources().getStringArray(R.array.system_name)).indexOf(chatMode)];

        ChatCompletion chatCompletion = new ChatCompletion(system, prompts, replies, this);
        chatCompletion.setOnChatCompletion(new ChatCompletion.OnChatCompletionCompleted() {
            // The raw response body is not used here; only the reply text from contTextResult is
            // shown.
            @Override
            public void resText(@NonNull String result) {
            }

            @Override
            public void contTextResult(@NonNull String result) {
                addResponse(result, message, "");
            }

            @Override
            public void onError(String msg) {
                // An empty response plus the error text sends addResponse down its failure branch.
                addResponse("", message, msg);
            }
        });
        chatCompletion.execute();
    }

    private void addResponse(String response, String message, String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageButtonSend.setEnabled(true);
                // The placeholder is removed only when the last row still reads "Typing..."; if
                // the chat was cleared meanwhile, nothing is removed.
                if (!chatModalArrayList.isEmpty() && chatModalArrayList.get(chatModalArrayList.size() - 1).getMessage().equals("Typing...")) {
                    chatModalArrayList.remove(chatModalArrayList.size() - 1);
                }
                // The failure row is not stored: ChatAdapter's retry removes it from the list only.
                if (!err.equals("")) {
                    addChat("Failed to load the response due to " + err, "bot", GenMethods.getEpochTime(), GenMethods.getRandomString(15));
                    return;
                }
                // The reply gets its own id and time; the same uniqueId also tags the speech
                // utterance.
                String uniqueId = GenMethods.getRandomString(15);
                long time = GenMethods.getEpochTime();
                chatStoreDatabase.addNewChat(response, "bot", time, uniqueId);
                addChat(response, "bot", time, uniqueId);
                // Only a successful reply updates the carried exchange, so after a failure the
                // next request still sends the previous successful pair.
                lastPrompt = message;
                assContent = response;
                // Voice output is opt-in through the user settings preference, off by default;
                // QUEUE_FLUSH cuts off any reply still being spoken.
                if (getSharedPreferences(Constants.USER_SETTINGS_INFO_SHARED_PREF, MODE_PRIVATE).getBoolean(Constants.SETTING_VOICE_ON_OFF, false)) {
                    textToSpeech.speak(response, TextToSpeech.QUEUE_FLUSH, null, uniqueId);
                }
            }
        });
    }

    private void addMessageFromSql() {
        // Clears first so that a reload never duplicates rows.
        chatModalArrayList.clear();
        // Rows are read in insertion order by id; the table name is the chat's dbName, the same
        // name the store was opened with.
        Cursor cursor = chatStoreDatabase.getReadableDatabase().rawQuery("SELECT * FROM " + dbName + " ORDER BY id ASC", null);
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position 1 to 4 as message, sender, time and unique id, so
                // the table's column order must not change.
                addChat(cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4));
                // Replays the history to restore the carried exchange: each "me" row updates
                // chatMessage, and each bot row pairs itself with the latest user message.
                // Example: rows me:A, bot:B, me:C leave lastPrompt A, assContent B and chatMessage
                // C.
                if (cursor.getString(2).equals("me")) {
                    chatMessage = cursor.getString(1);
                } else {
                    lastPrompt = chatMessage;
                    assContent = cursor.getString(1);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void addChat(String message, String sendBy, long time, String uniqueId) {
        // Adding any row hides the intro text; removeData and clearing the chat show it again once
        // the list is empty.
        tvIntro.setVisibility(View.GONE);
        chatModalArrayList.add(new ChatModal(message, sendBy, time, uniqueId));
        chatAdapter.notifyDataSetChanged();
        // Scrolls so the newly added row comes into view.
        recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
    }

    /**
     * Removes the item from the list only; ChatAdapter deletes the database row first.
     */
    public void removeData(int position) {
        // position must be a valid index into chatModalArrayList, which is the adapter's own list.
        chatModalArrayList.remove(position);
        chatAdapter.notifyDataSetChanged();
        if (chatModalArrayList.isEmpty()) {
            tvIntro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The two layouts are switched as a pair so that one of them is visible at a time.
     */
    void noInternetScreen() {
        constraintLayoutNormal.setVisibility(View.GONE);
        constraintLayoutNoInternet.setVisibility(View.VISIBLE);
    }

    void internetScreen() {
        constraintLayoutNormal.setVisibility(View.VISIBLE);
        constraintLayoutNoInternet.setVisibility(View.GONE);
    }

    void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition uses the device locale, the same locale the speech output is set to.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Listening...");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "Speech not supported", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only this activity's speech request with a successful result; the first
        // hypothesis replaces the typed text and is not sent automatically.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            editTextChat.setText(result.get(0));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_clear_chat) {
            showClearChatDialog();
        }
        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    void showClearChatDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Deletes the stored rows first, then empties the list; resetting assContent
                    // is enough to stop the old exchange being sent, since addChatObj checks only
                    // assContent.
                    chatStoreDatabase.deleteAll();
                    chatModalArrayList.clear();
                    chatAdapter.notifyDataSetChanged();
                    assContent = "";
                    tvIntro.setVisibility(View.VISIBLE);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure? You want to clear the chat!")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed, so both ways out record the time and reopen
        // MainActivity.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stamps the chat_main row with the current epoch time before relaunching MainActivity
        // with a fade.
        ContentValues cv = new ContentValues();
        cv.put("dateEpoch", GenMethods.getEpochTime());
        new ChatMainDatabase(this).getReadableDatabase().update("chat_main", cv, "uid = ?", new String[]{dbName});
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine created in onCreate.
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
