package model;

import android.view.View;

/** One row of an action sheet: what the page or the app asks to show, and what a tap on it does. */
public class ActionSheetItem {

    /**
     * No field is checked on set; any string may be null.
     */
    private String title;
    private String subtitle;
    /** Colour of the title text, as ColorUtils reads it ("#RRGGBB", "r,g,b", ...). */
    private String titleColor;
    /** Icon as an http(s) URL or base64 image data. */
    private String icon;
    /**
     * Rows are enabled unless set otherwise, and unchecked by default.
     */
    private boolean enabled = true;
    private boolean checked;
    private String key;
    private View.OnClickListener clickListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Stored as given; null clears a listener set before.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
