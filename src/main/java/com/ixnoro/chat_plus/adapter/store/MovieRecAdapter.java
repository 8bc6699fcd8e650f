/*
 * Binds movie recommendations to grid cells. onCreateViewHolder inflates one cell and caches its
 * poster and title views in ViewHolder, and onBindViewHolder fills them from the item at that
 * position. The list is held by reference, so callers that change it must notify the adapter
 * themselves.
 */
package com.ixnoro.chat_plus.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.modal.store.MovieRecModal;

import java.util.List;

/**
 * Grid cells of recommended movies: the poster loaded from its URL and the movie name.
 */
public class MovieRecAdapter extends RecyclerView.Adapter<MovieRecAdapter.ViewHolder> {
    List<MovieRecModal> movieRecModalList;
    Context context;

    public MovieRecAdapter(List<MovieRecModal> movieRecModalList, Context context) {
        // Keeps the caller's list rather than a copy, so getItemCount follows its current size.
        this.movieRecModalList = movieRecModalList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the view itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_movie_rec, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An empty URL (no poster found) ends in the error drawable.
        Glide.with(context)
                .load(movieRecModalList.get(position).getUrl())
                .placeholder(R.drawable.img_loading_placeholder)
                .error(R.drawable.img_loading_err)
                .centerCrop()
                .into(holder.poster);
        holder.title.setText(movieRecModalList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return movieRecModalList.size();
    }

    /**
     * Views are looked up once per holder and reused across rebinds; each new Glide request into a
     * recycled poster view cancels the earlier one.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.imageViewMoviePoster);
            title = itemView.findViewById(R.id.textViewMovieTitle);
        }
    }
}
