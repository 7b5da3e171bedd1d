/*
 * Inflates the settings dialog's layout once and finds its icon row, title, message and two
 * buttons by id, so a caller gets every view it needs from one inflate call and then attaches root
 * itself, for instance as a dialog's content.
 */
package app.permission.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tripnow.dings.R;

/** The views of the "go to settings" dialog (layout hl_dialog_show_permission_setting_view). */
public final class PermissionDialogBinding {

    public final View root;
    public final ViewGroup layIcons;
    public final TextView titleText;
    public final TextView messageText;
    public final View confirmButton;
    public final View cancelButton;

    private PermissionDialogBinding(View root) {
        this.root = root;
        layIcons = root.findViewById(R.id.lay_icons);
        titleText = root.findViewById(R.id.tv_title);
        messageText = root.findViewById(R.id.tv_prompt);
        confirmButton = root.findViewById(R.id.btn_confirm);
        cancelButton = root.findViewById(R.id.btn_cancel);
    }

    public static PermissionDialogBinding inflate(LayoutInflater inflater) {
        // With no parent given, the root's own layout_ attributes are not turned into layout
        // params, so whoever adds root has to supply them.
        return new PermissionDialogBinding(inflater.inflate(R.layout.hl_dialog_show_permission_setting_view, null, false));
    }
}
