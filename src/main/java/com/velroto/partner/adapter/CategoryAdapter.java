/*
 * Binds an array of TextItem to a RecyclerView, one row per element, each row showing only that
 * element's value in a single text view. onCreateViewHolder inflates the row layout with the
 * stored context, the holder caches the text view, and onBindViewHolder fills it by position.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.TextItem;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context context;
    private TextItem[] categories;

    public CategoryAdapter(TextItem[] objects, Context mContext) {
        this.categories = objects;
        this.context = mContext;
    }

    @Override
    public int getItemCount() {
        // The row count is the array's length, so an empty array shows no rows and a null array
        // throws here.
        return this.categories.length;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        holder.categoryName.setText(this.categories[position].getValue());
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        View v = LayoutInflater.from(this.context).inflate(R.layout.category_single_tab, parent, false);

        return new CategoryViewHolder(v);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            LinearLayout linCategoryItem = (LinearLayout) itemView.findViewById(R.id.LinCategoryItem);
            // The holder keeps only this text view, which is the one view onBindViewHolder writes
            // to.
            this.categoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        }
    }
}
