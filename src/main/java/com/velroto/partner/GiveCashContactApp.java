/*
 * Reads every phone entry from the device contacts provider, shows the entries as a tappable list
 * and lets the user pick several to pass to MultipleContactCashbackPhone. onCreate checks the
 * contacts permission through PermissionHelper. If the permission is held, it starts
 * LoadContactsTask at once; otherwise onRequestPermissionsResult starts the task after a grant.
 * The task fills the shared contacts list with loadContacts on a worker thread, then builds
 * ContactAdapter over that same list in onPostExecute. The adapter keeps each item's selected flag
 * and a selectedContacts list, and the add-contact button sends that list as the LIST_PHONE extra.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.QuoteItem;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiveCashContactApp extends AppCompatActivity {
    /**
     * These columns come from the phone data table, which has one row per number, so a contact
     * with two numbers yields two list items; only the name and number are read below.
     */
    private static final String[] projection = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };
    private RecyclerView recyclerView;
    /**
     * loadContacts fills this list and ContactAdapter is handed the list itself, so the adapter
     * shows these entries rather than a copy of them.
     */
    public List<QuoteItem> contacts = new ArrayList<>();
    private GiveCashContactApp.ContactAdapter adapter;
    /**
     * onPreExecute sets this field so onDestroy can reach the running task; it stays null if no
     * load was ever started.
     */
    private LoadContactsTask loadTask;
    Button addContactButton;
    /**
     * Empties contacts and refills it from the provider, sorted by display name ascending, making
     * one QuoteItem with name and number per row. A null cursor leaves the list empty.
     * LoadContactsTask.doInBackground calls this, so it runs off the main thread.
     */
    private void loadContacts() {
        contacts.clear();
        Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                null,
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC"
        );

        if (cursor != null) {
            try {
                // The column indexes are looked up once rather than per row; both columns are in
                // projection, so neither lookup returns -1.
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (cursor.moveToNext()) {
                    final QuoteItem contact = new QuoteItem();
                    final String name = cursor.getString(nameIndex);
                    final String phone = cursor.getString(numberIndex);
                    contact.setName(name);
                    contact.setNumber(phone);
                    contacts.add(contact);
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_app);
        recyclerView = findViewById(R.id.rvContacts);
        addContactButton = (Button) findViewById(R.id.add_contact);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarLdb = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        // The title is blanked after setSupportActionBar so that only the toolbar layout's own
        // views show; onOptionsItemSelected handles the up arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is assigned only in LoadContactsTask.onPostExecute: before the list is
                // loaded, or without the contacts permission, there is nothing to pass on.
                if (adapter == null) {
                    return;
                }
                Log.i("cstmList", adapter.selectedContacts.toString());
                Intent intent = new Intent(GiveCashContactApp.this, MultipleContactCashbackPhone.class);
                // selectedContacts is created as an ArrayList, so the cast to Serializable holds;
                // the list is in tap order, with deselected items already removed.
                intent.putExtra("LIST_PHONE", (Serializable) adapter.selectedContacts);
                startActivity(intent);
            }
        });
        // If permission is missing, no load starts here; the grant callback below starts the load
        // instead.
        if (!PermissionHelper.hasContactsPermission(this)) {
            PermissionHelper.requestContactsPermission(this);
        } else {
            new LoadContactsTask().execute();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen rather than navigating to a parent.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Binds QuoteItem rows and tracks which rows are selected. Selection lives in two places that
     * must agree: each item's selected flag, which decides the row colour, and selectedContacts,
     * the list the add-contact button sends on.
     */
    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder>
    {

        private List<QuoteItem> contacts;
        private Context context;
        public List<QuoteItem> selectedContacts;

        public ContactAdapter(List<QuoteItem> contacts, Context context) {
            this.contacts = contacts;
            this.context = context;
            this.selectedContacts = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
            QuoteItem contact = contacts.get(position);
            holder.nameText.setText(contact.getName());
            holder.phoneText.setText(contact.getNumber());
            // A recycled row shows this item's own selection, not the one it was last bound to.
            holder.itemLayout.setBackgroundColor(contact.isSelected() ? Color.parseColor("#c5c5c5") : Color.WHITE);
            // Each bind replaces the row's click listener, so a tap toggles the item shown now,
            // not one bound earlier to this recycled view.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips the flag, repaints the row grey when selected or white when not,
                    // and adds or removes the item in selectedContacts, so a second tap undoes the
                    // first.
                    contact.setSelected(!contact.isSelected());
                    holder.itemLayout.setBackgroundColor(contact.isSelected() ? Color.parseColor("#c5c5c5") : Color.WHITE);
                    if (contact.isSelected()) {
                        selectedContacts.add(contact);
                        Log.d("new_array_list", String.valueOf(selectedContacts));
                    } else {
                        // remove(Object) takes out the first entry equal to contact, which is the
                        // same item that the earlier tap added.
                        selectedContacts.remove(contact);
                        Log.d("narray_list", String.valueOf(selectedContacts));
                    }
                }
            });
        }

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_contact_mobile, null);
            return new ContactViewHolder(view);
        }

        public class ContactViewHolder extends RecyclerView.ViewHolder {

            TextView nameText, phoneText;
            RelativeLayout itemLayout;

            public ContactViewHolder(View itemView) {
                super(itemView);

                ImageView imageView = itemView.findViewById(R.id.ivContactImage);
                nameText = itemView.findViewById(R.id.tvContactName);
                phoneText = itemView.findViewById(R.id.tvPhoneNumber);
                itemLayout = itemView.findViewById(R.id.phone_item_relative);

                itemView.setOnClickListener(new
                                                    View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    });

            }
        }
    }


    /**
     * Runs loadContacts on a worker thread while a modal progress dialog shows, from onPreExecute
     * until onPostExecute. The returned value is not used; onPostExecute works from the shared
     * contacts list.
     */
    private class LoadContactsTask extends AsyncTask<String, String, JsonObject> {
        private JsonObject result;
        ProgressDialog progressDialog;
        @Override
        protected JsonObject doInBackground(String... strings) {
            loadContacts();
            return result;
        }

        @Override
        protected void onPostExecute(JsonObject value) {
            progressDialog.dismiss();
            // The adapter is made only after loading ends, so the list it wraps is complete; it
            // gets the application context, which onCreateViewHolder uses to inflate rows.
            adapter = new GiveCashContactApp.ContactAdapter(contacts, getApplicationContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(GiveCashContactApp.this));
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {
            // The task records itself before the work starts, so onDestroy can cancel it and close
            // its dialog.
            loadTask = this;
            // The user cannot dismiss this dialog, so the screen stays blocked until onPostExecute
            // or onDestroy closes it.
            progressDialog = ProgressDialog.show(GiveCashContactApp.this, "ProgressDialog", "Wait for seconds");
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes is cancelled, so onPostExecute never runs,
        // and its dialog is closed with the screen.
        if (loadTask != null) {
            // Passing false lets a loadContacts call that is already running finish rather than
            // interrupting its thread.
            loadTask.cancel(false);
            loadTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 6, the one PermissionHelper asks with, is handled. A denial or an empty
        // result leaves the list unloaded.
        if (requestCode == 6) {
            // The first grant result decides; after a grant the load runs just as it would have
            // from onCreate.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadContactsTask().execute();
            }
        }
    }
}
