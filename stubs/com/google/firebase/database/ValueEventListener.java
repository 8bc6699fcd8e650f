// Stand-in for Firebase Realtime Database's ValueEventListener: receives a node's value, or the
// error when the read is refused.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
