/*
 * Reads the phone's contacts on a background task and lists them by name and number. Tapping a row
 * opens GiveCashbackFragment with that row's number. On Android 6 and later, onCreate asks for
 * permissions first, and the permission callback starts the load once contacts access is held. The
 * task fills the shared contacts list in doInBackground, then attaches the adapter on the main
 * thread in onPostExecute, so the list has no adapter until a load finishes. The running task is
 * kept in loadTask so onDestroy can cancel it and close its dialog.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.QuoteItem;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CashbackDirectory extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Filled off the main thread by loadContacts, and read by the adapter only after
     * onPostExecute. The adapter holds this same list.
     */
    List<QuoteItem> contacts;
    /**
     * Holds whichever task last reached onPreExecute, and stays null until a load starts.
     */
    private LoadContactsTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback);
        contacts = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyler_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("msg");
        }

        // Before Android 6, permissions are granted at install, so the load starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionHelper.hasAllPermissions(this)) {
                PermissionHelper.requestAllPermissions(this);
            } else {
                new LoadContactsTask().execute();
            }
        } else {
            new LoadContactsTask().execute();
        }
    }

    /**
     * Numbers are kept exactly as stored, spaces and country codes included. A contact with
     * several numbers gives one item per number, in display-name order.
     */
    private void loadContacts() {
        contacts.clear();
        Cursor phones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        if (phones != null) {
            try {
                final int nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                final int numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (phones.moveToNext()) {
                    QuoteItem quoteItem = new QuoteItem();
                    final String name = phones.getString(nameIndex);
                    String number = phones.getString(numberIndex);
                    quoteItem.setName(name);
                    quoteItem.setNumber(number);
                    contacts.add(quoteItem);
                }
            }
            finally {
                phones.close();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes is cancelled, so onPostExecute never runs,
        // and its dialog is closed with the screen.
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask.dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Contacts load only for request code 6 once the contacts permission is held (the first
        // result is the location one). Any other outcome leaves the list without an adapter.
        if (requestCode == 6 && PermissionHelper.hasContactsPermission(this)) {
            new LoadContactsTask().execute();
        }
    }

    private class LoadContactsTask extends AsyncTask<String, String, JsonObject> {
        ProgressDialog dialog;
        private JsonObject result;

        /**
         * Runs loadContacts on a worker thread. The returned JsonObject is not read, because
         * onPostExecute uses contacts directly.
         */
        @Override
        protected JsonObject doInBackground(String... params) {
            loadContacts();
            return result;
        }

        @Override
        protected void onPostExecute(JsonObject result) {
            dialog.dismiss();
            CashbackContactAdapter contactAdapter = new CashbackContactAdapter(contacts, getApplicationContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(CashbackDirectory.this));
            recyclerView.setAdapter(contactAdapter);
        }

        @Override
        protected void onPreExecute() {
            // Recorded here, on the main thread before the background work, so that onDestroy can
            // reach the task and its dialog.
            loadTask = this;
            dialog = ProgressDialog.show(CashbackDirectory.this, "ProgressDialog",
                    "Wait for seconds");
            // The dialog is not cancelable, so it stays until onPostExecute (or onDestroy)
            // dismisses it.
            dialog.setCancelable(false);
        }
    }

        /**
         * An inner, non-static class, so row clicks can use the activity's fragment manager.
         */
        public class CashbackContactAdapter extends RecyclerView.Adapter<CashbackContactAdapter.ContactViewHolder> {
        // your list data
        private List<QuoteItem> contacts;
        private Context context;

        // constructor
        public CashbackContactAdapter(List<QuoteItem> contacts, Context context) {
            this.contacts = contacts;
            this.context = context;
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // inflate the item Layout
            View v = LayoutInflater.from(context).inflate(R.layout.item_contact_mobile, null);
            return new ContactViewHolder(v); // pass the view to View Holder
        }

        // binds the list items to a view
        @Override
        public void onBindViewHolder(ContactViewHolder holder, final int position) {
            QuoteItem contact = contacts.get(position);

            holder.nameView.setText(contact.getName());
            holder.phoneView.setText(contact.getNumber());
            // The click reads the number at the bound position when the row is tapped. The
            // fragment is added into layout_add_cashback and put on the back stack, so back
            // removes it and shows the list again.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment addBalanceCashback = new GiveCashbackFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("contact",contacts.get(position).getNumber());
                    FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
                    ftransaction.add(R.id.layout_add_cashback, addBalanceCashback);
                    // The bundle is attached before commit(), so the fragment has its contact
                    // number by the time it is created.
                    addBalanceCashback.setArguments(bundle);
                    ftransaction.addToBackStack(null);
                    ftransaction.commit();

                }
            });


        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        public class ContactViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, phoneView;
            RelativeLayout itemLayout;

            /**
             * Looks up the row's views once, so binding only has to set the text and the click
             * listener.
             */
            public ContactViewHolder(View itemView) {
                super(itemView);
                ImageView image = (ImageView) itemView.findViewById(R.id.ivContactImage);
                nameView = (TextView) itemView.findViewById(R.id.tvContactName);
                phoneView = (TextView) itemView.findViewById(R.id.tvPhoneNumber);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.phone_item_relative);
            }
        }
    }
}
