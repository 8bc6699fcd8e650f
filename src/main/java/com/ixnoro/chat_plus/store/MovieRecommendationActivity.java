/*
 * Lets the user pick a mood, a movie category and a film industry from three spinners filled live
 * from Firebase Realtime Database, then asks a chat model for movie names wrapped in backticks.
 * promptTextList and assistantTextList hold the conversation and are passed whole to each
 * ChatCompletion, so the load-more prompt continues the same exchange. Each backticked name in a
 * reply starts its own poster lookup, and each lookup's callback adds a card to the list behind
 * the grid adapter and restores the controls. Back and Up reopen MainActivity on bottom_nav_id 2.
 */
package com.ixnoro.chat_plus.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.MainActivity;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.adapter.store.MovieRecAdapter;
import com.ixnoro.chat_plus.api.ChatCompletion;
import com.ixnoro.chat_plus.api.MoviePosterGetApi;
import com.ixnoro.chat_plus.modal.store.MovieRecModal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovieRecommendationActivity extends AppCompatActivity {


    PowerSpinnerView powerSpinnerViewCategory;
    PowerSpinnerView powerSpinnerViewLang;
    PowerSpinnerView powerSpinnerViewMood;
    ImageButton imageButtonGetMovieRec;
    LinearLayout linearLayoutProgressbar;
    ProgressBar progressBar;
    Button btnLoadMore;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    /**
     * System message sent with every ChatCompletion request.
     */
    String systemText = "You are help full assistant";
    /**
     * Backing list handed to MovieRecAdapter; it is cleared on a new search and grown only inside
     * runOnUiThread blocks, so it changes on the UI thread.
     */
    ArrayList<MovieRecModal> movieRecModalArrayList = new ArrayList<>();
    MovieRecAdapter movieRecAdapter;
    AdView mAdView;
    AdRequest adRequest;

    /**
     * Each of these lists is handed to its spinner by setItems, so a spinner's selected index also
     * indexes its list when the prompt is built.
     */
    List<String> moodList = new ArrayList<>();
    List<String> categoryList = new ArrayList<>();
    List<String> langList = new ArrayList<>();
    /**
     * Conversation history: each prompt is appended before its request and each reply when it
     * arrives, so after a full round every prompt has its reply at the same index.
     */
    List<String> promptTextList = new ArrayList<>();
    List<String> assistantTextList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_recommendation);
        getSupportActionBar().setTitle("Movie Recommendation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        powerSpinnerViewMood = findViewById(R.id.powerSpinnerMoodMovieRec);
        powerSpinnerViewCategory = findViewById(R.id.powerSpinnerCategoryMovieRec);
        imageButtonGetMovieRec = findViewById(R.id.imageButtonGetMovieRec);
        linearLayoutProgressbar = findViewById(R.id.linearLayoutProgressBarMovieRec);
        recyclerView = findViewById(R.id.recyclerViewMovieRec);
        progressBar = findViewById(R.id.progressBarRecyclerMovieRec);
        btnLoadMore = findViewById(R.id.buttonLoadMoreMovieRec);
        powerSpinnerViewLang = findViewById(R.id.powerSpinnerLangMovieRec);
        // All three fetches below share this loading row and the request button, so whichever list
        // arrives first hides the row and re-enables the button while the others may still be
        // loading.
        linearLayoutProgressbar.setVisibility(View.GONE);

        fetchMood();
        fetchCategory();
        fetchLang();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Three columns until the layout listener below measures the real width.
        gridLayoutManager = new GridLayoutManager(this, 3);


        ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the span is computed only once. Example: 1080 px wide gives
                // 1080 / 350 = 3.08, floored to 3 columns; under 350 px it stays 1 column.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // One column per 350 px of measured width, at least one
                int spanCount = Math.max(1, (int) Math.floor(recyclerView.getMeasuredWidth() / 350.0F));
                gridLayoutManager.setSpanCount(spanCount);
                gridLayoutManager.requestLayout();

            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        movieRecAdapter = new MovieRecAdapter(movieRecModalArrayList, this);
        recyclerView.setAdapter(movieRecAdapter);
        recyclerView.invalidate();

        imageButtonGetMovieRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A selected index of -1 means nothing is chosen; the tap is ignored until every
                // spinner has a choice, which the fetch callbacks provide by preselecting index 0.
                if (powerSpinnerViewMood.getSelectedIndex() > -1 && powerSpinnerViewCategory.getSelectedIndex() > -1
                        && powerSpinnerViewLang.getSelectedIndex() > -1) {

                    // Clearing both lists starts a fresh conversation, so earlier replies do not
                    // steer the new recommendation.
                    promptTextList.clear();
                    assistantTextList.clear();
                    // A new search replaces the results of the last one.
                    movieRecModalArrayList.clear();
                    movieRecAdapter.notifyDataSetChanged();

                    // Load more reappears only after a poster callback of this search.
                    btnLoadMore.setVisibility(View.GONE);

                    // With, say, mood "Happy", category "Comedy" and industry "Hindi", this reads
                    // "My mood is Happy and i love the Comedy movies give me the best Hindi movies
                    // recommendation..." followed by the backtick instruction that the reply
                    // parser depends on.
                    String msg = "My mood is " + moodList.get(powerSpinnerViewMood.getSelectedIndex()) + " and i love the "
                            + categoryList.get(powerSpinnerViewCategory.getSelectedIndex()) + " movies give me the best " + langList.get(powerSpinnerViewLang.getSelectedIndex()) + " movies recommendation and that should wrapped in backticks " + "NOTE: only movies name should contains the backticks not any other world";
                    fetchMovie(msg);

                }

            }
        });
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLoadMore.setVisibility(View.GONE);
                // This short follow-up relies on the kept history; its names are appended after
                // the current cards rather than replacing them.
                String msg = "more few";
                fetchMovie(msg);

                // Targets the index just past the last card at tap time, where the new results are
                // appended once their posters come back.
                recyclerView.smoothScrollToPosition(movieRecModalArrayList.size());
            }
        });


    }

    /**
     * Sends msg with the whole history and turns each backticked name in the reply into a card
     * through a poster lookup.
     */
    private void fetchMovie(String msg) {

        // The request button stays disabled until a poster callback, a reply without names or the
        // error path re-enables it.
        progressBar.setVisibility(View.VISIBLE);
        imageButtonGetMovieRec.setEnabled(false);
        // Added before the request, so the list passed to ChatCompletion ends with this message.
        promptTextList.add(msg);

        ChatCompletion chatCompletion = new ChatCompletion(systemText, promptTextList, assistantTextList, this);

        chatCompletion.setOnChatCompletion(new ChatCompletion.OnChatCompletionCompleted() {
            @Override
            public void resText(@NonNull String result) {

            }

            @Override
            public void contTextResult(@NonNull String result) {

                // Movie names come back wrapped in backticks
                Pattern pattern = Pattern.compile("`([^`]*)`");
                Matcher matcher = pattern.matcher(result);

                // Stored before parsing, so the next prompt follows this reply in the history even
                // when the reply holds no names.
                assistantTextList.add(result);

                boolean anyName = false;
                // Every match starts its own lookup: a reply "Try `Inception` or `Up`" yields two,
                // and empty backticks "``" yield a lookup for an empty name.
                while (matcher.find()) {
                    anyName = true;

                    // movieName is fixed per iteration, so each pair of callbacks below captures
                    // the name of its own lookup.
                    String movieName = matcher.group(1);

                    MoviePosterGetApi api = new MoviePosterGetApi(movieName);
                    api.setOnPosterComplete(new MoviePosterGetApi.OnPosterCompleteListener() {
                        @Override
                        public void onCompleted(String url) {
                            // Posted to the UI thread so the adapter list and views change only
                            // there; cards appear in callback order, which need not match the
                            // reply.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    movieRecModalArrayList.add(new MovieRecModal(url, movieName));
                                    movieRecAdapter.notifyDataSetChanged();

                                    // The first callback to arrive restores the controls even
                                    // while other lookups are still pending.
                                    progressBar.setVisibility(View.GONE);
                                    imageButtonGetMovieRec.setEnabled(true);
                                    btnLoadMore.setVisibility(View.VISIBLE);
                                }
                            });

                        }

                        @Override
                        public void onError(String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed lookup still adds the card, with an empty poster
                                    // URL, and restores the controls like a success.
                                    movieRecModalArrayList.add(new MovieRecModal("", movieName));
                                    movieRecAdapter.notifyDataSetChanged();

                                    progressBar.setVisibility(View.GONE);
                                    imageButtonGetMovieRec.setEnabled(true);
                                    btnLoadMore.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    });
                    api.fetchMoviePoster();


                }
                // With no name there is no poster callback, so the controls are restored here.
                if (!anyName) {
                    // Load more stays hidden here, since there is nothing to continue from.
                    progressBar.setVisibility(View.GONE);
                    imageButtonGetMovieRec.setEnabled(true);
                }

            }

            @Override
            public void onError(String msg) {

                // The history is dropped so the next tap starts over; cards already shown stay in
                // the list and load more stays hidden.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptTextList.clear();
                        assistantTextList.clear();
                        Toast.makeText(MovieRecommendationActivity.this, "Some error occurred please try again later...", Toast.LENGTH_SHORT).show();

                        progressBar.setVisibility(View.GONE);
                        imageButtonGetMovieRec.setEnabled(true);
                    }
                });


            }
        });

        chatCompletion.execute();

    }

    /**
     * addValueEventListener keeps listening: it fires once with the current "category-movie"
     * children and again on every later change, each time refilling the list and resetting the
     * spinner to its first entry.
     */
    private void fetchCategory() {

        categoryList.clear();

        linearLayoutProgressbar.setVisibility(View.VISIBLE);
        imageButtonGetMovieRec.setEnabled(false);


        FirebaseDatabase.getInstance().getReference("category-movie").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                try {
                    // Each change delivers the whole list again, so it replaces the items.
                    categoryList.clear();
                    for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                        // A child with no value throws here; the catch then skips the rest,
                        // leaving the spinner unchanged and the loading row shown if no other list
                        // hid it.
                        categoryList.add(childSnapshot.getValue().toString());

                    }
                    linearLayoutProgressbar.setVisibility(View.GONE);
                    imageButtonGetMovieRec.setEnabled(true);
                    powerSpinnerViewCategory.setItems(categoryList);
                    // Preselecting the first entry gives the spinner an index above -1, which the
                    // request button's check needs.
                    powerSpinnerViewCategory.selectItemByIndex(0);
                } catch (Exception ignore) {

                }

            }

            // A cancelled read restores the controls but leaves this spinner without items, so
            // request taps are ignored until it gets a selection.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                linearLayoutProgressbar.setVisibility(View.GONE);
                imageButtonGetMovieRec.setEnabled(true);
            }
        });

    }

    /**
     * Same flow as fetchCategory, reading the "mood" node into moodList and its spinner.
     */
    private void fetchMood() {

        moodList.clear();

        linearLayoutProgressbar.setVisibility(View.VISIBLE);
        imageButtonGetMovieRec.setEnabled(false);


        FirebaseDatabase.getInstance().getReference("mood").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                try {
                    moodList.clear();
                    for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                        moodList.add(childSnapshot.getValue().toString());

                    }
                    linearLayoutProgressbar.setVisibility(View.GONE);
                    imageButtonGetMovieRec.setEnabled(true);
                    powerSpinnerViewMood.setItems(moodList);
                    powerSpinnerViewMood.selectItemByIndex(0);
                } catch (Exception ignore) {

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                linearLayoutProgressbar.setVisibility(View.GONE);
                imageButtonGetMovieRec.setEnabled(true);
            }
        });

    }

    /**
     * Same flow as fetchCategory, reading the "film-industries" node into langList, whose chosen
     * entry becomes the language named in the prompt.
     */
    private void fetchLang() {

        langList.clear();

        linearLayoutProgressbar.setVisibility(View.VISIBLE);
        imageButtonGetMovieRec.setEnabled(false);


        FirebaseDatabase.getInstance().getReference("film-industries").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                try {
                    langList.clear();
                    for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                        langList.add(childSnapshot.getValue().toString());

                    }
                    linearLayoutProgressbar.setVisibility(View.GONE);
                    imageButtonGetMovieRec.setEnabled(true);
                    powerSpinnerViewLang.setItems(langList);
                    powerSpinnerViewLang.selectItemByIndex(0);
                } catch (Exception ignore) {

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                linearLayoutProgressbar.setVisibility(View.GONE);
                imageButtonGetMovieRec.setEnabled(true);
            }
        });

    }

    /**
     * Routes the action bar Up arrow through onBackPressed so both leave the screen the same way.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    /**
     * super.onBackPressed finishes this activity; MainActivity is then started with bottom_nav_id
     * 2, and the fade animations set after finish apply to that change.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("bottom_nav_id", 2);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
