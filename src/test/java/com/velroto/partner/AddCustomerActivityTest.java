/*
 * Covers the customer directory: adding a customer through the form, and searching, editing and
 * deleting customers through SearchContactAdapter hosted in a bare activity. Each test signs in
 * with its own number so its backend rows stay separate. The tests wait on the backend because
 * saves complete asynchronously.
 */
package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.adapter.SearchContactAdapter;
import com.velroto.partner.model.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddCustomerActivityTest {

    @Test
    public void addsACustomerAndRefusesAnEmptyNumber() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000201");
        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_customer_name)).setText("Dev");
        // The name is set but the contact is empty, so the save is refused with an error on the
        // contact field.
        add.findViewById(R.id.btn_save_customer).performClick();
        EditText contact = add.findViewById(R.id.et_customer_contact);
        assertEquals("Enter customer contact number", contact.getError().toString());

        // The number is typed with a space; the stored value checked below has the space removed.
        contact.setText("98765 00010");
        add.findViewById(R.id.btn_save_customer).performClick();
        // Saving finishes the screen, so isFinishing shows that the request has completed.
        TestBackend.await(add::isFinishing);
        List<Map<String, Object>> directory = CustomerFixtures.rows("customer_dir", partner);
        assertEquals(1, directory.size());
        assertEquals("Dev", directory.get(0).get("name"));
        assertEquals("9876500010", directory.get(0).get("contact_no"));
    }

    @Test
    public void searchesEditsAndDeletesDirectoryCustomers() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000202");
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Farah", "contact_no", "9876500011");
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Ganesh", "contact_no", "9876500012");
        // The adapter's items are built from the backend rows, so each item carries that row's
        // real id.
        ArrayList<ServiceInfo> customers = new ArrayList<>();
        for (Map<String, Object> customer : CustomerFixtures.rows("customer_dir", partner)) {
            ServiceInfo info = new ServiceInfo();
            info.name = (String) customer.get("name");
            info.mobile = (String) customer.get("contact_no");
            info.id = (String) customer.get("id");
            customers.add(info);
        }
        // A plain activity hosts the list so the adapter can be tested without its own screen;
        // started intents are read from this host.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        SearchContactAdapter adapter = new SearchContactAdapter(customers, host);
        list.setAdapter(adapter);

        // Filtering is asynchronous, so the count is awaited; "gan" matches Ganesh whatever the
        // case.
        adapter.getFilter().filter("gan");
        TestBackend.await(() -> adapter.getItemCount() == 1);
        assertEquals("Ganesh", ((TextView) row(list, 0).findViewById(R.id.search_user_name)).getText().toString());

        // The edit icon starts the form with the customer's details, and the form built from that
        // intent shows the number already filled in.
        row(list, 0).findViewById(R.id.contact_edit).performClick();
        Intent toEdit = shadowOf(host).getNextStartedActivity();
        AddCustomerActivity edit = Robolectric.buildActivity(AddCustomerActivity.class, toEdit).setup().get();
        assertEquals("9876500012", ((EditText) edit.findViewById(R.id.et_customer_contact)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_customer_name)).setText("Ganesh K");
        edit.findViewById(R.id.btn_save_customer).performClick();
        TestBackend.await(edit::isFinishing);
        // Index 1 relies on the rows coming back in insertion order, with Farah first.
        assertEquals("Ganesh K", CustomerFixtures.rows("customer_dir", partner).get(1).get("name"));

        // The delete icon opens a confirmation dialog, and its positive button carries out the
        // delete.
        row(list, 0).findViewById(R.id.search_user_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> CustomerFixtures.rows("customer_dir", partner).size() == 1);
        assertEquals("Farah", CustomerFixtures.rows("customer_dir", partner).get(0).get("name"));
        // The filtered list held only Ganesh, so removing him leaves the adapter empty.
        assertEquals(0, adapter.getItemCount());
    }
}
