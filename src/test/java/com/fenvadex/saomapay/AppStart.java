/*
 * Starts the test backend, launches MainActivity under Robolectric, and then idles the main looper
 * for about three seconds so that startup requests and callbacks can finish. It then lays out the
 * window's decor view at 480 by 800, prints every visible non-empty text, and draws the view into
 * a PNG file. The fixed wait means the output shows whatever state the screen has reached by then;
 * no condition is checked.
 */
package com.fenvadex.saomapay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the backend replacement, launches MainActivity as the host does,
 * lets it settle, prints the texts on the screen and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// There is no single condition to wait for, so this loops for three seconds of wall-clock
		// time; each waitFor(() -> true) idles the looper once and returns.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			TestSupport.waitFor(() -> true);
		}
		View root = main.getWindow().getDecorView();
		// Measured with EXACTLY specs so the view tree fills 480 by 800, the same size as the
		// bitmap below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// 图片淡入从第一次绘制开始计时：先画一次，等淡入结束再画
		root.draw(new Canvas(shot));
		SystemClock.sleep(600);
		root.draw(new Canvas(shot));
		// FileOutputStream throws FileNotFoundException if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/app-start.png");
	}

	/**
	 * Walks the tree depth first, in child order; an INVISIBLE or GONE view is skipped together
	 * with all its children, so hidden texts are not printed.
	 */
	private void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
