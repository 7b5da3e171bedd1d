package app.manager;

import android.app.Activity;

/** An activity as AppManager keeps it in its stack (the base activity implements it). */
public interface ActivityRecord extends ActivityCallbackProvider {

    /**
     * The activity itself, for calls that need an Activity rather than this interface.
     */
    Activity getSelfContext();

    String getClassName();

    String getPageName();

    void setPageName(String pageName);

    void finish();
}
