/*
 * Narrows a list of ServiceInfo entries for SearchContactAdapter to those whose name or mobile
 * contains the query, ignoring case, then swaps the adapter's items and redraws it.
 */
package com.velroto.partner;

import android.widget.Filter;

import com.velroto.partner.adapter.SearchContactAdapter;
import com.velroto.partner.model.ServiceInfo;

import java.util.ArrayList;

public class ListFilter extends Filter {

    SearchContactAdapter adapter;
    ArrayList<ServiceInfo> items ;

    public ListFilter(ArrayList<ServiceInfo> items, SearchContactAdapter adapter) {
        this.adapter = adapter;
        this.items=items;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // A null or empty query returns the original list object itself, not a copy, so clearing
        // the search restores every entry.
        if(constraint!=null && constraint.length()>0){
            String querry = constraint.toString().toUpperCase();
            ArrayList<ServiceInfo> list = new ArrayList<>();
            for(int i=0;i<items.size();i++){
                // Both sides are upper-cased, so the query "ra" becomes "RA" and matches the name
                // "Ravi" through "RAVI". A match in either field is enough, and each entry is
                // added at most once.
                if(items.get(i).name.toUpperCase().contains(querry)||items.get(i).mobile.toUpperCase().contains(querry)){
                    list.add(items.get(i));
                }
            }
            results.count=list.size();
            results.values=list;
        }else {
            results.count=items.size();
            results.values=items;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Filter calls performFiltering on a worker thread and this method on the UI thread, which
        // is why the adapter's list is replaced and redrawn only here.
        adapter.items= (ArrayList<ServiceInfo>) results.values;
        adapter.notifyDataSetChanged();
    }
}
