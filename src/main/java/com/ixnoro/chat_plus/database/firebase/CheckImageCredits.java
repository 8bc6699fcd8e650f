/*
 * Fetches the signed-in user's image credit count once and reports it through a listener.
 * onCreditSuccess must store the listener before checkCredits runs, since every outcome goes
 * through it: no signed-in user goes to onError at once, a read goes to credits, and a cancelled
 * read goes to onError with the database message.
 */
package com.ixnoro.chat_plus.database.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixnoro.chat_plus.Constants;

/**
 * Reads the signed-in user's image credits once from userData/&lt;uid&gt;/imageLimit. A missing
 * value counts as 0 credits.
 */
public class CheckImageCredits {

    GetCreditsListener getCreditsListener;

    public interface GetCreditsListener {
        void credits(long count);

        void onError(String message);
    }

    public void onCreditSuccess(GetCreditsListener getCreditsListener) {
        this.getCreditsListener = getCreditsListener;
    }

    public void checkCredits() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            // Reported synchronously, before any database call is made.
            getCreditsListener.onError("User is not signed in");
            return;
        }
        // A single-value listener reads once and detaches, so later changes to the credits do not
        // call back.
        FirebaseDatabase.getInstance().getReference(Constants.USER_DATA_FIREBASE_REALTIME)
                .child(user.getUid())
                .child(Constants.IMAGE_LIMIT_FIREBASE)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists() && snapshot.getValue() != null) {
                            // The value goes through its string form, so both a stored number and
                            // a numeric string parse, e.g. 5 becomes 5.
                            getCreditsListener.credits(Long.parseLong(String.valueOf(snapshot.getValue())));
                        } else {
                            getCreditsListener.credits(0);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        getCreditsListener.onError(error.getMessage());
                    }
                });
    }
}
