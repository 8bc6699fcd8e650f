/*
 * Shows notifications in a list, each row a title and message taken from the entry at that
 * position.
 */
package com.ixnoro.chat_plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.modal.NotificationModal;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    List<NotificationModal> notificationModalList;
    Context context;
    public NotificationAdapter(List<NotificationModal> notificationModalList, Context context) {
        this.notificationModalList = notificationModalList;
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both texts are set on every bind, so a recycled row never keeps an earlier entry's text.
        holder.tvTitle.setText(notificationModalList.get(position).getTitle());
        holder.tvMessage.setText(notificationModalList.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so changes appear once the adapter is notified.
        return notificationModalList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvMessage;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused across binds.
            tvTitle = itemView.findViewById(R.id.textViewNotificationTitle);
            tvMessage = itemView.findViewById(R.id.textViewNotificationMessage);
        }
    }
}
