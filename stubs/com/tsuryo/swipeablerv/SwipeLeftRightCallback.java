// Stand-in for com.tsuryo.swipeablerv's SwipeLeftRightCallback: an ItemTouchHelper callback that
// reports a row swiped left or right to its Listener, by adapter position.
package com.tsuryo.swipeablerv;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeLeftRightCallback extends ItemTouchHelper.SimpleCallback {
    private final Listener listener;

    public SwipeLeftRightCallback(Listener listener) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (direction == ItemTouchHelper.LEFT) {
            listener.onSwipedLeft(viewHolder.getAbsoluteAdapterPosition());
        } else if (direction == ItemTouchHelper.RIGHT) {
            listener.onSwipedRight(viewHolder.getAbsoluteAdapterPosition());
        }
    }

    public interface Listener {
        void onSwipedLeft(int position);

        void onSwipedRight(int position);
    }
}
