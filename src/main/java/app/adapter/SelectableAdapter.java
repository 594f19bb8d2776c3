/*
 * Lists OrderItem rows in a RecyclerView through OrderViewHolder. Each holder is created with a
 * reference to this adapter, the action listener and the checkable flag fixed at construction.
 * Because holders hold the adapter, they can reach its public selectedItem field. The list is the
 * caller's, read by reference, and ids are positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.OrderViewHolder;
import app.model.OrderItem;
import app.util.Logger;

import java.util.ArrayList;

public class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<OrderItem> items;

    private OrderViewHolder.OrderActionListener listener;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Public and not assigned here, so it is null until some other code sets it.
     */
    public OrderItem selectedItem;

    /**
     * Set once by the constructor and passed to every holder, so all rows share the same checkable
     * mode.
     */
    private boolean checkable = false;

    public SelectableAdapter(Context context, ArrayList<OrderItem> items, boolean checkable, OrderViewHolder.OrderActionListener listener) {
        this.items = items;
        this.listener = listener;

        this.context = context;

        this.checkable = checkable;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an order's id changes if its index does.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // One view type for every row, so holders can be recycled between any rows.
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Logger.logDebug("ItemRecyclerAdapter", "onBindViewHolder");
        // The cast holds since onCreateViewHolder only builds OrderViewHolder.
        OrderViewHolder holder = (OrderViewHolder) viewHolder;

        OrderItem item = items.get(i);

        holder.bind(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Logger.logDebug("ItemRecyclerAdapter", "onCreateViewHolder " + checkable);

        OrderViewHolder orderViewHolder =
            OrderViewHolder.create(context, inflater, this, listener, checkable);
        return orderViewHolder;
    }



}
