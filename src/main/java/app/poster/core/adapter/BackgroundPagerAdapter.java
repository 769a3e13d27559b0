/*
 * Feeds a ViewPager from a list of Category groups. Each page is a PageFragment, and its arguments
 * carry that group's Background list. The group's name is the tab title. A PageFragment rebuilds
 * its three-column thumbnail grid from those arguments alone, so a page needs no adapter state
 * once it exists. A tap on a thumbnail goes to the hosting activity as a BackgroundSelectListener
 * call with the image and the pro flag.
 */
package app.poster.core.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrenia.postermaker.R;

import app.poster.core.listener.BackgroundSelectListener;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of background thumbnails for each group the server lists; the group names are the tabs. */
public class BackgroundPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Serializable so a list of these can travel in a fragment's argument Bundle and come back
     * with it when the pager's saved state rebuilds the page.
     */
    public static class Background implements Serializable {
        public final String image;
        public final boolean pro;

        public Background(String image, boolean pro) {
            this.image = image;
            this.pro = pro;
        }
    }

    public static class Category {
        public final String name;
        public final ArrayList<Background> items;

        public Category(String name, ArrayList<Background> items) {
            this.name = name;
            this.items = items;
        }
    }

    /**
     * Positions index this list directly: position 2 takes categories.get(2) for its page, its
     * title and its items.
     */
    public final ArrayList<Category> categories;

    public BackgroundPagerAdapter(FragmentManager fm, ArrayList<Category> categories) {
        // Only the page on screen is resumed; the other live pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categories = categories;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        // Only the items list goes in the Bundle, not the Category; ArrayList and Background are
        // both Serializable.
        args.putSerializable("items", categories.get(position).items);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }

    /** A grid of one group's thumbnails; a tap hands the background to the screen. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Casts back the list that getItem stored under "items"; requireArguments throws if
            // the fragment was created without arguments.
            @SuppressWarnings("unchecked")
            ArrayList<Background> items = (ArrayList<Background>) requireArguments().getSerializable("items");
            RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_background_page, container, false);
            list.setLayoutManager(new GridLayoutManager(getContext(), 3));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_background, parent, false)) { };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    Background bg = items.get(position);
                    Glide.with(holder.itemView).load(bg.image).into((ImageView) holder.itemView.findViewById(R.id.iv_bg));
                    // The pro badge shows only when bg.pro is true. Both branches set visibility,
                    // so a recycled holder never keeps the previous item's badge.
                    holder.itemView.findViewById(R.id.iv_pro).setVisibility(bg.pro ? View.VISIBLE : View.GONE);
                    // The listener captures this Background. The hosting activity must implement
                    // BackgroundSelectListener, or the cast fails on tap.
                    holder.itemView.setOnClickListener(v ->
                            ((BackgroundSelectListener) requireActivity()).onBackgroundSelected(bg.image, bg.pro));
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            });
            return list;
        }
    }
}
