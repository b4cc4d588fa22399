/*
 * Robolectric tests that the review list shows only the current shop's reviews with their two
 * ratings, and that a shop with no reviews gets a toast instead.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;

import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingTabTest {

    @Test
    public void reviewsOfTheShopAreListedWithTheirRatings() {
        // This review belongs to a different partner. The list must show two rows, not three, so
        // this row has to be left out.
        new OfferPartner("9160000032", Map.of()).insert("reviews", "user", "Other", "review", "x",
                "deal_rating", "1", "service_rating", "1", "time", "2024-03-02 10:15:00");
        OfferPartner shop = new OfferPartner("9160000031", Map.of());
        shop.insert("reviews", "user", "Meena", "review", "Fresh and quick", "deal_rating", "4.5",
                "service_rating", "3", "time", "2024-03-02 10:15:00");
        shop.insert("reviews", "user", "Arun", "review", "Good", "deal_rating", "5",
                "service_rating", "5", "time", "2024-03-03 18:00:00");

        RatingTab activity = Robolectric.buildActivity(RatingTab.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_deal_rating);
        // Counting child views rather than adapter items also waits until the rows are laid out,
        // before their views are read.
        TestBackend.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Meena", ((TextView) list.getChildAt(0).findViewById(R.id.rat_value)).getText().toString());
        assertEquals("Fresh and quick", ((TextView) list.getChildAt(0).findViewById(R.id.comment)).getText().toString());
        // deal_rating "4.5" drives the first bar and service_rating "3" drives the second; the
        // 0.01 tolerance absorbs float rounding.
        assertEquals(4.5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingBar1)).getRating(), 0.01f);
        assertEquals(3f, ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingBar2)).getRating(), 0.01f);
    }

    @Test
    public void shopWithoutReviewsIsTold() {
        new OfferPartner("9160000033", Map.of());
        Robolectric.buildActivity(RatingTab.class).setup();
        // A shop with no reviews is reported only by a toast, so the test waits for the toast's
        // text.
        TestBackend.await(() -> "No Data Found!!!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
