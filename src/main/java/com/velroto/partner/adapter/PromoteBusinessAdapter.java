/*
 * Shows promotion messages, each with an image and four actions per row. Binding sets the message
 * text and has Glide load the item's imageUrl. The actions are wired once per holder and find
 * their item by getAdapterPosition at click time. They pass the message as the "msg" extra to
 * CustomerDirectory or ContactApp, send it with a stored image through an ACTION_SEND intent, or
 * copy the shown text to the clipboard.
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
import com.velroto.partner.request.AppConfig;
import com.velroto.partner.model.NameDetails;

import java.util.List;

/**
 * Promotion rows. Every share action sends the item's message, a newline and
 * AppConfig.baseUrl.
 */
public class PromoteBusinessAdapter extends RecyclerView.Adapter<PromoteBusinessAdapter.PromoteBusinessViewHolder> {

    Context context;

    private List<NameDetails> items;

    public PromoteBusinessAdapter(List<NameDetails> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * The listeners are set here rather than in onBindViewHolder, so they are created once per
     * holder and still act on the row the holder currently shows.
     */
    public class PromoteBusinessViewHolder extends RecyclerView.ViewHolder {

        public TextView inviteText;
        public ImageView businessImage;

        private ImageView copyMessageIcon, contactIcon, shareIcon, copyTextIcon;

        public PromoteBusinessViewHolder(View itemView) {
            super(itemView);
            String userId = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE)
                    .getString("user_id", null);

            inviteText = itemView.findViewById(R.id.txt_invite);
            businessImage = itemView.findViewById(R.id.img_business);

            copyMessageIcon = itemView.findViewById(R.id.pr_cpy_msg_icon);
            contactIcon = itemView.findViewById(R.id.pr_cpy_contact_icon);
            shareIcon = itemView.findViewById(R.id.pr_share_icon);

            copyTextIcon = itemView.findViewById(R.id.copy_txt_icon);

            copyMessageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens CustomerDirectory with the message and base URL in the "msg" extra.
                    Intent intent = new Intent(context, CustomerDirectory.class);
                    intent.putExtra("msg", items.get(getAdapterPosition()).message + "\n" + AppConfig.baseUrl);
                    context.startActivity(intent);
                }
            });

            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If insertImage returns null, Uri.parse throws NullPointerException; the
                    // catch leaves uri null, so the share carries a null stream and only the text.
                    Uri uri = null;
                    try {
                        // insertImage writes a new copy of the promote drawable into the shared
                        // image store on every tap and returns its content URI as text.
                        String bitmapPath = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.promote), null, null);
                        uri = Uri.parse(bitmapPath);
                    } catch (NullPointerException ex) {
                    }
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    // The MIME type tells receiving apps to expect an image in EXTRA_STREAM
                    // alongside EXTRA_TEXT.
                    i.setType("image/png");
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                    i.putExtra(Intent.EXTRA_TEXT, items.get(getAdapterPosition()).message
                            + "\n" + AppConfig.baseUrl);
                    // startActivity throws ActivityNotFoundException if no installed app handles
                    // ACTION_SEND for this type.
                    context.startActivity(i);
                }
            });

            contactIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ContactApp with the same "msg" extra that the CustomerDirectory action
                    // builds.
                    Intent intent = new Intent(context, ContactApp.class);
                    intent.putExtra("msg", items.get(getAdapterPosition()).message + "\n" + AppConfig.baseUrl);
                    context.startActivity(intent);
                }
            });

            copyTextIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the android.content ClipboardManager, whose setText puts plain text
                    // in the primary clip.
                    ClipboardManager clipboard = (ClipboardManager)
                            context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text now in this row's view rather than reading the item, so the
                    // clipboard gets what was last bound.
                    clipboard.setText(inviteText.getText() + "\n" + AppConfig.baseUrl);
                    Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public PromoteBusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promote_business, parent, false);
        return new PromoteBusinessViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per promotion item.
        return items.size();
    }

    @Override
    public void onBindViewHolder(PromoteBusinessViewHolder holder, int position) {

        holder.inviteText.setText(items.get(position).message);
        // Glide cancels any earlier load into the same ImageView, so a recycled holder never
        // receives an old row's image late.
        Glide.with(context)
                .load(items.get(position).imageUrl)
                .into(holder.businessImage);
    }
}
