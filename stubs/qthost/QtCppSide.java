// Stand-in for the Qt C++ side, which answers KmasAppActivity's native methods: a Robolectric
// shadow whose answers come from system properties (qt.adGravity, qt.adSign, qt.babyId0..2) and
// which logs, under the tag "Qt", what Qt is told.
package qthost;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.telvolin.store.KmasAppActivity;

@Implements(KmasAppActivity.class)
public class QtCppSide extends ShadowActivity {
	@Implementation
	protected static int adGravity() {
		return Integer.getInteger("qt.adGravity", 0);
	}

	@Implementation
	protected static int adSign(String packageName) {
		return Integer.getInteger("qt.adSign", 0);
	}

	@Implementation
	protected static String adBabyIdRequest(int idStyle) {
		return System.getProperty("qt.babyId" + idStyle, "");
	}

	@Implementation
	protected static void adHeightChanged(int useHeight) {
		Log.i("Qt", "adHeightChanged " + useHeight);
	}

	@Implementation
	protected static void appOnResume() {
		Log.i("Qt", "appOnResume");
	}

	@Implementation
	protected static void appOnPause() {
		Log.i("Qt", "appOnPause");
	}
}
