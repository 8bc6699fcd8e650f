// Stand-in for com.tsuryo.swipeablerv's SwipeableRecyclerView: a RecyclerView whose rows can be
// swiped left or right (androidx ItemTouchHelper), each swipe reported to the set listener.
package com.tsuryo.swipeablerv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeableRecyclerView extends RecyclerView {
    private ItemTouchHelper itemTouchHelper;

    public SwipeableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SwipeLeftRightCallback.Listener listener) {
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(new SwipeLeftRightCallback(listener));
        itemTouchHelper.attachToRecyclerView(this);
    }
}
