/*
 * Shows a FoodItem as a single text row in a RecyclerView. Its color, size and typeface are read
 * from the current DisplayConfig and the app's DataStore on every bind.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.config.DisplayConfig;
import app.model.FoodItem;

public class NameViewHolder extends AppViewHolder {


	// ui
	private TextView nameView;
	/**
	 * Chooses the larger base font in bindName, matching the layout that create picked for the
	 * same flag.
	 */
	private boolean isLarge = false;

	public NameViewHolder(Context context, View itemView, boolean isLarge) {
		super(context, itemView);
		this.isLarge = isLarge;
		bindViews(getRootView());
		App.getInstance().getPrefs();

	}

	private void bindViews(View root) {
		nameView = (TextView) root.findViewById(R.id.name);
	}

	private static int getLayoutRes(boolean large) {
		return large ? R.layout.adapter_item_new : R.layout.adapter_item;
	}

	public static NameViewHolder create(Context context, LayoutInflater inflater, boolean large) {
		View root = inflater.inflate(getLayoutRes(large), null);
		root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		return new NameViewHolder(context, root, large);
	}

	// UI
	private void bindName(FoodItem item) {
		DisplayConfig display = DisplayConfig.load();
		// The row shows the item's id turned into a string, not a name.
		nameView.setText(item.getId() + "");
		nameView.setTextColor(Color.parseColor(display.getTextContentColorPer()));
		// The configured text size is a scale factor stored as a string. If font_size_35 resolves
		// to 30 px and the factor is "1.5", the text is 45 px. A value that is not a number makes
		// parseFloat throw, as an invalid color string does in parseColor.
		float textSize = Float.parseFloat(display.getTextSize());
		if (isLarge) {
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_50) * textSize); // Chỉnh Font item
		} else {
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_35) * textSize);
		}
		nameView.setTypeface(dataStore.getTypeface());
	}

	public void bind(Object item) {
		bindName((FoodItem) item);
	}
}
