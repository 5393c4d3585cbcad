/*
 * Checks when EndlessRecyclerViewScrollListener calls onLoadMore, by giving it a
 * LinearLayoutManager whose item count and last visible position come from the two test fields.
 * Each step sets those fields, calls onScrolled with a downward dy of 10 and a null view, and
 * compares the pages recorded so far.
 */
package com.solbevex.petrowash;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Helper.EndlessRecyclerViewScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * When the lists ask for their next page.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollTest {

    /**
     * Read by the overridden layout manager, so changing these between onScrolled calls changes
     * what the listener sees.
     */
    private int items;
    private int lastVisible;

    @Test
    public void asksOncePerGrowthNearTheEndAndStartsOverWhenTheListShrinks() {
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return items;
            }

            @Override
            public int findLastVisibleItemPosition() {
                return lastVisible;
            }
        };
        List<Integer> pages = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(layout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };
        // At position 5 of 10 the test expects no request yet.
        items = 10;
        lastVisible = 5;
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(), pages);
        // Reaching the last of 10 items asks for page 1, and a second scroll there must not ask
        // again.
        lastVisible = 9;
        listener.onScrolled(null, 0, 10);
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(1), pages);

        // The first scroll after the count grows to 20 lets the listener take in the new size; 18
        // of 20 is not near enough, and 19 asks for page 2.
        items = 20;
        listener.onScrolled(null, 0, 10);
        lastVisible = 18;
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(1), pages);
        lastVisible = 19;
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(1, 2), pages);

        // A count of 0 starts the paging over, so the next 10 items ask for page 1 again rather
        // than page 3.
        items = 0;
        listener.onScrolled(null, 0, 10);
        items = 10;
        lastVisible = 9;
        listener.onScrolled(null, 0, 10);
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(1, 2, 1), pages);
    }
}
