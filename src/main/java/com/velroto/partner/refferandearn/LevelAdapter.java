/*
 * Lists one card per level with its joining, earning, active and expire figures. The card is
 * labeled with its 1-based position and colored from a fixed table for the first nine rows.
 * Tapping a row opens ActiveInavtiveTab and passes that row's levelId. Binding and the click
 * handler both index the same shared list, so its order fixes both the labels and which level a
 * tap opens.
 */
package com.velroto.partner.refferandearn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.ArrayList;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {
    /**
     * Order matters: position drives the label, the color and the level passed on tap.
     */
    ArrayList<LevelItem> items;
    Context context;

    public LevelAdapter(ArrayList<LevelItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * The click listener is attached once, when the holder is created. The position is looked up
     * at tap time, so a recycled holder opens whichever item it currently shows.
     */
    public class LevelViewHolder extends RecyclerView.ViewHolder{
        TextView joiningText,earningText,activeText,expireText,labelText;
        RelativeLayout layoutColor;
        public LevelViewHolder(View itemView){
            super(itemView);
            joiningText =  (TextView)itemView.findViewById(R.id.joining_text);
            earningText =  (TextView)itemView.findViewById(R.id.earning_text);
            labelText = (TextView)itemView.findViewById(R.id.tv_label);
            layoutColor = (RelativeLayout)itemView.findViewById(R.id.layout_color);
            activeText = (TextView)itemView.findViewById(R.id.active_text);
            expireText = (TextView)itemView.findViewById(R.id.expire_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Intent is built from the context passed to the adapter, which
                    // TreeActivity supplies as itself.
                    Intent intent = new Intent(context,ActiveInavtiveTab.class);
                    // The extra key is "level_id", and its value is the levelId of the item at
                    // index getAdapterPosition().
                    intent.putExtra("level_id",items.get(getAdapterPosition()).levelId);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LevelAdapter.LevelViewHolder holder, int position) {
        LevelItem item = items.get(position);
        // Each value is shown exactly as received, with no number formatting.
        holder.earningText.setText(item.earning);
        holder.joiningText.setText(item.joining);
        holder.activeText.setText(item.active);
        holder.expireText.setText(item.expire);
        // The label comes from the position, not from levelId: position 0 shows "1" and position 8
        // shows "9", whatever ids the server sent.
        holder.labelText.setText(String.valueOf(position+1));
        // Positions 0 and 8 share a color, as do 2 and 7. From position 9 on, no case matches, so
        // the background keeps its layout color or the color this holder last received.
        switch (position){
            case 0:
                holder.layoutColor.setBackgroundColor(Color.parseColor("#DF4CAF50"));
                break;
            case 1:
                holder.layoutColor.setBackgroundColor(Color.parseColor("#EA354B"));
                break;
            case 2:
                holder.layoutColor.setBackgroundColor(Color.parseColor("#221C1C"));
                break;
            case 3:
                holder.layoutColor.setBackgroundColor(Color.parseColor("#0034d4"));
                break;
            case 4:
                holder.layoutColor.setBackgroundColor(Color.parseColor("#d19c0c"));
                break;
            case 5:
                holder.layoutColor.setBackgroundColor(Color.parseColor("#2d164e"));
                break;
            case 6:
                holder.layoutColor.setBackgroundColor(Color.parseColor("#4EC50E"));
                break;
            case 7:
                holder.layoutColor.setBackgroundColor(Color.parseColor("#221C1C"));
                break;
            case 8:
                holder.layoutColor.setBackgroundColor(Color.parseColor("#DF4CAF50"));
                break;
        }
    }

    @NonNull
    @Override
    public LevelAdapter.LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated without attaching, because RecyclerView manages attachment.
        View view = LayoutInflater.from(context).inflate(R.layout.level_item,parent,false);
        return new LevelViewHolder(view);
    }
}
