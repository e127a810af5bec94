// Stand-in for the Android support library's ActionBar (not served here): hands on to the framework's.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar mActionBar;

    ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setTitle(int resId) {
        mActionBar.setTitle(resId);
    }
}
