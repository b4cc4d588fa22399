/*
 * Previews local image files in a RecyclerView, and each row has a clear button that drops its
 * file. The adapter keeps the caller's own ArrayList, so removals also show in the list the caller
 * holds.
 */
package com.velroto.partner.Vender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ImageHolder> {

    private Context context;
    private ArrayList<File> files;

    public ImagePreviewAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }

    /**
     * Removing an entry shifts the later files down by one. notifyDataSetChanged rebinds every row
     * so each clear button picks up its new position. For example, after index 1 of three files is
     * removed, the old index 2 is rebound as index 1.
     */
    private void removeImage(int pos,View view) {
        files.remove(pos);
        notifyDataSetChanged();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image, clearButton;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivExtra);
            clearButton = itemView.findViewById(R.id.layoutClearImg);
        }
    }

    @Override
    public void onBindViewHolder( ImageHolder holder,  int pos) {
        // Glide is called only when there are files. The guard skips only the image load; the
        // clear button is still wired.
        if (files.size() != 0) {
            Glide.with(context)
                    .load(files.get(pos))
                    .into(holder.image);
        }
        holder.clearButton.setOnClickListener(view -> removeImage(pos,view));
    }

    @Override
    public ImageHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_layout, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


}
