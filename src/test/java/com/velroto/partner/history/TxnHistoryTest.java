/*
 * Tests the transaction history screen against the fake backend. In the first test a partner signs
 * in through Partners and pays for a visiting card, and the list then shows that payment's status,
 * colour, amount, shop name and order id. In the second, the saved session is replaced with a
 * stale token; the loading dialog still closes, and no adapter is set.
 */
package com.velroto.partner.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.paytm.pgsdk.PaytmPGService;
import com.squareup.picasso.PicassoProvider;
import com.velroto.partner.TestBackend;
import com.velroto.partner.marketing.Partners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TxnHistoryTest {
    @Test
    public void paymentsTheBackendRecordedAreListed() {
        Map<String, Object> partner = Partners.signIn();
        // Called only in this test, before the purchase whose success status is checked below.
        PaytmPGService.payNextTransaction();
        Partners.payVisitingCard(partner);

        // Android creates the manifest's providers at start; Robolectric leaves Picasso's to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ldb.partner.com.squareup.picasso");
        TxnHistory history = Robolectric.buildActivity(TxnHistory.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_history);
        // Rows are bound only after the history request returns, and exactly one row is expected
        // for the single payment.
        TestBackend.await(() -> list.getChildCount() == 1);
        TextView status = list.getChildAt(0).findViewById(R.id.txtStatus);
        assertEquals("success", status.getText().toString());
        // A success row is drawn in #158F1A.
        assertEquals(Color.parseColor("#158F1A"), status.getCurrentTextColor());
        assertEquals("99", ((TextView) list.getChildAt(0).findViewById(R.id.txn_amount)).getText().toString());
        assertEquals("Asha Stores", ((TextView) list.getChildAt(0).findViewById(R.id.shop_name)).getText().toString());
        // The expected order id is read back from the payments the backend recorded for this
        // partner.
        assertEquals(Partners.payments(partner).get(0).get("orderIdPayG"),
                ((TextView) list.getChildAt(0).findViewById(R.id.order_id)).getText().toString());
    }

    @Test
    public void anExpiredSessionListsNothing() {
        Map<String, Object> partner = Partners.signIn();
        Partners.payVisitingCard(partner);
        // Overwrites the saved session with a token the backend does not know, so the history
        // request fails.
        Partners.saveSession((String) partner.get("user_id"), "stale-token");
        TxnHistory history = Robolectric.buildActivity(TxnHistory.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog is captured before the wait, and it must close even though the request fails.
        TestBackend.await(() -> !loading.isShowing());
        assertNull(((RecyclerView) history.findViewById(R.id.recycler_history)).getAdapter());
    }
}
