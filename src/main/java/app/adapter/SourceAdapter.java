package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.ApplyItemHolder;
import app.model.Partner;
import app.util.Logger;
import app.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for Partner rows, with text filtering through getFilter.
 */
public class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    private ApplyItemHolder.ItemCheckListener listener;

    private LayoutInflater inflater;
    private Context context;

    private ArrayList<Partner> items;
    // The full list the filter starts from, kept apart from the shown (possibly narrowed) list.
    private ArrayList<Partner> allItems;
    // What the filter last wrote into items; any other content was put there by the caller.
    private List<Partner> lastFiltered;
    // One filter serves every search, so its passes run one after another and publish in order.
    private SourceFilter filter;

    public SourceAdapter(Context context, ArrayList<Partner> items,ApplyItemHolder.ItemCheckListener listener) {

        this.items = items;
        this.allItems = new ArrayList<>(items);
        this.listener = listener;

        this.context = context;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Logger.logDebug("SourceRecyclerAdapter", "onBindViewHolder");
        ApplyItemHolder holder = (ApplyItemHolder)viewHolder;

        Partner item = items.get(i);

        holder.setData(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        return ApplyItemHolder.create(context, inflater, listener);
    }




    /**
     * The caller refills the list it handed over and calls this. A list refilled since the last
     * filter run becomes the new full list.
     */
    public void refresh() {
        if (lastFiltered == null || !lastFiltered.equals(items)) {
            allItems = new ArrayList<>(items);
        }
        notifyDataSetChanged();
    }

    public Filter getFilter()
    {

        // The filter works on the full list, so removing letters widens it.
        if (filter == null) {
            filter = new SourceFilter(this, allItems);
        }
        filter.originalItems = allItems;

       return filter;
    }

    class SourceFilter extends Filter {
        List<Partner> originalItems;
        List<Partner> filteredItems;
        SourceAdapter adapter;

        public SourceFilter(SourceAdapter adapter, List<Partner> originalItems) {
            super();
            this.adapter = adapter;
            this.originalItems = originalItems;
            this.filteredItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            // Each pass fills a new result list, so a result still being published is not touched.
            filteredItems = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // A null or empty keyword keeps every item.
            if (keyword == null || keyword.length() == 0) {
                filteredItems.addAll(originalItems);
            } else {

                // Keyword and names both get lowercasing and removeVietnameseAccents, so they
                // compare in the same form. Only the keyword is trimmed.
                keyword = Utilities.removeVietnameseAccents(keyword.toString().toLowerCase().trim());

                for (final Partner item : originalItems)
                {
                    String s = Utilities.removeVietnameseAccents(item.getDisplayName().toLowerCase());

                    // Substring match, so the keyword may appear anywhere in the name.
                    if (s.contains(keyword)) {
                        filteredItems.add(item);
                    }

                }
            }
            results.values = filteredItems;
            results.count = filteredItems.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence keyword, FilterResults results) {
            // The adapter's list is refilled in place with the results. The filter reads the full
            // list kept apart, so a later run starts from every item again.
            adapter.items.clear();
            adapter.items.addAll((List) results.values);
            adapter.lastFiltered = new ArrayList<>(adapter.items);
            adapter.notifyDataSetChanged();
        }
    }

}
