package com.app.view.base;

/** The base of the app's screens (LoadingActivity, WebActivity): a page with an id, a notify handler and a title. */
public abstract class BaseActivity extends PageIdActivity {
}
