/*
 * Feeds MenuItem2 entries to a list-style view through ContextMenuViewHolder. A new view is built
 * only when the widget supplies none, and recycled views get their holder back from the view tag.
 * Item ids come from the items themselves, not from their positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.adapter2.ContextMenuViewHolder;
import app.model.MenuItem2;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter
{
    /**
     * Starts empty, so the count is 0 until setItems is called.
     */
    private ArrayList<MenuItem2> items = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;


    public ItemListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList<MenuItem2> items) {
        // Only the reference is swapped; nothing here tells the widget that the data changed.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the item's own, so it stays the same when the item moves in the list.
        return ((MenuItem2)getItem(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        MenuItem2 item = (MenuItem2) getItem(i);
        ContextMenuViewHolder viewHolder;
        // A null view means there is nothing to recycle, so a new holder builds one.
        if (view == null) {
            viewHolder = new ContextMenuViewHolder(this.context);
            viewHolder.createView(i, view, viewGroup, inflater);

            viewHolder.getItemView();
        } else {
            // A recycled view gives back its holder from the tag instead of building a new one.
            viewHolder = (ContextMenuViewHolder) view.getTag();
        }

        // Binding runs on both paths, so a recycled view shows the item at i and not its old one.
        viewHolder.bind(item);

        return viewHolder.getItemView();
    }


}
