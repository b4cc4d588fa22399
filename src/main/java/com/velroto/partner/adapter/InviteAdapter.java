/*
 * Wires each row's four icons in the view holder's constructor, so the listeners are set once per
 * holder rather than on every bind. Each listener finds its KeyValue through getAdapterPosition()
 * at tap time, while onBindViewHolder only sets the message text and loads the image with Glide.
 * Opening ContactApp is gated on PermissionHelper; without contact permission the tap only
 * requests it.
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
import com.velroto.partner.PermissionHelper;
import com.velroto.partner.model.KeyValue;

import java.util.List;

/**
 * Each row shows a KeyValue: its image and its invite message. Its icons share, open ContactApp or
 * CustomerDirectory with the message, or copy it.
 */
public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.InviteViewHolder> {
    Context context;
    /**
     * These four icon fields are reassigned by every new view holder, so they end up holding the
     * icons of the holder created last; each holder attaches its listeners through them before the
     * next holder replaces them.
     */
    ImageView copyContactIcon;
    ImageView copyMsgIcon;
    private List<KeyValue> items;
    ImageView msgCopyIcon;
    ImageView shareIcon;

    public class InviteViewHolder extends RecyclerView.ViewHolder {
        ImageView inviteImage;
        TextView inviteText;

        public InviteViewHolder(View itemView) {
            super(itemView);
            this.inviteText = (TextView) itemView.findViewById(R.id.txt_invite);
            this.inviteImage = (ImageView) itemView.findViewById(R.id.img_invite);
            InviteAdapter.this.shareIcon = (ImageView) itemView.findViewById(R.id.share_icon);
            InviteAdapter.this.msgCopyIcon = (ImageView) itemView.findViewById(R.id.msg_copy);
            InviteAdapter.this.copyMsgIcon = (ImageView) itemView.findViewById(R.id.cpy_msg_icon);
            InviteAdapter.this.copyContactIcon = (ImageView) itemView.findViewById(R.id.cpy_contact_icon);
            InviteAdapter.this.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // uri stays null if the insert fails, and the share intent is still sent with
                    // a null stream extra.
                    Uri uri = null;
                    try {
                        // insertImage writes the invite drawable into the media store again on
                        // each tap; if it returns null, Uri.parse throws NullPointerException,
                        // which the empty catch swallows.
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(InviteAdapter.this.context.getContentResolver(), BitmapFactory.decodeResource(InviteAdapter.this.context.getResources(), R.drawable.invite), null, null));
                    } catch (NullPointerException e) {
                    }
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // The text extra is the tapped item's message, looked up at tap time.
                    share.putExtra(Intent.EXTRA_TEXT, InviteAdapter.this.items.get(InviteViewHolder.this.getAdapterPosition()).message);
                    // This second setType replaces "image/png", so the intent goes out typed as
                    // plain text while still carrying the image stream.
                    share.setType("text/plain");
                    // The intent is started directly with no chooser wrapped around it.
                    InviteAdapter.this.context.startActivity(share);
                }
            });
            InviteAdapter.this.copyContactIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without contact permission the tap only asks for it, and the user has to tap
                    // again after granting to reach ContactApp.
                    if (!PermissionHelper.hasContactsPermission(InviteAdapter.this.context)) {
                        PermissionHelper.requestContactsPermission(InviteAdapter.this.context);
                        return;
                    }
                    Intent intent = new Intent(InviteAdapter.this.context, ContactApp.class);
                    // The item is looked up through getAdapterPosition() at tap time, so a recycled holder sends
                    // its current entry's value.
                    intent.putExtra("msg", InviteAdapter.this.items.get(InviteViewHolder.this.getAdapterPosition()).message);
                    InviteAdapter.this.context.startActivity(intent);
                }
            });
            InviteAdapter.this.copyMsgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(InviteAdapter.this.context, CustomerDirectory.class);
                    // CustomerDirectory receives the tapped item's message under "msg", the same
                    // key ContactApp gets.
                    intent.putExtra("msg", InviteAdapter.this.items.get(InviteViewHolder.this.getAdapterPosition()).message);
                    InviteAdapter.this.context.startActivity(intent);
                }
            });
            InviteAdapter.this.msgCopyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ClipboardManager) InviteAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(InviteViewHolder.this.inviteText.getText());
                    Toast.makeText(InviteAdapter.this.context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public InviteAdapter(List<KeyValue> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invite, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(InviteViewHolder holder, final int position) {
        KeyValue keyValue = this.items.get(position);
        holder.inviteText.setText(this.items.get(position).message);
        // Glide loads imageUrl into the row's image, replacing any request still pending on the
        // recycled view.
        Glide.with(this.context).load(this.items.get(position).imageUrl).into(holder.inviteImage);
    }
}
