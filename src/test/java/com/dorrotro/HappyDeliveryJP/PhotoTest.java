/*
 * Checks the photo-album path end to end. OpenPhotoAlbum starts a pick, the picked content URI is
 * resolved through the Gallery provider registered under the media authority, and the activity
 * saves a centre-cropped square JPEG at SAVED. It then sends the path, or an empty path on
 * failure, to the native side. startGame registers the provider, makes the gallery and save
 * folders, deletes any earlier saved file and clears the log after start.
 */
package com.dorrotro.HappyDeliveryJP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	/**
	 * The activity writes the picked photo to this path, and the test reads it back to check the
	 * result.
	 */
	private static final String SAVED = "/data/data/com.dorrotro.HappyDeliveryJP/files/cache/userPhoto/myPic.jpg";
	/**
	 * Relative to the working directory; pictures written here are what Gallery serves.
	 */
	private static final File GALLERY = new File("target/gallery");
	private HappyDelivery activity;

	/** Serves the pictures in target/gallery as the gallery serves its images: a path and a stream. */
	public static class Gallery extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Every query yields one row with one DATA column: the absolute path of the file named by
		 * the URI's last segment. The row is returned whether or not that file exists.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {new File(GALLERY, uri.getLastPathSegment()).getAbsolutePath()});
			return cursor;
		}
		/**
		 * Opens the same file read-only. A missing file throws FileNotFoundException, which is how
		 * gone.png fails.
		 */
		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(GALLERY, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		/**
		 * Writes are not supported: insert returns null, and delete and update touch zero rows.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void startGame() throws IOException {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		GALLERY.mkdirs();
		new File(SAVED).getParentFile().mkdirs();
		// Deleting the old file stops an earlier run's JPEG from passing the checks.
		new File(SAVED).delete();
		activity = Game.start();
		ShadowLog.clear();
	}

	/** Opens the album, picks the named picture and waits the 100 ms before the path is sent. */
	private void pick(String name) {
		activity.OpenPhotoAlbum();
		// The picker is started for a result with request code 1. The result is fed back with that
		// same intent so it is matched to this request.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(MediaStore.Images.Media.CONTENT_TYPE, picker.intent.getType());
		assertEquals(1, picker.requestCode);

		Uri picked = Uri.parse("content://media/external/images/media/" + name);
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// Only work due within 100 ms runs, so the path must be sent no later than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void pickedPhotoIsCroppedToItsCentreAndItsPathSent() throws IOException {
		// 200x100: red sides around a blue centre square.
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(wide);
		canvas.drawColor(Color.RED);
		// Clipping to x 50..150 paints the centre 100x100 square blue and leaves a 50-pixel red
		// strip on each side.
		canvas.clipRect(50, 0, 150, 100);
		canvas.drawColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(GALLERY, "wide.png"))) {
			wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		pick("wide.png");

		// Exactly one native call, carrying the save path.
		assertEquals(Collections.singletonList("JNI_retSavePhoto(" + SAVED + ")"), Game.nativeCalls());
		byte[] jpeg = Files.readAllBytes(Paths.get(SAVED));
		// JPEG files begin with the SOI marker FF D8, so the save is JPEG although the source was
		// PNG.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The 100x100 centre square comes out as 110x110, so the crop is scaled up, not copied
		// pixel for pixel.
		assertEquals(110, saved.getWidth());
		assertEquals(110, saved.getHeight());
		// Points near both edges and at the centre of the middle row are all blue; had a red strip
		// been kept, x 2 or 107 would be red. The thresholds leave room for JPEG error.
		for (int x : new int[] {2, 55, 107}) {
			assertTrue(Color.blue(saved.getPixel(x, 55)) > 200 && Color.red(saved.getPixel(x, 55)) < 60);
		}
	}

	@Test
	public void unreadablePhotoSendsAnEmptyPathAndAToast() {
		// No gone.png exists, so opening the picked image fails.
		pick("gone.png");

		// Failure still answers the native side, with an empty path, and shows the failure toast.
		assertEquals(Collections.singletonList("JNI_retSavePhoto()"), Game.nativeCalls());
		assertEquals("사진을 불러 오는데 실패 했습니다!", ShadowToast.getTextOfLatestToast());
	}
}
