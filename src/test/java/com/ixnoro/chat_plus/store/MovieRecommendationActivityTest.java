/*
 * Walks through MovieRecommendationActivity using seeded database lists and ServicesStandIn. The
 * three spinners fill from the mood, category-movie and film-industries nodes and default to their
 * first entries. A request shows poster cells built from the chosen values, load more appends one
 * result, and a new choice replaces the list. A failing chat request shows the error toast and
 * leaves the request button enabled.
 */
package com.ixnoro.chat_plus.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.ixnoro.chat_plus.Constants;
import com.ixnoro.chat_plus.MainActivity;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.ServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class MovieRecommendationActivityTest {

    @Test
    public void spinnersFromDatabaseThenPosterCellsLoadMoreAndChatError() {
        ServicesStandIn.start();
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // Each list is written as a whole value, giving the node index children 0 and 1 in this
        // order, which fixes the spinner entries and their first items.
        db.getReference("mood").setValue(Arrays.asList("Happy", "Sad"));
        db.getReference("category-movie").setValue(Arrays.asList("Comedy", "Drama"));
        db.getReference("film-industries").setValue(Arrays.asList("Bollywood", "Hollywood"));
        // Without this flag the Store tab hides its tool list, so the movie row could not be
        // clicked.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.USER_INFO_SHARED_PREF, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.IS_USER_EXIST, true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(Constants.BOTTOM_NAV_ID, 2)).setup().get();
        RecyclerView tools = main.findViewById(R.id.recyclerViewStoreItem);
        TestUtil.waitFor(() -> tools.findViewHolderForAdapterPosition(0) != null);
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        MovieRecommendationActivity a = Robolectric.buildActivity(MovieRecommendationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // The progress panel hides once the spinner lists have loaded, so their texts are read
        // only after that.
        TestUtil.waitFor(() -> a.linearLayoutProgressbar.getVisibility() == View.GONE);
        assertEquals("Happy", a.powerSpinnerViewMood.getText().toString());
        assertEquals("Comedy", a.powerSpinnerViewCategory.getText().toString());
        assertEquals("Bollywood", a.powerSpinnerViewLang.getText().toString());

        a.imageButtonGetMovieRec.performClick();
        TestUtil.waitFor(() -> a.btnLoadMore.getVisibility() == View.VISIBLE);
        RecyclerView grid = a.recyclerView;
        TestUtil.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        String name = ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewMovieTitle)).getText().toString();
        // The cell title begins with the prompt built from the three spinner values; passing name
        // as the message prints the actual title if the prefix differs.
        assertTrue(name, name.startsWith("My mood is Happy and i love the Comedy movies give me the best Bollywood movies"));
        assertTrue(a.movieRecModalArrayList.get(0).getUrl().startsWith("http"));

        a.btnLoadMore.performClick();
        // Load more appends exactly one entry to the activity's list for this response.
        TestUtil.waitFor(() -> a.movieRecModalArrayList.size() == 2);
        assertEquals("more few", a.movieRecModalArrayList.get(1).getName());

        a.powerSpinnerViewMood.selectItemByIndex(1);
        a.imageButtonGetMovieRec.performClick();
        TestUtil.waitFor(() -> a.btnLoadMore.getVisibility() == View.VISIBLE);
        // A new request with another mood replaces the list rather than appending: one entry, now
        // built from the second mood.
        assertEquals(1, a.movieRecModalArrayList.size());
        assertTrue(a.movieRecModalArrayList.get(0).getName().startsWith("My mood is Sad"));

        ServicesStandIn.chatFailStatus = 500;
        // chatFailStatus is shared static state, so the finally block clears it even if the wait
        // times out.
        try {
            a.imageButtonGetMovieRec.performClick();
            TestUtil.waitFor(() -> "Some error occurred please try again later...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ServicesStandIn.chatFailStatus = 0;
        }
        // After the error, the request button must be enabled again.
        assertTrue(a.imageButtonGetMovieRec.isEnabled());
    }
}
