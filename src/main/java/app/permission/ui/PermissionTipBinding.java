package app.permission.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tripnow.dings.R;

/** The views of the tip shown at the top while the system asks for permissions (layout hl_dialog_permission_prompt_view). */
public final class PermissionTipBinding {

    public final View root;
    /** The card; its parent is the root LinearLayout. */
    public final View container;
    public final ViewGroup layIcons;
    public final TextView titleText;
    public final TextView messageText;

    private PermissionTipBinding(View root) {
        this.root = root;
        // Each view is looked up once here. A field is null if the layout lacks that id.
        container = root.findViewById(R.id.card_container);
        layIcons = root.findViewById(R.id.lay_icons);
        titleText = root.findViewById(R.id.tv_title);
        messageText = root.findViewById(R.id.tv_prompt);
    }

    public static PermissionTipBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's XML layout params are not applied until the view
        // is attached.
        return new PermissionTipBinding(inflater.inflate(R.layout.hl_dialog_permission_prompt_view, null, false));
    }
}
