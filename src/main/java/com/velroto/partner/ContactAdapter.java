/*
 * Shows QuoteItem contacts in a RecyclerView, one row per item with name, number and a checkbox.
 * onBindViewHolder sets each box from the item's isSelected flag, or from the select-all state
 * that selectAllItems and deselectAllItems set before calling notifyDataSetChanged. When checkable
 * is true, ticking a box sets the item's flag and overwrites the entry at that row's position in
 * the caller's names and numbers lists, if they are non-empty.
 */
package com.velroto.partner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.QuoteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists QuoteItem contacts, each row with a checkbox whose state mirrors the item's isSelected
 * flag. The names and numbers lists are shared with the caller and written by position.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder>
{

    /**
     * Read by position during binding and by getItemCount; flags are set on these items in place.
     */
    private List<QuoteItem> contacts;
    private Context context;
    private ArrayList<String> names;
    private ArrayList<String> numbers;

    /**
     * Set true by any bind made while selectAllFlag is true; the first bind after deselectAllItems
     * reads it to clear the shared lists once.
     */
    private boolean allSelected = false;
    private boolean selectAllFlag;
    /**
     * When false no listener is attached, so tapping a box changes only the view, never the item's
     * flag.
     */
    private boolean checkable;

    public ContactAdapter(List<QuoteItem> contacts, Context context, ArrayList<String> names, ArrayList<String> numbers, boolean checkable) {
        this.contacts = contacts;
        this.context = context;
        this.names = names;
        this.numbers = numbers;
        this.checkable = checkable;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the layout parameters declared on the row's root view are not
        // applied.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.single_contact_view, null);
        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position)
    {
        final QuoteItem quoteItem = contacts.get(position);
        holder.nameView.setText(quoteItem.getName());
        holder.numberView.setText(quoteItem.getNumber());
        // The listener left from this holder's previous row must not hear the setChecked calls
        // below; this row's own listener is attached at the end.
        holder.checkBox.setOnCheckedChangeListener(null);
        try {

            // The body never reads checkCount and touches only the item at position, so each pass
            // repeats the first one's effect; once the first pass resets allSelected, later passes
            // just follow the item's flag.
            for (int checkCount = 0; checkCount<contacts.size(); checkCount++)
            {
                // While selectAllFlag is set, every bound row is enabled and allSelected becomes
                // true. After deselectAllItems the first bind unchecks its row, empties names and
                // numbers and resets allSelected, so later binds follow each item's flag.
                if (!selectAllFlag)
                {
                    if (allSelected)
                    {
                        contacts.get(position).setSelected(false);
                        holder.checkBox.setChecked(false);
                        if (names.size() != 0)
                        {
                            names.clear();
                            numbers.clear();
                        }
                        allSelected = false;
                    }
                    else
                    {
                        if (quoteItem.isSelected())
                        {
                            holder.checkBox.setChecked(true);
                        }
                        else
                        {
                            holder.checkBox.setChecked(false);
                        }
                    }
                }
                else
                {
                    contacts.get(position).setSelected(true);
                    holder.checkBox.setChecked(true);
                    allSelected = true;
                }
            }

            // The box ends on the item's flag as the loop left it; no listener is attached yet, so
            // this changes only the view.
            holder.checkBox.setChecked(contacts.get(position).isSelected());
            if (checkable)
            {
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                    {
                        if (holder.checkBox.isChecked())
                        {
                            // The item is found by the holder's adapter position read at tap time,
                            // while the lists below use the position captured when the row was
                            // bound.
                            contacts.get(holder.getAdapterPosition()).setSelected(isChecked);
                            if (names.size() != 0) {
                                // set replaces an existing slot, so a non-empty list must already
                                // hold an entry at this position; unchecking never touches either
                                // list.
                                names.set(position, holder.nameView.getText().toString());
                            }
                            if (numbers.size() != 0) {
                                numbers.set(position, holder.numberView.getText().toString());
                            }
                        }
                        else
                        {
                            contacts.get(holder.getAdapterPosition()).setSelected(false);
                        }
                    }
                });
            }
        }
        catch (Exception e)
            {
                e.printStackTrace();
                // Any exception thrown while binding is printed and shown as a short toast,
                // leaving the row as far as it got.
                Toast.makeText(context, "Try later", Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Looks up the row's views once per inflated row; onBindViewHolder fills the texts and
     * checkbox but never touches contactImage.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView, numberView;
        ImageView contactImage;
        CheckBox checkBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            contactImage = itemView.findViewById(R.id.ivContactImage);
            nameView = itemView.findViewById(R.id.tvContactName);
            numberView = itemView.findViewById(R.id.tvPhoneNumber);
            checkBox = itemView.findViewById(R.id.cbContact);
        }
    }

    /**
     * Sets every item's flag, bound or not; rows read selectAllFlag when they are bound.
     */
    public void selectAllItems()
    {
        for (QuoteItem item : contacts) item.setSelected(true);
        selectAllFlag = true;
        notifyDataSetChanged();
    }

    /**
     * Clears every item's flag; the first row bound afterwards still sees allSelected from an
     * earlier select-all and also empties names and numbers.
     */
    public void deselectAllItems()
    {
        for (QuoteItem item : contacts) item.setSelected(false);
        selectAllFlag = false;
        notifyDataSetChanged();
    }
}
