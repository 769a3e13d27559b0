/*
 * Shows each colour string of the palette resource as a tile of the constructor's width and
 * height. A tap reports that tile's colour string and position to the Listener.
 */
package app.poster.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrenia.postermaker.R;

/** The colour palette (R.array.poster_colors) as tiles of the given size. */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        void onColorSelected(String colorCode, int position);
    }

    public final String[] colors;
    public final int width, height;
    public final Listener listener;

    public ColorAdapter(Context context, int width, int height, Listener listener) {
        this.colors = context.getResources().getStringArray(R.array.poster_colors);
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        // The layout params exist because the tile was inflated against its parent; setting them
        // here gives every tile the same pixel size.
        tile.getLayoutParams().width = width;
        tile.getLayoutParams().height = height;
        return new RecyclerView.ViewHolder(tile) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so each
        // palette entry must be a colour such as "#FF0000".
        holder.itemView.findViewById(R.id.color_view).setBackgroundColor(Color.parseColor(colors[position]));
        holder.itemView.setOnClickListener(v -> listener.onColorSelected(colors[position], position));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
