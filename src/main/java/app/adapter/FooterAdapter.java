/*
 * Shows a caller-owned list of FoodItem rows in a RecyclerView, binding each row through
 * NameViewHolder. The last row gets its own view type, so its holder is built with a true flag and
 * every other holder with false. The caller changes the list it passed in and then calls refresh
 * to redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.NameViewHolder;
import app.model.FoodItem;
import app.util.Logger;

import java.util.ArrayList;

public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to its list show up here once refresh is
     * called.
     */
    private ArrayList<FoodItem> items;


    private LayoutInflater inflater;
    private Context context;

    public FooterAdapter(Context context, ArrayList<FoodItem> items) {
        this.items = items;


        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The caller refills the list it handed over and calls this to redraw it.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item that moves to another index also gets a new id.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The last row uses view type 0, every other row type 1
        if(position == items.size() - 1) {
            // With three items only position 2 returns 0; with an empty list no position is ever
            // asked for, so the -1 comparison never matches.
            return 0;
        } else {
            return 1;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Logger.logDebug("ItemRecyclerAdapter", "onBindViewHolder");
        // The cast holds because onCreateViewHolder only ever builds NameViewHolder.
        NameViewHolder holder = (NameViewHolder)viewHolder;
        FoodItem item = items.get(i);

        holder.bind(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // A view type of 0, which only the last row has, passes true to the factory; type 1 passes
        // false.
        return NameViewHolder.create(context, inflater, viewType == 0);
    }



}
