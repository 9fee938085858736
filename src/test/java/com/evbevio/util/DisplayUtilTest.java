/*
 * Checks DisplayUtil's conversions against the display the qualifiers give: 360x640 dp at xhdpi,
 * i.e. density 2.0 and 320 dpi.
 */
package com.evbevio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilTest {

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void convertsWithTheHostDisplay() {
		Context context = RuntimeEnvironment.getApplication();
		// At density 2.0, 10 dp is 20 px and back; the screen is 360×2 by 640×2 px with densityDpi
		// 320.
		assertEquals(20, DisplayUtil.dip2px(context, 10));
		assertEquals(10, DisplayUtil.px2dip(context, 20));
		assertEquals(2.0f, DisplayUtil.getScreenDensity(context), 0);
		assertArrayEquals(new int[] { 720, 1280, 320 }, DisplayUtil.getScreenSize(context));
		assertEquals(720, DisplayUtil.getScreenWidth(context));
		assertEquals(1280, DisplayUtil.getScreenHeight(context));
	}
}
