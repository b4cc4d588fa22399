/*
 * Feeds a RecyclerView from the items list: it inflates one item_product row per holder and, on
 * each bind, copies the entry at position i into that row's name and price views.
 */
package com.velroto.partner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.LocationInfo;

import java.util.List;

/**
 * Binds LocationInfo items to item_product rows, their name and price. The Context argument is not
 * stored.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder>{

    /**
     * getItemCount and onBindViewHolder read this list directly, so a caller that changes it must
     * notify the adapter.
     */
    public List<LocationInfo> items;

    public ProductAdapter(List<LocationInfo> items, Context mContext)
    {
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int i)
    {
        holder.nameView.setText(items.get(i).name);
        holder.priceView.setText(items.get(i).price);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // applies its layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_product, viewGroup, false);

        return new ProductViewHolder(view);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;

        public ProductViewHolder(View v) {
            super(v);
            nameView = (TextView)v.findViewById(R.id.order_name);
            priceView = (TextView)v.findViewById(R.id.order_price);
        }
    }
}
