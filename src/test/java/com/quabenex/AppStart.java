/*
 * Runs the app once under Robolectric as a smoke run. setup() takes the main activity through
 * create, start and resume. Each program row's name and time are then printed, along with the add
 * button's label, and the window is drawn into a bitmap. NATIVE graphics mode is what makes draw
 * produce real pixels.
 */
package com.quabenex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on Robolectric, its Android host: starts the main screen as the launcher does,
 * prints what it shows and writes its screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Registers media for the players, as AppTestBase does before every test.
		AndroidHost.registerMedia();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quabenex");
		PanicsoundActivity main = Robolectric.buildActivity(PanicsoundActivity.class, launcher).setup().get();
		LinearLayout rows = main.findViewById(R.id.ContainerSound);
		// Program rows sit at even child indexes, as AppTestBase.row also assumes.
		for (int i = 0; i < rows.getChildCount(); i += 2) {
			View row = rows.getChildAt(i);
			System.out.println("MAIN SCREEN | " + ((TextView) row.findViewById(R.id.nameProgram)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.textTime)).getText());
		}
		System.out.println("MAIN SCREEN | [" + ((Button) main.findViewById(R.id.addPr)).getText() + "]");
		View window = main.getWindow().getDecorView();
		// Sized from the decor view, which setup() has already laid out.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The target folder must already exist; try-with-resources closes the file even if
		// compress fails.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MAIN SCREEN | screenshot: target/main-screen.png");
	}
}
