/*
 * Base for holders used outside RecyclerView. A subclass inflates its row in createView and
 * registers it with setItemView, after which getItemView returns it.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norrevik.ipospackage.app.App;

public abstract class ViewHolderBase {

    private View itemView;

    /**
     * The application context must be an App, or the cast throws.
     */
    public ViewHolderBase(Context context) {
        context.getResources();
        App app = (App) context.getApplicationContext();
        app.getFrescoInitializer();
        app.getDataStore();
    }

    public View getItemView() {
        return itemView;
    }

    public ImageView setItemView(View itemView) {
        this.itemView = itemView;
        return null;
    }
}
