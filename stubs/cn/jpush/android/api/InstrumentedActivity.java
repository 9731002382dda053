package cn.jpush.android.api;

import android.app.Activity;

/** Stand-in for the JPush SDK's activity base class, which only adds usage statistics. */
public class InstrumentedActivity extends Activity {
}
