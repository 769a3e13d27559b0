/*
 * Takes the parsed categories and builds PosterCatActivity's list in two levels: a vertical list
 * of category rows, each holding a horizontal list of that category's posters. Both levels use
 * Rows, a small adapter that inflates one layout and hands each view and its item to bind. A tap
 * on a poster calls the activity's onPosterClick with the poster's catId, postId and premium flag.
 */
package poster.app.core.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.main.PosterCatActivity;
import com.elrenia.postermaker.model.PosterCo;

import app.poster.core.task.ParseTask;
import poster.app.core.tasks.SwiperCatParseTask;

import java.util.ArrayList;
import java.util.List;

/** Binds the parsed categories to PosterCatActivity: a row of poster thumbnails under each name. */
public class SwiperCatLoadedCallback implements ParseTask.Callback<SwiperCatParseTask.Category> {
    public final PosterCatActivity activity;

    public SwiperCatLoadedCallback(PosterCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onParsed(ArrayList<SwiperCatParseTask.Category> categories) {
        // The loading dialog is dismissed before the list is built; an empty category list still
        // dismisses it and then shows no rows.
        activity.dismissLoading();
        RecyclerView list = activity.findViewById(R.id.rv_categories);
        // Each callback sets a new layout manager and adapter, so a second callback replaces the
        // earlier rows.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows<SwiperCatParseTask.Category>(categories, R.layout.item_poster_category) {
            @Override
            void bind(View row, SwiperCatParseTask.Category category) {
                ((TextView) row.findViewById(R.id.txt_cat_name)).setText(category.name);
                RecyclerView posters = row.findViewById(R.id.rv_posters);
                // Each category row gets its own horizontal manager and adapter when it is bound,
                // so a recycled row is rebuilt with its new category's posters.
                posters.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                posters.setAdapter(new Rows<PosterCo>(category.posters, R.layout.item_poster) {
                    @Override
                    void bind(View item, PosterCo poster) {
                        Glide.with(item).load(poster.thumb).into((ImageView) item.findViewById(R.id.iv_thumb));
                        // Non-premium posters set the badge to GONE, so a recycled item that
                        // showed a premium badge loses it.
                        item.findViewById(R.id.iv_premium).setVisibility(poster.premium ? View.VISIBLE : View.GONE);
                        item.setOnClickListener(v -> activity.onPosterClick(poster.catId, poster.postId, poster.premium));
                    }
                });
            }
        });
    }

    /** A list of items, each bound to a view of one layout. */
    abstract static class Rows<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The items are kept as given, not copied, and getItemCount reads their size on each call.
         */
        final List<T> items;
        final int layout;

        Rows(List<T> items, int layout) {
            this.items = items;
            this.layout = layout;
        }

        abstract void bind(View view, T item);

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; all the
            // per-item work happens in bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bind(holder.itemView, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
