package com.app.page;

/** A page that shows the title it was started with. */
public interface PageTitleHost {

    /**
     * Shows the title the page was started with as its heading.
     */
    void displayTitle(String title);
}
