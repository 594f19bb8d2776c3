/*
 * Lists SocketConnection entries in a RecyclerView, binding each through ConnectionViewHolder.
 * Every holder is created with the listener given to the constructor and with the value selectable
 * has at that moment. All rows share one view type, so any holder can be reused for any row. The
 * list is the caller's own, read by reference.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.ConnectionViewHolder;
import app.model.SocketConnection;
import app.util.Logger;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list, not a copy, so a row count read here reflects its current size.
     */
    private ArrayList<SocketConnection> items;

    /**
     * Handed to every holder at creation, so this one listener receives the callbacks of all rows.
     */
    private ConnectionViewHolder.ConnectionListener listener;

    private LayoutInflater inflater;
    private Context context;

    private String filterText = "";


    private boolean selectable = false;

    public ItemAdapter(Context context, ArrayList<SocketConnection> items, ConnectionViewHolder.ConnectionListener listener) {
        this.items = items;
        this.listener = listener;

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Positions stand in for ids, so an id follows the index, not the connection.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row reports the same default type, so holders are interchangeable across rows.
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Logger.logDebug("ItemRecyclerAdapter", "onBindViewHolder");
        // The cast holds since onCreateViewHolder only creates ConnectionViewHolder.
        ConnectionViewHolder holder = (ConnectionViewHolder)viewHolder;
        SocketConnection item = items.get(i);

        holder.bind(item);

        TextUtils.isEmpty(filterText);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Logger.logDebug("ItemRecyclerAdapter", "onCreateViewHolder " + selectable);

        // selectable is read only when a holder is created; holders built earlier keep the value
        // they were made with.
        return ConnectionViewHolder.create(context, inflater, listener, selectable);
    }



}
