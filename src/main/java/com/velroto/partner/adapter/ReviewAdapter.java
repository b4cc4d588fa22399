/*
 * Fills rows from LinkEntry items, showing each message and image, and every outgoing text is the
 * message followed by a newline and AppConfig.baseUrl. The view holder's constructor wires the
 * four icons once, reading the adapter's context, so the context must already be set when the
 * first holder is built. Each listener finds its item through getAdapterPosition() at tap time,
 * and onBindViewHolder only sets the text and loads the image. Unlike the invite rows, opening
 * ContactApp here has no permission check.
 */
package com.velroto.partner.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;
import com.velroto.partner.ContactApp;
import com.velroto.partner.CustomerDirectory;
import com.velroto.partner.model.LinkEntry;
import com.velroto.partner.request.AppConfig;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {
    Context context;
    /**
     * These four icon fields are overwritten by each new view holder and end up pointing at the
     * icons of the holder created last; each holder attaches its listeners through them during its
     * own construction.
     */
    ImageView copyContactIcon;
    ImageView copyMsgIcon;
    private List<LinkEntry> items;
    ImageView msgCopyIcon;
    ImageView shareIcon;
    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        ImageView inviteImage;
        TextView inviteText;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            ReviewAdapter.this.context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE).getString("user_id", null);
            this.inviteText = (TextView) itemView.findViewById(R.id.txt_invite);
            this.inviteImage = (ImageView) itemView.findViewById(R.id.img_invite);
            ReviewAdapter.this.shareIcon = (ImageView) itemView.findViewById(R.id.share_icon_review);
            ReviewAdapter.this.msgCopyIcon = (ImageView) itemView.findViewById(R.id.msg_copy_review);
            ReviewAdapter.this.copyMsgIcon = (ImageView) itemView.findViewById(R.id.cpy_msg_icon_review);
            ReviewAdapter.this.copyContactIcon = (ImageView) itemView.findViewById(R.id.cpy_contact_icon_review);
            // The icon listeners are set once per view holder. They look up the current item
            // through getAdapterPosition() when tapped, so a recycled holder sends the entry it now shows.
            ReviewAdapter.this.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // uri stays null if insertImage returns null and Uri.parse throws
                    // NullPointerException; the share is still sent without an image.
                    Uri uri = null;
                    try {
                        // Each tap inserts the review drawable into the media store again.
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(ReviewAdapter.this.context.getContentResolver(), BitmapFactory.decodeResource(ReviewAdapter.this.context.getResources(), R.drawable.review), null, null));
                    } catch (NullPointerException e) {
                    }
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // For a message "Rate us", the text becomes "Rate us", a newline, then the
                    // base URL on its own line.
                    share.putExtra(Intent.EXTRA_TEXT, ReviewAdapter.this.items.get(ReviewViewHolder.this.getAdapterPosition()).message + "\n" + AppConfig.baseUrl);
                    // The later setType overrides "image/png", so the intent is typed as plain
                    // text even though it carries the stream extra.
                    share.setType("text/plain");
                    ReviewAdapter.this.context.startActivity(share);
                }
            });
            ReviewAdapter.this.copyContactIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ContactApp is started straight away with the message plus base URL under
                    // "msg".
                    Intent intent = new Intent(ReviewAdapter.this.context, ContactApp.class);
                    intent.putExtra("msg", ReviewAdapter.this.items.get(ReviewViewHolder.this.getAdapterPosition()).message + "\n" + AppConfig.baseUrl);
                    ReviewAdapter.this.context.startActivity(intent);
                }
            });
            ReviewAdapter.this.copyMsgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ReviewAdapter.this.context, CustomerDirectory.class);
                    // CustomerDirectory gets the same message-plus-base-URL text under the same
                    // "msg" key.
                    intent.putExtra("msg", ReviewAdapter.this.items.get(ReviewViewHolder.this.getAdapterPosition()).message + "\n" + AppConfig.baseUrl);
                    ReviewAdapter.this.context.startActivity(intent);
                }
            });
            ReviewAdapter.this.msgCopyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ClipboardManager) ReviewAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(ReviewViewHolder.this.inviteText.getText() + "\n" + AppConfig.baseUrl);
                    Toast.makeText(ReviewAdapter.this.context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public ReviewAdapter(List<LinkEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_review, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, final int position) {
        LinkEntry entry = this.items.get(position);
        holder.inviteText.setText(this.items.get(position).message);
        // Glide loads imageUrl into the row's image, replacing any request still pending on the
        // recycled view.
        Glide.with(this.context).load(this.items.get(position).imageUrl).into(holder.inviteImage);
    }
}
