// Stand-in for the Qt host program: it starts the app's activity and calls its static entry
// points as Qt would. Run it with: mvn -q test -Dtest=QtHost -Dqt.babyId0=... (see README).
package qthost;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.telvolin.store.KmasAppActivity;
import org.telvolin.store.KmasBabyActivity;

@RunWith(RobolectricTestRunner.class)
public class QtHost {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Robolectric.setupActivity(KmasBabyActivity.class);
		KmasAppActivity.startAd("");
		shadowOf(Looper.getMainLooper()).idle();
		KmasAppActivity.startFd("showFd");
		shadowOf(Looper.getMainLooper()).idle();
	}
}
