package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The drawer header's state image goes through CircleTransform, which crops to a circle. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavHeaderTest extends AppTest {

	@Test
	public void stateImageIsRequestedThroughCircleTransformWhichCropsToCircle() throws Exception {
		store("pref_negeri", "3");
		MainActivity a = start(MainActivity.class, null);
		ImageView img = a.findViewById(R.id.nav_view).findViewById(R.id.img_negeri);
		// Glide 3 keeps the view's request as its tag: thumbnail(0.5f) makes a coordinator whose
		// "full" request holds the model and the (gif/bitmap wrapped) transformation.
		Request full = (Request) field(img.getTag(), "full");
		assertEquals("http://infobencanajkm.jkm.gov.my/img/kelantan.png", field(full, "model"));
		assertTrue(field(field(full, "transformation"), "bitmapTransformation") instanceof CircleTransform);

		// The transform Glide calls, on a 40x30 opaque image: a 30x30 circle, corners transparent.
		Bitmap src = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.RED);
		Bitmap out = new CircleTransform(a).transform(new BitmapPoolAdapter(), src, 30, 30);
		assertEquals(30, out.getWidth());
		assertEquals(30, out.getHeight());
		for (int[] corner : new int[][] {{0, 0}, {29, 0}, {0, 29}, {29, 29}})
			assertEquals(0, Color.alpha(out.getPixel(corner[0], corner[1])));
		assertEquals(Color.RED, out.getPixel(15, 15));
		assertEquals(Color.RED, out.getPixel(15, 1));
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
