/*
 * Builds Activity_Main under the market named by the system property, drains the main looper so
 * posted billing answers have run, then prints the shop state and captures the screen. It then
 * clicks the stamp button, drains the looper again and captures a second time. The market is set
 * before the activity is built so that its setup sees it.
 */
package com.privodex.BeautyBooth;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (left out of the default test run):
 * mvn -q test -Dtest=StartApp [-Dmarket=GOOGLE|NAVER|AMAZON|TSTORE|SAMSUNG|KT]
 * Prints the market, each shop row and the four order flags, and saves the edit page in target/beautybooth.png
 * and the stamp shop in target/beautybooth-shop.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// valueOf is case-sensitive and throws IllegalArgumentException for a name that is not in
		// MarketType.
		MarketValues.curMarketType = MarketValues.MarketType.valueOf(System.getProperty("market", "GOOGLE"));
		Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// Runs the tasks posted to the main looper, such as billing callbacks, so the rows and
		// flags printed below include their effects.
		ShadowLooper.idleMainLooper();
		
		System.out.println("Market: " + MarketValues.curMarketType);
		for (DecoShopUtil.StampItemInfo info : DecoShopUtil.stampItemState) {
			System.out.println("  " + info.getGroupName() + (info.getPurchaseState() ? ": owned" : ": not owned"));
		}
		System.out.println("upgrade_order " + IAPManager.upgrade_order + ", filter_order " + IAPManager.filter_order
				+ ", eye_order " + IAPManager.eye_order + ", border_order " + IAPManager.border_order);
		
		save(activity, "target/beautybooth.png");
		activity.findViewById(R.id.btn_stamp).performClick();
		ShadowLooper.idleMainLooper();
		save(activity, "target/beautybooth-shop.png");
	}
	
	/**
	 * Measures the decor view at exactly its current size, lays it out, draws it into an ARGB_8888
	 * bitmap and writes that as a lossless PNG. A zero width or height makes createBitmap throw,
	 * and a missing target folder makes the stream throw.
	 */
	private static void save(Activity_Main activity, String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getWidth(), screen.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file);
	}
}
