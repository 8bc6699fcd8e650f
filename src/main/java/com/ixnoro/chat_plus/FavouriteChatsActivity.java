/*
 * Lists the messages saved in the local favourite table as a scrolling chat. onCreate wires a
 * RecyclerView to chatModalArrayList through ChatAdapter. addMessageFromSql then fills that list
 * from the table, and checkDatabaseSize decides whether the empty-state text shows. removeData
 * lets callers drop one shown entry and re-check the table count.
 */
package com.ixnoro.chat_plus;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.adapter.ChatAdapter;
import com.ixnoro.chat_plus.database.FavouriteDatabase;
import com.ixnoro.chat_plus.modal.ChatModal;

import java.util.ArrayList;

public class FavouriteChatsActivity extends AppCompatActivity {

    public FavouriteDatabase favouriteDatabase;
    RecyclerView recyclerView;
    ArrayList<ChatModal> chatModalArrayList = new ArrayList<>();
    ChatAdapter chatAdapter;
    TextView tvNoFav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_chats);
        getSupportActionBar().setTitle("Favourites");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerViewFavChats);
        tvNoFav = findViewById(R.id.textViewNoFav);
        favouriteDatabase = new FavouriteDatabase(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end puts the newest rows, which come last from the id-ordered query,
        // at the bottom as in a chat.
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);
        chatAdapter = new ChatAdapter(chatModalArrayList, this);
        recyclerView.setAdapter(chatAdapter);
        recyclerView.invalidate();
        addMessageFromSql();
        // This runs after the load because each addChat hides the empty text; this call sets its
        // final state from the real row count.
        checkDatabaseSize();
    }

    private void checkDatabaseSize() {
        SQLiteDatabase db = favouriteDatabase.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, "favourite");
        if (count > 0) {
            tvNoFav.setVisibility(View.GONE);
        } else {
            tvNoFav.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Column 1 is read as the message text and column 2 as the id handed to ChatModal. The list is
     * cleared first, so calling this again reloads the list rather than duplicating it.
     */
    void addMessageFromSql() {
        recyclerView.setVisibility(View.GONE);
        chatModalArrayList.clear();

        String Query = "SELECT * FROM favourite ORDER BY id ASC";
        Cursor cursor = favouriteDatabase.getReadableDatabase().rawQuery(Query, null);
        String chat_sent_by;
        String chat_msg;
        if (cursor.moveToFirst()) {
            do {
                // favourites are always shown as bot messages
                chat_sent_by = "bot";
                chat_msg = cursor.getString(1);
                addChat(chat_msg, chat_sent_by, cursor.getString(2));
            } while (cursor.moveToNext());
        }
        recyclerView.setVisibility(View.VISIBLE);
        cursor.close();
    }

    /**
     * onCreate runs on the UI thread, so runOnUiThread runs each block at once and rows are added
     * in cursor order.
     */
    void addChat(String chatMsg, String sentBy, String uniId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoFav.setVisibility(View.GONE);
                chatModalArrayList.add(new ChatModal(chatMsg, sentBy, uniId));
                chatAdapter.notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
            }
        });
    }

    /**
     * Only the in-memory entry is removed. The empty text appears only if the favourite table row
     * is already gone when checkDatabaseSize counts it.
     */
    public void removeData(int position) {
        chatModalArrayList.remove(position);
        chatAdapter.notifyDataSetChanged();
        checkDatabaseSize();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
