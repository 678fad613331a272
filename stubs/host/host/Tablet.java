/*
 * Stand-in for the tablet (a device can't be had here): Robolectric hosts the app as a landscape
 * tablet with an SD card, with the POS server stand-in listening on 127.0.0.1:9898. It launches
 * actMain as the tablet's launcher would and prints what the main screen shows. The server
 * address setting (-Dserverip=...) is stored first when given, as the settings screen stores it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ft.act.actMain;
import com.ft.ft.ftData;
import com.ft.ftmenu.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import pos.PosServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
@Config(qualifiers = "w1280dp-h800dp-land")
public class Tablet {
	public static void main(String[] args) throws Exception {
		PosServer server = PosServer.start("127.0.0.1");
		Result result = JUnitCore.runClasses(Tablet.class);
		server.stop();
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String serverIP = System.getProperty("serverip", "");
		if (!serverIP.isEmpty())
			Robolectric.buildActivity(actMain.class).create().get().getSharedPreferences("ftmenu", Context.MODE_PRIVATE)
					.edit().putString("ServerIP", serverIP).commit();
		actMain main = Robolectric.buildActivity(actMain.class).setup().get();
		ImageView cover = main.findViewById(R.id.iv_main_image);
		System.out.println("== " + main.getPackageManager().getApplicationLabel(main.getApplicationInfo()) + " ==");
		int coverId = shadowOf(cover.getDrawable()).getCreatedFromResId();
		System.out.println("cover:  " + (coverId != 0 ? main.getResources().getResourceEntryName(coverId) : ftData.sMainPicName));
		System.out.println("info:   " + ((TextView) main.findViewById(R.id.tv_main_info)).getText());
		Button set = main.findViewById(R.id.btn_main_set);
		System.out.println("button: " + set.getText() + (set.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
	}
}
