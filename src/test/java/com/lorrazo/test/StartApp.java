/*
 * Runs the app's launcher screen inside Robolectric with native graphics, so that it can really be
 * drawn. The launch intent comes from the package manager, and its component class is loaded by
 * name and built with that same intent. Once background work has had time to land, the decor view
 * is drawn to a bitmap and saved as a PNG. Its shown texts are then printed as an indented tree.
 */
package com.lorrazo.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the stand-in server up, the launcher activity that the manifest names
 * built and resumed, a PNG of its window written to target/main-screen.png and its visible texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// waitFor with a constant true only idles once. The 1.5 s sleep gives background loads
		// time to answer, and the next idle runs what they posted.
		Harness.waitFor(() -> true);
		Thread.sleep(1500);
		Harness.idle();
		View root = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		// The path is relative to the working directory, and mkdirs creates target when it is
		// missing.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + cls.getName() + ", window " + root.getWidth() + "x" + root.getHeight() + " -> " + png.getAbsolutePath());
		printTexts(root, "");
	}

	/**
	 * A view that is not shown is skipped together with its whole subtree. Non-empty texts print
	 * depth first, one space deeper per level of nesting.
	 */
	private static void printTexts(View view, String indent) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + "[" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i), indent + " ");
	}
}
