/*
 * Shows one Partner as a labelled checkbox in a RecyclerView row. create inflates the row and
 * builds the holder, and setData binds a Partner. Ticking the box writes the partner's active flag
 * and then passes the partner to the listener given at construction.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.ipospackage.R;
import app.model.Partner;

public class ApplyItemHolder extends AppViewHolder {

    private Partner item;

    public interface ItemCheckListener {
        void onItemChecked(Partner partner);
    }

    private ItemCheckListener listener;
    private CheckBox checkBox;

    public ApplyItemHolder(Context context, View rootView, ItemCheckListener listener) {
        super(context, rootView);
        this.listener = listener;
        bindViews(getRootView());
    }

    private void bindViews(View rootView) {
        // The view with id name is used as the CheckBox, and its label shows the partner's display
        // name.
        checkBox = rootView.findViewById(R.id.name);
    }

    private static int getLayoutId() {
        return R.layout.adapter_item_apply;
    }

    public static ApplyItemHolder create(Context context, LayoutInflater inflater, ItemCheckListener listener) {
        View rootView = inflater.inflate(getLayoutId(), null);
        // Inflating with a null parent drops the layout's root params, so the row is set here to
        // full width and content height.
        rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ApplyItemHolder(context, rootView, listener);
    }

    private void bindItem(Partner item) {
        this.item = item;
        checkBox.setText(item.getDisplayName());
        // detach the previous item's listener so rebinding does not report a change
        checkBox.setOnCheckedChangeListener(null);
        // The box is checked only when active is exactly 1, so any other value shows unchecked.
        checkBox.setChecked(item.getActive() == 1);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // This changes the bound Partner object itself, so the model already holds the new
            // flag when the listener runs.
            item.setActive(isChecked ? 1 : 0);
            listener.onItemChecked(this.item);
        });
    }

    public void setData(Object data) {
        bindItem((Partner) data);
    }
}
