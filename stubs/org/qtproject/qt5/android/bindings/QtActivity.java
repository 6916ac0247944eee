// Stand-in for the Qt framework's activity, which is not had here: a plain Activity.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
