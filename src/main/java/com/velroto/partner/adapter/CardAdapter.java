/*
 * Feeds a RecyclerView exactly ten rows, each a fresh item_recycler_card view that binding leaves
 * just as it was inflated.
 */
package com.velroto.partner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    private List<Object> items;

    public CardAdapter(List<Object> items) {
        this.items = items;
    }

    /**
     * The holder keeps only the row view and caches no child views, since binding touches none.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(View view) {
            super(view);

        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The row count is fixed at ten, so the RecyclerView asks for positions 0 through 9
        // whatever the constructor's list holds.
        return 10;
    }
}
