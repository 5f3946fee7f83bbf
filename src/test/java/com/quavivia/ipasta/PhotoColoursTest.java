/*
 * Checks the photo-to-recipe path: the colour engine's output on synthetic pictures, getting a
 * picture from the camera or the media store into the result screen, and picking two of the found
 * colours to search. Pictures are drawn as three horizontal colour bands, so the expected colours
 * and palette ids are known in advance. A ContentProvider registered under the media authority
 * answers the screen's media store queries. Each test starts from reset singletons in Italian.
 */
package com.quavivia.ipasta;

import static com.quavivia.ipasta.TestSupport.launch;
import static com.quavivia.ipasta.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.quavivia.scattaricetta.ScattaRicettaEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoColoursTest {

	/**
	 * These are the three band colours; the engine maps them to palette ids 1, 2 and 3.
	 */
	private static final int RED = 0xFFC0392B, GREEN = 0xFF27AE60, YELLOW = 0xFFF1C40F;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.useLanguage("it");
	}

	/** Three bands: half red, then green, then yellow, of palette colours 1, 2 and 3. */
	private static int[] bands(int w, int h) {
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++) {
			int y = i / w;
			// For h = 20, rows 0 to 9 are red, 10 to 15 green and 16 to 19 yellow; for h = 300,
			// the breaks fall at rows 150 and 240.
			px[i] = y < h / 2 ? RED : y < h * 8 / 10 ? GREEN : YELLOW;
		}
		return px;
	}

	private static File picture(File f, Bitmap.CompressFormat format) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// Quality 100 keeps the bands' colours as close as the format allows. The picture is 400
		// by 300, and the camera test expects its width to come back as 200.
		Bitmap.createBitmap(bands(400, 300), 400, 300, Bitmap.Config.ARGB_8888).compress(format, 100, out);
		out.close();
		return f;
	}

	@Test
	public void engineFindsThePlainColoursAndTheirPaletteIds() {
		ScattaRicettaEngine engine = new ScattaRicettaEngine();
		// The result holds three colours followed by their three palette ids, in the same order as
		// the bands here.
		assertArrayEquals(new int[] { RED, GREEN, YELLOW, 1, 2, 3 }, engine.doImageProcessingNDK(bands(30, 20)));
		int[] shaded = bands(30, 20);
		// Every other pixel gets one step more in each channel, so the found colours may shift but
		// the ids must not.
		for (int i = 0; i < shaded.length; i += 2)
			shaded[i] += 0x010101;
		int[] found = engine.doImageProcessingNDK(shaded);
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(found[3], found[4], found[5]));
		int[] pure = new int[10];
		Arrays.fill(pure, 0xFF0000FF);
		// A picture of a single colour gives that colour three times, each with id 8.
		assertArrayEquals(new int[] { 0xFF0000FF, 0xFF0000FF, 0xFF0000FF, 8, 8, 8 }, engine.doImageProcessingNDK(pure));
	}

	/** The device's media store: it lists the picked picture and scans the camera's file. */
	public static class Gallery extends ContentProvider {
		/**
		 * The path is static so the test can set which file the provider reports; null makes the
		 * single row's path null.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// Every call is answered with the same content Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void aPhotoFromTheCameraOrTheGalleryIsShrunkAndShown() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		ScattaricettaActivity a = launch(ScattaricettaActivity.class, new Intent().putExtra("app_path", 7));
		a.findViewById(R.id.ButtonScattafoto).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		File shot = new File(Environment.getExternalStorageDirectory(), "srtemp.jpg");

		// A cancelled camera result starts nothing.
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, new Intent());
		assertNull(shadowOf(a).getNextStartedActivity());

		picture(shot, Bitmap.CompressFormat.JPEG);
		// The returned intent is empty, so the picture is taken from srtemp.jpg in external
		// storage.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(ScattaricettaResultActivity.class.getName(), result.getComponent().getClassName());
		File saved = new File(result.getStringExtra("imagePath"));
		assertEquals(a.getFilesDir(), saved.getParentFile());
		// The 400-pixel-wide picture is saved in the app's files directory at 200 wide, and the
		// camera's file is deleted.
		assertEquals(200, android.graphics.BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertFalse(shot.exists());

		a.findViewById(R.id.ButtonCaricaFoto).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// The picked picture's path is what the provider's query returns for the Uri.
		Gallery.path = picture(new File(a.getCacheDir(), "picked.png"), Bitmap.CompressFormat.PNG).getPath();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(ScattaricettaResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The picked file is left in place, unlike the camera's.
		assertTrue(new File(Gallery.path).exists());

		// A picked picture that the media store gives no file for is left, as a cancelled pick is.
		Gallery.path = null;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static boolean tinted(View swatch, int colour) {
		// PorterDuffColorFilter compares colour and mode, so this checks for a multiply tint of
		// exactly that colour.
		return new PorterDuffColorFilter(colour, PorterDuff.Mode.MULTIPLY).equals(swatch.getBackground().getColorFilter());
	}

	@Test
	public void coloursOfThePhotoArePickedTwoAtATimeToFindRecipes() throws Exception {
		// The picture is written to the app's files directory and handed over through imagePath.
		File f = picture(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "srtemp.jpg"), Bitmap.CompressFormat.PNG);
		ScattaricettaResultActivity a = launch(ScattaricettaResultActivity.class,
				new Intent().putExtra("imagePath", f.getPath()).putExtra("app_path", 7));
		// Settling lets the screen finish its work on the picture before the swatches are read.
		settle();
		// The picture's file is gone once read, so the screen is never recreated on a turn.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
		View c1 = a.findViewById(R.id.TextViewColor01), c2 = a.findViewById(R.id.TextViewColor02), c3 = a.findViewById(R.id.TextViewColor03);
		assertEquals(View.VISIBLE, c3.getVisibility());
		// Each swatch's background is tinted with one band colour, in band order.
		assertTrue(tinted(c1, RED) && tinted(c2, GREEN) && tinted(c3, YELLOW));
		View search = a.findViewById(R.id.ButtonCercaRicettaSR);

		// Selection trace: c1 alone leaves search disabled, and adding c2 enables it. c3 then
		// replaces c2 as the second pick, and c3 again drops it, disabling search. A third c3
		// picks it back, leaving colours 1 and 3.
		c1.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.TextViewCerchio01).getVisibility());
		assertFalse(search.isEnabled());
		c2.performClick();
		assertTrue(search.isEnabled());
		c3.performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.TextViewCerchio02).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.TextViewCerchio03).getVisibility());
		c3.performClick();
		assertFalse(search.isEnabled());
		c3.performClick();

		search.performClick();
		Intent found = shadowOf(a).getNextStartedActivity();
		assertEquals(2, found.getIntExtra("mode", 0));
		// The ids and colours are passed on in pick order, as int arrays.
		assertArrayEquals(new int[] { 1, 3 }, found.getIntArrayExtra("color_ids"));
		assertArrayEquals(new int[] { RED, YELLOW }, found.getIntArrayExtra("colors"));
		RecipeListActivity list = launch(RecipeListActivity.class, found);
		assertEquals("5 RICETTE", ((TextView) list.findViewById(R.id.recipe_list_title)).getText().toString());
		// A search by two colours shows a second colour in the list title.
		assertEquals(View.VISIBLE, list.findViewById(R.id.recipe_list_title_color2).getVisibility());

		// Every pair of palette colours finds recipes, in both languages.
		for (String language : new String[] { "it", "en" }) {
			TestSupport.useLanguage(language);
			// 8 palette ids give 28 pairs, each checked in both languages; the message names the
			// failing pair.
			for (int one = 1; one <= 8; one++)
				for (int other = one + 1; other <= 8; other++)
					assertNotNull(one + "+" + other, IPastaCommons.getCommons().getRicettaModel().getRicetteByColori(new int[] { one, other }));
		}
	}
}
