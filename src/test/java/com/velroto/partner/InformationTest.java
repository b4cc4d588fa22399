package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.insert;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Test
    public void loadsEditsAndSavesTheBusinessProfile() {
        Map<String, Object> partner = signIn("9000000806", "shopname", "Old Name", "name", "Ravi", "degination", "Owner",
                "register_no", "REG1", "shopaddress", "MG Road", "map_address", "Pune", "cat", "Bakery", "wallet_id_name", "Cash");
        Information activity = Robolectric.buildActivity(Information.class).setup().get();
        EditText shop = activity.findViewById(R.id.et_profile_shop);
        Spinner categories = activity.findViewById(R.id.spiner_categry);
        Spinner wallets = activity.findViewById(R.id.spinner_wallet);
        TestBackend.await(() -> shop.getText().toString().equals("Old Name") && categories.getAdapter() != null
                && wallets.getAdapter() != null && wallets.getAdapter().getItem(0).equals("Cash"));
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.profile_location)).getText().toString());

        shop.setText("Ravi Sweets");
        categories.setSelection(categories.getAdapter().getCount() - 1);
        wallets.setSelection(wallets.getAdapter().getCount() - 1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layout_cust_save).performClick();
        TestBackend.await(() -> "Ravi Sweets".equals(partner.get("shopname")));
        TestBackend.await(() -> "Others".equals(partner.get("cat")) && "BHIM UPI".equals(partner.get("wallet_id_name")));
    }
}
