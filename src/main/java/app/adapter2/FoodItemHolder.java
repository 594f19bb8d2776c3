/*
 * Renders one FoodItem row, with its id as the main text and its sub-food text below it. Colour,
 * size and typeface are applied on every bind, using the display settings and the app's data
 * store. create inflates the row and wraps it in a holder, and bindData casts the data and binds
 * it.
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
import app.model.FoodItem;
import app.config.DisplayConfig;

public class FoodItemHolder extends AppViewHolder {

    private TextView nameText;
    private TextView subFoodText;

    public FoodItemHolder(Context context, View rootView) {
        super(context, rootView);
        bindViews(getRootView());
        App.getInstance().getPrefs();
    }

    private void bindViews(View rootView) {
        nameText = rootView.findViewById(R.id.name);
        subFoodText = rootView.findViewById(R.id.sub_food);
    }

    private static int getLayoutId(boolean isMonitor) {
        return R.layout.adapter_item_serving;
    }

    public static FoodItemHolder create(Context context, LayoutInflater inflater, boolean isMonitor) {
        View rootView = inflater.inflate(getLayoutId(isMonitor), null);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new FoodItemHolder(context, rootView);
    }

    private void bindFood(FoodItem foodItem) {
        // Settings are loaded on each bind and are not kept in the holder.
        DisplayConfig displayPreferences = DisplayConfig.load();
        nameText.setText(foodItem.getId() + "");
        // Color.parseColor throws IllegalArgumentException when the stored value is not a colour
        // string it recognizes.
        nameText.setTextColor(Color.parseColor(displayPreferences.getTextContentColorSer()));
        subFoodText.setText(foodItem.getSubFood());

        // The stored size works as a multiplier on the base dimensions. For example, if the 35
        // dimension resolves to 70px and the value is "1.5", the name is drawn at 105px. A value
        // that is not numeric makes parseFloat throw.
        float textSize = Float.parseFloat(displayPreferences.getTextSize());
        // getDimension already returns pixels, so setting the size in PX units avoids scaling for
        // density a second time.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_35) * textSize);
        subFoodText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_15) * textSize);

        nameText.setTypeface(App.getInstance().getDataStore().getTypeface());
        subFoodText.setTypeface(App.getInstance().getDataStore().getTypeface());
    }

    public void bindData(Object data) {
        bindFood((FoodItem) data);
    }
}
