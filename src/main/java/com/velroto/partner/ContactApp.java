/*
 * Lists the device's phone-book numbers with checkboxes and hands the checked ones to a messaging
 * app. loadContacts queries the contacts provider once the contacts permission is held. It turns
 * each phone row into a QuoteItem with a shortened number and also fills the parallel names and
 * phones lists. ContactAdapter shows those items, and its row checkboxes and the select-all box
 * set each item's selected flag. sendSms later reads those flags from the same contacts list the
 * adapter holds, and the five layout tiles each open another screen and close this one.
 */
package com.velroto.partner;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.model.QuoteItem;

import java.util.ArrayList;
import java.util.List;

public class ContactApp extends AppCompatActivity {
    /**
     * One entry per loaded phone row, in query order, at the same index as phones. It is created
     * in onCreate before any load, and a ticked row's name is written back at its index while the
     * list is non-empty.
     */
    ArrayList<String> names;
    /**
     * Numbers after the stripping in loadContacts, kept at the same indexes as names.
     */
    ArrayList<String> phones;
    RecyclerView contactList;
    /**
     * Columns asked of the phone data table; the loop finds the name and number by looking up
     * their column indexes.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };
    public SharedPreferences prefs;
    /**
     * SMS body taken from the launching intent's "msg" extra; it stays null when the extra is
     * absent.
     */
    String message;
    RelativeLayout homeLayout, cashBackLayout, orderLayout, installLayout, profileLayout;
    private CheckBox selectAllCheckBox;
    // Bottom navigation View
    private BottomNavigationView.OnNavigationItemSelectedListener navListener;
    private ContactAdapter contactAdapter;
    /**
     * Rebuilt by each sendSms call as the selected numbers, each followed by ";".
     */
    private StringBuilder selectedNumbers;


    /**
     * The same list object is handed to ContactAdapter, so the selection flags set there are
     * exactly what sendSms reads.
     */
    List<QuoteItem> contacts = new ArrayList<>();


    /**
     * Rebuilds contacts from the provider and attaches a fresh adapter. names and phones must
     * already exist, since this method appends to them; it clears contacts but not those two
     * lists.
     */
    private void loadContacts() {
        contacts.clear();

        // Get the ContentResolver
        ContentResolver cr = getContentResolver();

        // Get the Cursor of all the contacts
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        // The query may return null
        if (cursor != null) {
            // Phone.CONTENT_URI gives one row per phone number, so a contact with two numbers
            // appears as two rows, both sorted under the same display name.
            try {
                // Iterate through the cursor
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int contactNumberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                // Each row becomes one QuoteItem; its number starts as the raw value and is
                // replaced below wherever stripping applies.
                while (cursor.moveToNext()) {
                    // Get the contacts name
                    QuoteItem quoteItem = new QuoteItem();

                    // Both column indexes were looked up once before the loop from columns present
                    // in PROJECTION.
                    String name = cursor.getString(nameIndex);
                    String phoneNumber = cursor.getString(contactNumberIndex);
                    quoteItem.setName(name);
                    quoteItem.setNumber(phoneNumber);

                    // Strip the country code or a leading digit from the number
                    String phone = phoneNumber.replaceAll(" ", "");
                    // Worked lengths after spaces are removed: "+123456789012" is 13 characters
                    // and keeps "3456789012". "+1234567890123" is 14 and keeps "4567890123".
                    // Without "+", "01234567890" is 11 and keeps "1234567890". Other lengths pass
                    // through. A "+" number of any other length keeps its raw value.
                    if (phone.startsWith("+")) {
                        if (phone.length() == 13) {
                            phone = phone.substring(3);
                            phones.add(phone);
                            quoteItem.setNumber(phone);
                        } else if (phone.length() == 14) {
                            phone = phone.substring(4);
                            phones.add(phone);
                            quoteItem.setNumber(phone);
                        } else {
                            phones.add(phoneNumber);
                        }
                    } else {
                        if (phone.length() == 11) {
                            phone = phone.substring(1);
                            phones.add(phone);
                        } else {
                            phones.add(phone);
                        }
                        // Both branches end here, so every number without "+" is stored with its
                        // spaces removed, shortened or not.
                        quoteItem.setNumber(phone);
                    }
                    // Each branch above added the row's number, so phones grows by one entry per
                    // row, as names does.
                    names.add(name);

                    contacts.add(quoteItem);

                }
                // Built after the loop so the adapter sees every row. showCheckBoxes is true, so
                // row listeners are attached, and each load replaces the previous adapter.
                contactAdapter = new ContactAdapter(contacts, getApplicationContext(), names, phones, true);
                contactList.setLayoutManager(new LinearLayoutManager(ContactApp.this));
                contactList.setAdapter(contactAdapter);
            } finally {
                // Close the cursor
                cursor.close();
            }
        }
    }

    /**
     * Click handler of the add_contact view; it only forwards to sendSms.
     */
    private void onAddContactClicked(View view) {
        sendSms();

    }

    /**
     * Views are found before their listeners are attached, and names and phones are created before
     * loadContacts can run, because it appends to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_app);
        // user_id falls back to "0" and api_token to null.
        prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        String user_id = prefs.getString("user_id", "0");
        String api_token = prefs.getString("api_token", null);
        contactList = findViewById(R.id.rvContacts);
        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);
        selectAllCheckBox = findViewById(R.id.chkSelectAll);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Before the contacts are loaded there is nothing to select.
                if (contactAdapter == null) {
                    compoundButton.setChecked(false);
                    return;
                }
                if (selectAllCheckBox.isChecked()) {
                    contactAdapter.selectAll();
                    // An empty phone book has no last row to scroll to.
                    if (!contacts.isEmpty()) contactList.smoothScrollToPosition(contacts.size() - 1);
                } else {
                    contactAdapter.deselectAll();
                }

            }
        });
        BottomNavigationView bottomNav = (BottomNavigationView) findViewById(R.id.navigation);

        bottomNav.setOnNavigationItemSelectedListener(navListener);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbarLdb);
        // getStringExtra returns null when "msg" is absent, so message may stay null.
        Intent intent = getIntent();
        if (intent != null) {
            message = intent.getStringExtra("msg");

        }

        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected turns into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each tile starts its screen and then finishes this one, so Back from there does not
        // return here.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactApp.this, DashboardActivity.class);
                intent.setFlags(0);
                startActivity(intent);
                finish();
            }
        });
        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactApp.this, MarketingList.class);
                startActivity(intent);
                finish();
            }
        });
        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactApp.this, InstalledApp.class);
                startActivity(intent);
                finish();
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactApp.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactApp.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        names = new ArrayList<>();
        phones = new ArrayList<>();
        // Reading the phone book needs the contacts permission; without it, the contacts load
        // once it is granted.
        if (!PermissionHelper.hasContactsPermission(this)) {
            PermissionHelper.requestContactsPermission(this);
        } else {
            loadContacts();
        }

        View addContact = findViewById(R.id.add_contact);
        addContact.setOnClickListener(v -> onAddContactClicked(v));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 6 is the one PermissionHelper asks with.
        if (requestCode == 6 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the QuoteItems of the shared contacts list. Selection lives in each item's selected
     * flag, while names and phones are the activity's own lists passed in by reference.
     */
    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
        private List<QuoteItem> contacts;
        private Context context;
        private ArrayList<String> names;
        private ArrayList<String> phones;
        /**
         * When false, rows get no checkbox listener and ticking a box does not change the item's
         * flag.
         */
        private boolean showCheckBoxes;
        /**
         * Set by a bind in select-all mode and cleared by the first later bind outside it.
         */
        private boolean allSelectedDone = false;
        /**
         * True between a selectAll call and the next deselectAll.
         */
        private boolean selectAllMode;

        public ContactAdapter(List<QuoteItem> contacts, Context applicationContext, ArrayList<String> names, ArrayList<String> phones, boolean showCheckBoxes) {
            this.contacts = contacts;
            this.context = applicationContext;
            this.names = names;
            this.phones = phones;
            this.showCheckBoxes = showCheckBoxes;
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            QuoteItem aContact = contacts.get(position);
            holder.nameView.setText(aContact.getName());
            holder.phoneView.setText(aContact.getNumber());
            // The listener left from this holder's previous row must not hear the setChecked
            // calls below; this row's own listener is attached at the end.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Each pass acts on position, not on i. Once the first pass resets allSelectedDone,
            // the later passes only mirror isSelected again.
            for (int i = 0; i < contacts.size(); i++) {

                // In select-all mode the bound row is enabled and allSelectedDone is set. Outside
                // it, the first bind after a select-all disables the row, empties names and phones
                // and resets allSelectedDone. Otherwise the checkbox mirrors isSelected.
                if (!selectAllMode) {
                    if (allSelectedDone) {
                        contacts.get(position).setSelected(false);
                        holder.checkBox.setChecked(false);
                        if (!(names.size() == 0)) {
                            names.clear();
                            phones.clear();
                        }
                        allSelectedDone = false;
                    } else {
                        if (aContact.isSelected()) {
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                        }
                    }
                } else {
                    contacts.get(position).setSelected(true);
                    holder.checkBox.setChecked(true);
                    allSelectedDone = true;
                }
            }

            // Whatever the loop did, the box ends up matching the item's flag; with the listener
            // detached, this fires nothing.
            holder.checkBox.setChecked(contacts.get(position).isSelected());
            if (showCheckBoxes) {
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (holder.checkBox.isChecked()) {
                            // The flag is found by the holder's current adapter position, while
                            // names and phones are written at the position captured when this row
                            // was bound.
                            contacts.get(holder.getAdapterPosition()).setSelected(isChecked);
                            if (!(names.size() == 0)) {
                                names.set(position, holder.nameView.getText().toString());
                            }
                            if (!(phones.size() == 0)) {
                                phones.set(position, holder.phoneView.getText().toString());
                            }

                        } else {
                            // Unticking clears only the flag; names and phones keep what was
                            // written there.
                            contacts.get(holder.getAdapterPosition()).setSelected(false);
                        }
                    }
                });
            }

        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.single_contact_view, null);
            return new ContactViewHolder(itemView);
        }

        /**
         * Marks every contact, bound or not, flips the mode and rebinds.
         */
        public void selectAll() {
            for (QuoteItem contact : contacts) contact.setSelected(true);
            selectAllMode = true;
            notifyDataSetChanged();
        }

        /**
         * Clears every flag and leaves select-all mode. If a select-all bind ran before, the next
         * bind also empties names and phones.
         */
        public void deselectAll() {
            for (QuoteItem contact : contacts) contact.setSelected(false);
            selectAllMode = false;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }


        /**
         * Looks up the row's views once per inflated layout so each bind can reuse them.
         */
        private class ContactViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, phoneView;
            ImageView imageView;

            CheckBox checkBox;

            private ContactViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ivContactImage);
                nameView = itemView.findViewById(R.id.tvContactName);
                phoneView = itemView.findViewById(R.id.tvPhoneNumber);
                checkBox = itemView.findViewById(R.id.cbContact);

            }
        }

    }

    /**
     * Joins the numbers of selected items into an smsto: URI, each number followed by ";". For
     * numbers 111 and 222 the URI is "smsto:111;222;", and with none selected it is just "smsto:".
     */
    public void sendSms() {
        selectedNumbers = new StringBuilder();
        for (int i = 0; i < contacts.size(); i++) {
            Log.d("TAG", "contactVOList: " + contacts);
            if (contacts.get(i).isSelected()) {
                selectedNumbers = selectedNumbers.append(contacts.get(i).getNumber()).append(";");
                Log.d("TAG", "stringBuilder: " + selectedNumbers);

            }

        }

        Uri uri = Uri.parse("smsto:" + selectedNumbers);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", message);
        // NEW_TASK starts the messaging app in its own task; finish() then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
