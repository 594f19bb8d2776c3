/*
 * Shows a caller-owned list of FoodItem rows in a RecyclerView through FoodItemHolder, using one
 * view type for all rows. Every holder is created with a false flag. The caller changes the list
 * it passed in and calls refresh, which redraws every row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.FoodItemHolder;
import app.model.FoodItem;
import app.util.Logger;

import java.util.ArrayList;

public class PlainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so the caller's edits are what refresh redraws.
     */
    private ArrayList<FoodItem> items;


    private LayoutInflater inflater;
    private Context context;

    public PlainAdapter(Context context, ArrayList<FoodItem> items) {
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
        // Ids are positions, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A single shared view type lets any holder be recycled for any row.
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Logger.logDebug("ItemRecyclerAdapter", "onBindViewHolder");
        // The cast holds because onCreateViewHolder only returns FoodItemHolder.
        FoodItemHolder holder = (FoodItemHolder)viewHolder;
        FoodItem item = items.get(i);

        holder.bindData(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Unlike the footer adapter, the flag is always false, because viewType is never looked
        // at.
        return FoodItemHolder.create(context, inflater, false);
    }



}
