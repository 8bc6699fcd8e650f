/*
 * Shows store items as cards with a Glide-loaded image, a title and a description. A card tap
 * reports the row position to the supplied listener; the option button opens StoreItemInfoActivity
 * with the item's image URL, title and description, then finishes the hosting activity. The public
 * isClickable flag, read at click time, turns both actions off together.
 */
package com.ixnoro.chat_plus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnoro.chat_plus.MainActivity;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.StoreItemInfoActivity;
import com.ixnoro.chat_plus.modal.StoreItemModal;

import java.util.List;

public class StoreItemAdapter extends RecyclerView.Adapter<StoreItemAdapter.ViewHolder> {
    List<StoreItemModal> storeItemModalList;
    Context context;
    StoreItemClickListener listener;
    /**
     * Checked inside each click, so changing it takes effect for rows already bound without a
     * rebind.
     */
    public boolean isClickable = true;
    public StoreItemAdapter(List<StoreItemModal> storeItemModalList, Context context, StoreItemClickListener listener) {
        this.storeItemModalList = storeItemModalList;
        this.context = context;
        this.listener = listener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_store_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // centerCrop fills the view; the placeholder shows while loading and the error drawable if
        // the load fails.
        Glide.with(context)
                .load(storeItemModalList.get(position).getImg())
                .placeholder(R.drawable.img_loading_placeholder)
                .error(R.drawable.img_loading_err)
                .centerCrop()
                .into(holder.img);
        holder.title.setText(storeItemModalList.get(position).getTitle());
        holder.desc.setText(storeItemModalList.get(position).getDesc());
        // The position passed on is the one captured at this bind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable) {
                    // The info screen starts before the context is cast to MainActivity and
                    // finished, so this button only works when the list is hosted by MainActivity.
                    Intent intent = new Intent(context, StoreItemInfoActivity.class);
                    intent.putExtra("imgUrl", storeItemModalList.get(position).getImg());
                    intent.putExtra("titleTxt", storeItemModalList.get(position).getTitle());
                    intent.putExtra("descTxt", storeItemModalList.get(position).getDesc());
                    context.startActivity(intent);
                    ((MainActivity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return storeItemModalList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageButton imageButton;
        TextView title, desc;
        CardView cardView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imageViewStoreItem);
            title = itemView.findViewById(R.id.textViewStoreItemTitle);
            desc = itemView.findViewById(R.id.textViewStoreItemDesc);
            imageButton = itemView.findViewById(R.id.imageButtonStoreItemOptionMenu);
            cardView = itemView.findViewById(R.id.cardViewStoreItem);
        }
    }

    /**
     * Receives the row position captured when the card was bound.
     */
    public interface StoreItemClickListener {
        void onItemClick(int pos);
    }
}
