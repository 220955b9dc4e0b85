/*
 * Checks helpers the engine calls into. TextImage turns a string into a pixel image under each
 * line-break mode, and the other checks cover the date string, the extract path, the sound
 * player's silence and volume checks, and dp/pixel conversion. The text test measures the same
 * string with its own Paint of size 20, so its expectations follow the font's metrics instead of
 * fixed pixel counts.
 */
package com.cytara.hexagems;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;

import com.eltavan.libraryInterface.hdSoundPlayer;
import com.eltavan.libraryInterface.hdUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HelpersTest extends GameCase {

	/**
	 * Sixteen letters: enough that at size 20 they overflow 80 px while more than one fits, which
	 * the first assertion of TextBecomesAnImage checks.
	 */
	private static final String Text = "ABCDEFGHIJKLMNOP";

	private static ImageInfo Image(int lineBreak, int lineBreakMode, String text) {
		// Size 20, null font, view width 80 and a last argument of 0 stay fixed; only the break
		// flag, the mode and the text vary.
		return TextImage.createImage(text, 20, null, lineBreak, lineBreakMode, 80, 0);
	}

	private static void assertSameImage(ImageInfo expected, ImageInfo actual) {
		assertEquals(expected.width, actual.width);
		assertEquals(expected.height, actual.height);
		// Comparing whole pixel arrays means two images match only when drawn identically, not
		// merely sized alike.
		assertArrayEquals(expected.imageBuffers, actual.imageBuffers);
	}

	@Test
	public void TextBecomesAnImage() {
		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		// n is how many leading characters fit in 80 px; the expected strings for each mode are
		// cut from it.
		int n = paint.breakText(Text, true, 80, null);
		assertTrue(n > 1 && n < Text.length());

		// No break: one line, textSize + 4 high, with white drawn.
		ImageInfo whole = Image(0, 0, Text);
		Rect bounds = new Rect();
		paint.getTextBounds(Text, 0, Text.length(), bounds);
		assertEquals(bounds.width() + 4, whole.width);
		assertEquals(24, whole.height);
		assertTrue(HasColor(whole.imageBuffers, Color.WHITE));

		// Modes 0 and 1: two lines, each its own height + 4, at most viewWidth + 4 wide.
		ImageInfo two = Image(1, 1, Text);
		Rect second = new Rect();
		paint.getTextBounds(Text, 0, n, bounds);
		paint.getTextBounds(Text, n, Text.length(), second);
		// Each line adds its own bounds height plus 4, so two lines add 8 beyond the glyph
		// heights.
		assertEquals(bounds.height() + second.height() + 8, two.height);
		assertTrue(two.width <= 84);
		assertSameImage(two, Image(1, 0, Text));

		// Single lines, as the default mode draws the expected text.
		assertSameImage(Image(1, 6, Text.substring(0, n)), Image(1, 2, Text));
		assertSameImage(Image(1, 6, "..." + Text.substring(Text.length() - n + 1)), Image(1, 3, Text));
		assertSameImage(Image(1, 6, Text.substring(0, n - 1) + "..."), Image(1, 4, Text));
		assertSameImage(Image(1, 6, Text.substring(0, n - 1) + "..."), Image(1, 5, Text));

		// Nothing fits a 1 px label: modes 3 and 4 draw "..." alone.
		ImageInfo dots = TextImage.createImage("...", 20, null, 1, 6, 1, 0);
		// At 1 px no character fits, so modes 3 and 4 keep none of the text.
		assertSameImage(dots, TextImage.createImage(Text, 20, null, 1, 3, 1, 0));
		assertSameImage(dots, TextImage.createImage(Text, 20, null, 1, 4, 1, 0));
	}

	private static boolean HasColor(int[] pixels, int color) {
		for (int pixel : pixels) if (pixel == color) return true;
		return false;
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void EngineHelpers() throws Exception {
		HexaGems game = Start().get();
		assertEquals(new SimpleDateFormat("yy-MM-dd").format(new Date()), Natives.GetDate());
		// No card is mounted: the internal path.
		assertEquals("/data/data/com.cytara.hexagems/files/", hdUtil.GetExtractPath(game, "HexaGems"));

		AudioManager am = game.getSystemService(AudioManager.class);
		hdSoundPlayer player = hdSoundPlayer.GetInstance();
		// The player is not silent at a music volume of 5, and its ratio is current over maximum
		// volume. Vibrate mode or a volume of 0 each make it silent.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertFalse(player.IsSlientMode());
		assertEquals(5f / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), player.GetAudioManagerVolumeRatio(), 0);
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertTrue(player.IsSlientMode());
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		assertTrue(player.IsSlientMode());

		// 240 dpi is a factor of 1.5; both ways truncate.
		assertEquals(7, hdUtil.PixelFromDP(5, game));
		assertEquals(4, hdUtil.DPFromPixel(7, game));
	}
}
