/*
 * Shows saved templates from a list that the caller owns, and edits that list in place. Each tile
 * is sized to the given width and height and loads its thumbnail from a file. A tap starts
 * PosterActivity with the template's background path and its text and sticker layers, passed
 * through PosterActivity's converters. The bin removes the template from the list, the database
 * and its two files, then tells emptyListener once the list is empty.
 */
package d.poster.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.main.PosterActivity;
import com.elrenia.postermaker.model.TemplateInfo;

import d.poster.core.listener.EmptyListener;
import d.poster.core.util.DatabaseHandler;

import java.io.File;
import java.util.ArrayList;

/** The saved templates as tiles of the given size: a tap opens one on the poster screen, the bin deletes it. */
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * The list is the caller's own object, not a copy: delete removes from it, so the caller sees
     * each removal too.
     */
    public final ArrayList<TemplateInfo> templates;
    public final int width, height;
    public final EmptyListener emptyListener;

    public TemplateAdapter(Context context, ArrayList<TemplateInfo> templates, int width, int height, EmptyListener emptyListener) {
        this.context = context;
        this.templates = templates;
        this.width = width;
        this.height = height;
        this.emptyListener = emptyListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View tile = LayoutInflater.from(context).inflate(R.layout.item_template, parent, false);
        // The sizes are set on the inflated params before the view is attached, so every tile
        // takes the adapter's width and height.
        tile.getLayoutParams().width = width;
        tile.getLayoutParams().height = height;
        return new RecyclerView.ViewHolder(tile) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TemplateInfo template = templates.get(position);
        Glide.with(context).load(new File(template.thumbPath)).into((ImageView) holder.itemView.findViewById(R.id.iv_template));
        // The lambda captures the template of this bind; a recycled holder is bound again with its
        // new template, so a tap opens the row now shown.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, PosterActivity.class)
                .putExtra("bg_path", template.bgPath)
                .putExtra("texts", PosterActivity.texts(template.texts))
                .putExtra("stickers", PosterActivity.stickers(template.stickers))));
        holder.itemView.findViewById(R.id.iv_delete).setOnClickListener(v -> {
            // The position is read at tap time, not taken from the bind, because earlier deletions
            // shift the rows; NO_POSITION means the row is no longer bound, and the tap is
            // ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                delete(pos);
            }
        });
    }

    /**
     * The list shrinks before notifyItemRemoved, so the count the adapter reports already matches.
     * A file that is already gone makes File.delete return false, without an exception, so the
     * rest still runs. onEmpty fires only after the last template has been removed.
     */
    public void delete(int position) {
        TemplateInfo template = templates.remove(position);
        new DatabaseHandler(context).deleteTemplate(template.id);
        new File(template.thumbPath).delete();
        new File(template.bgPath).delete();
        notifyItemRemoved(position);
        if (templates.isEmpty()) {
            emptyListener.onEmpty();
        }
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }
}
