package com.app.activity;

/**
 * An activity that runs the file chooser of an AbstractWebView it hosts: it starts the chooser intent and hands
 * the result back to the view's onActivityForResult.
 */
public interface FileChooserActivity {
}
