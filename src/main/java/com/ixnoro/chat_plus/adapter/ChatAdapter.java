/*
 * Shows a chat conversation or a saved-favourites list in a RecyclerView, one row per ChatModal,
 * and handles the row actions. Each bind picks the "me" or bot bubble, sets time labels and the
 * entry animation, and wires long-press and click listeners. The listeners open an option dialog
 * that copies, deletes, translates or favourites a message, and they call back into the owning
 * ChatActivity or FavouriteChatsActivity to change their data. Chat mode and favourite mode are
 * told apart only by whether favouriteChatsActivity is null, and the shown options and time labels
 * depend on that.
 */
package com.ixnoro.chat_plus.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.ChatActivity;
import com.ixnoro.chat_plus.FavouriteChatsActivity;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.database.FavouriteDatabase;
import com.ixnoro.chat_plus.dialog.TranslateDialog;
import com.ixnoro.chat_plus.modal.ChatModal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Backing list shared with the owning activity; deletes, retries and translations change it in
     * place by position.
     */
    List<ChatModal> chatModalList;
    /**
     * Set only by the chat constructor and cast to ChatActivity where it is used, so in favourite
     * mode it stays null and code reached in that mode takes its context from the row view
     * instead.
     */
    Context context;
    /**
     * Non-null means favourite mode: no time labels, no animations, and the dialog offers "Remove
     * favourite" in place of delete and add.
     */
    FavouriteChatsActivity favouriteChatsActivity = null;

    // constructor of chat activity
    public ChatAdapter(List<ChatModal> chatModalList, Context context) {
        this.chatModalList = chatModalList;
        this.context = context;
    }

    // constructor of favourite activity
    public ChatAdapter(List<ChatModal> chatModalList, FavouriteChatsActivity favouriteChatsActivity){
        this.chatModalList = chatModalList;
        this.favouriteChatsActivity = favouriteChatsActivity;
    }

    /**
     * Each row layout holds both the bot bubble and the user bubble; binding shows one and hides
     * the other.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardBot, cardMe;
        TextView textBot, textMe, timeMe, timeBot;

        public ViewHolder(View itemView) {
            super(itemView);
            cardBot = itemView.findViewById(R.id.cardViewBot);
            cardMe = itemView.findViewById(R.id.cardViewMe);
            textBot = itemView.findViewById(R.id.textViewBot);
            textMe = itemView.findViewById(R.id.textViewMe);
            timeMe = itemView.findViewById(R.id.textViewChatTimeMe);
            timeBot = itemView.findViewById(R.id.textViewChatTimeBot);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_chat_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Read on every bind, so a changed text size shows up as rows are rebound; 14 is used when
        // nothing has been saved.
        SharedPreferences sharedPref = holder.itemView.getContext().getSharedPreferences("settingsShared", Context.MODE_PRIVATE);
        int txtSizeProgress = sharedPref.getInt("txtSize", 14);

        holder.textBot.setTextSize(txtSizeProgress);
        holder.textMe.setTextSize(txtSizeProgress);

        // Final so the listener classes below can capture it; it is the text shown, which may
        // already be a translation.
        final String chat = chatModalList.get(position).getMessage();

        if (chatModalList.get(position).getSendBy().equals("me")) {
            // Views are recycled, so every branch sets the visibility of both time labels, not
            // only the one it uses.
            if (favouriteChatsActivity!=null){
                holder.timeMe.setVisibility(View.GONE);
                holder.timeBot.setVisibility(View.GONE);
            }
            else {
                holder.timeBot.setVisibility(View.GONE);
                holder.timeMe.setVisibility(View.VISIBLE);
                holder.timeMe.setText(convertTime(chatModalList.get(position).getDateEpoch()));
            }

            holder.cardBot.setVisibility(View.GONE);
            holder.cardMe.setVisibility(View.VISIBLE);
            holder.textMe.setText(chat);
            holder.cardMe.clearAnimation();

            // Rows that are not marked modified get the slide-in animation. Modified rows clear
            // any animation so a rebind, such as after a translation, does not replay it. The cast
            // to ChatActivity holds only in chat mode, which this check ensures.
            if (favouriteChatsActivity==null) {
                if (!chatModalList.get(position).isModified())
                    ((ChatActivity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Animation slide = AnimationUtils.loadAnimation(context,R.anim.fade_in_right);
                            holder.cardMe.setAnimation(slide);
                        }
                    });
                else holder.cardMe.setAnimation(null);
            }
        } else {

            if (favouriteChatsActivity!=null) {
                holder.timeBot.setVisibility(View.GONE);
                holder.timeMe.setVisibility(View.GONE);
            }
            else {
                // The "Typing..." placeholder bubble gets no visible time label, though its text
                // is still set.
                if (chat.equals("Typing..."))
                    holder.timeBot.setVisibility(View.GONE);
                else
                    holder.timeBot.setVisibility(View.VISIBLE);

                holder.timeMe.setVisibility(View.GONE);
                holder.timeBot.setText(convertTime(chatModalList.get(position).getDateEpoch()));
            }

            holder.cardMe.setVisibility(View.GONE);
            holder.cardBot.setVisibility(View.VISIBLE);
            holder.textBot.setText(chat);
            if (favouriteChatsActivity==null) {
                if (!chatModalList.get(position).isModified())
                    ((ChatActivity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Animation slide = AnimationUtils.loadAnimation(context, R.anim.fade_in_left);
                            holder.cardBot.setAnimation(slide);
                        }
                    });
                else holder.cardBot.setAnimation(null);
            }
        }

        // The long-press listeners open the option dialog for any message except a load-failure
        // notice. They return false, so the long press is not consumed.
        holder.cardBot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!chat.contains("Failed to load the response due to")) {
                    showDialog(holder, position, chat);
                }
                return false;
            }
        });

        holder.textBot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!chat.contains("Failed to load the response due to")) {
                    showDialog(holder, position, chat);
                }
                return false;
            }
        });

        holder.cardMe.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!chat.contains("Failed to load the response due to")) {
                    showDialog(holder, position, chat);
                }
                return false;
            }
        });

        // A tap on a failure notice retries. It drops the last list item, which is taken to be the
        // notice, then resends the message that ChatActivity kept in chatMessage. Nothing happens
        // when that stored message is empty.
        holder.textBot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chat.contains("Failed to load the response due to")) {
                    String chatMessage = ((ChatActivity)context).chatMessage;

                    if (!Objects.equals(chatMessage, "")) {
                        // remove last failure error message from the list
                        chatModalList.remove(chatModalList.size()-1);

                        // calling method to send chat message
                        ((ChatActivity)context).addChatObj(chatMessage);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatModalList.size();
    }

    /**
     * The two option arrays differ, so the handler matches on the chosen text rather than on the
     * index i. That lets one listener serve both modes.
     */
    void showDialog(ViewHolder holder, int position, String chat){
        String[] options;

        if (favouriteChatsActivity==null)
            options = new String[]{"Copy message", "Copy selection", "Delete message", "Translate","Add to favourite"};
        else
            options = new String[]{"Copy message", "Copy selection", "Remove favourite","Translate"};

        // Taken from the row view because the context field is null in favourite mode.
        Context dialogContext = holder.itemView.getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("Select option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // copy message to clipboard
                if ("Copy message".equals(options[i])) {
                    ClipboardManager clipboard = (ClipboardManager) dialogContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", chat);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(dialogContext, "Text is copied to clipboard !", Toast.LENGTH_SHORT).show();

                }

                // copy the selected portion of message to clipboard
                else if ("Copy selection".equals(options[i])) {

                    showSelectionDialog(position,dialogContext);

                }

                // delete message from database
                else if ("Delete message".equals(options[i])) {
                    try {

                        // Removes the stored row that matches both uniqueId and message text.
                        // Success is judged by the count of deleted rows being above zero.
                        boolean deleted = ((ChatActivity)dialogContext).chatStoreDatabase.getReadableDatabase().delete(((ChatActivity)dialogContext).dbName, "uniqueId=? and message=?", new String[]{chatModalList.get(position).getUniqueId(),chat})>0;

                        if (deleted) {
                            // Checked before removeData, while position still points at the
                            // deleted entry. When that entry is the last bot reply, assContent is
                            // cleared in ChatActivity.
                            if (position == chatModalList.size() - 1 && (chatModalList.get(position).getSendBy().equals("bot"))) {  // if deleted message is last response
                                ((ChatActivity)dialogContext).assContent = "";        // then make the assistant content empty.

                            }
                            ((ChatActivity)dialogContext).removeData(position);       // removing message from recycler adapter

                        } else {
                            Toast.makeText(dialogContext, "Something wrong! please try again...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception, including a failed cast when the context is not a
                        // ChatActivity, ends in the same toast.
                        Toast.makeText(dialogContext, "Something wrong! please try again...", Toast.LENGTH_SHORT).show();
                    }
                } else if ("Remove favourite".equals(options[i])){
                    // The same uniqueId-and-text match, applied to the "favourite" table.
                    boolean deleted = favouriteChatsActivity.favouriteDatabase.getReadableDatabase().delete("favourite","uniqueId=? and message=?",new String[]{chatModalList.get(position).getUniqueId(),chat})>0;

                    if (deleted) {
                        favouriteChatsActivity.removeData(position);       // removing message from recycler adapter
                    }
                    else {
                        Toast.makeText(dialogContext, "Something wrong! please try again...", Toast.LENGTH_SHORT).show();
                    }
                }
                else if ("Translate".equals(options[i])){
                    // The dialog gets the model's message, not the captured chat text, though the
                    // two match unless the entry was replaced after binding.
                    TranslateDialog translateDialog = new TranslateDialog(dialogContext,chatModalList.get(position).getMessage());
                    translateDialog.translateDialogResult(new TranslateDialog.TranslatedDialogListener() {
                        @Override
                        public void result(String res) {
                            // Only the in-memory entry is replaced: the translated text goes in,
                            // and sender, uniqueId and, in chat mode, the timestamp are kept.
                            // notifyItemChanged then rebinds that row with the new text.
                            if (favouriteChatsActivity==null)
                                chatModalList.set(position, new ChatModal(res, chatModalList.get(position).getSendBy(), chatModalList.get(position).getDateEpoch(),chatModalList.get(position).getUniqueId()));
                            else chatModalList.set(position, new ChatModal(res, chatModalList.get(position).getSendBy(), chatModalList.get(position).getUniqueId()));
                            notifyItemChanged(position);
                        }
                    });
                    translateDialog.show();
                }
                else if ("Add to favourite".equals(options[i])){
                    // The uniqueId is checked first so the same message is not added twice. The
                    // check opens its own FavouriteDatabase and so does the insert.
                    if (checkAlreadyExistUniqueId(chatModalList.get(position).getUniqueId(),dialogContext))
                        Toast.makeText(dialogContext, "Already in your favourite list", Toast.LENGTH_SHORT).show();
                    else{
                         new FavouriteDatabase(dialogContext).addNewFavourite(chatModalList.get(position).getMessage(),chatModalList.get(position).getUniqueId());
                        Toast.makeText(dialogContext, "Added to favourite !", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Opens a plain untitled dialog that shows the full message in a text view, from which the
     * user can select part of it. It copies nothing itself.
     */
    void showSelectionDialog(int position, Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.copy_selection_dialog);

            TextView textSelectionCopyText = dialog.findViewById(R.id.textViewCopySelection);
            textSelectionCopyText.setText(chatModalList.get(position).getMessage());
            dialog.show();
    }

    /**
     * Takes epoch seconds. Multiplying by 1000L keeps the math in long, e.g. 1700000000 becomes
     * 1700000000000 ms. The result is "h:mm a" when the message falls on today's date and "dd-MM
     * h:mm a" otherwise, with both dates formatted in the default zone and locale.
     */
    String convertTime(long epoch){
        Date mDate = new Date(epoch * 1000L);

        // getTime returns the current instant whatever zone the Calendar holds, so the zone given
        // here does not change now.
        Calendar calendarNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-7"));
        Date now = calendarNow.getTime();
        // Drops the milliseconds, e.g. 1700000000123 becomes 1700000000000. This has no effect on
        // the yyyy-MM-dd comparison.
        Date nowDate =new Date((now.getTime()/1000)*1000 );
        boolean isTodayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(mDate).equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(nowDate));

        if (isTodayDate)
            return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(mDate);
        else
            return new SimpleDateFormat("dd-MM h:mm a", Locale.getDefault()).format(mDate);
    }

    /**
     * True when at least one favourite row has this uniqueId. The cursor and the database helper
     * are both closed before returning, whatever the result.
     */
    public boolean checkAlreadyExistUniqueId(String uniqueId,Context context) {

        String selectString = "SELECT uniqueId FROM favourite WHERE uniqueId=?";

        FavouriteDatabase favouriteDatabase = new FavouriteDatabase(context);
        Cursor cursor =favouriteDatabase.getReadableDatabase().rawQuery(selectString, new String[]{uniqueId});

        boolean hasObject = false;
        if(cursor.getCount()>0){
            hasObject = true;
        }
        cursor.close();
        favouriteDatabase.close();

        return hasObject;
    }
}
