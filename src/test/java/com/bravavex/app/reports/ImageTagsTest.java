/*
 * Exercises ImageService's tag storage against the shared Backend. saveTags takes an image's tags
 * as JSON and returns whether they were kept, and getPhotoTags reads them back in a ResultVO. Each
 * test uses a fresh nanoTime image id, so tags saved by other tests never show up.
 */
package com.bravavex.app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.phototag.PhotoTagInfo;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.testing.Backend;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Image tags: a photo's tags saved as the prettify screen writes them, then listed. */
@RunWith(RobolectricTestRunner.class)
public class ImageTagsTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void savedTagsAreListedInTheirOrder() {
		ImageService images = new ImageService(RuntimeEnvironment.getApplication());
		String imageId = "img-" + System.nanoTime();
		// The tags are sent out of order, seq 2 first. The listing comes back by seq, so 后门 (seq
		// 1) is at index 0 with its x 25 and y 40.
		assertTrue(images.saveTags("u1", imageId, "{\"tags\":[{\"seq\":2,\"nm\":\"前门\",\"x\":70,\"y\":20},{\"seq\":1,\"nm\":\"后门\",\"x\":25,\"y\":40}]}", 4299L));
		List<PhotoTagInfo> tags = images.getPhotoTags("u1", imageId, 4299L).getResult();
		assertEquals(2, tags.size());
		assertEquals("后门", tags.get(0).getName());
		assertEquals(25, tags.get(0).getX());
		assertEquals(40, tags.get(0).getY());
		assertEquals("前门", tags.get(1).getName());

		// saving again replaces them; an image with none lists none
		assertTrue(images.saveTags("u1", imageId, "{\"tags\":[{\"seq\":1,\"nm\":\"座位\",\"x\":50,\"y\":50}]}", 4299L));
		assertEquals(1, images.getPhotoTags("u1", imageId, 4299L).getResult().size());
		// A null city code is accepted when reading, and an image with no tags gives an empty list
		// rather than null.
		ResultVO<List<PhotoTagInfo>> none = images.getPhotoTags("u1", "img-none-" + System.nanoTime(), null);
		assertTrue(none.getResult().isEmpty());
	}

	@Test
	public void badTagsAreRefused() {
		ImageService images = new ImageService(RuntimeEnvironment.getApplication());
		String imageId = "img-" + System.nanoTime();
		// Text that is not JSON, a tag with a blank name and a null image id are each refused with
		// false.
		assertFalse(images.saveTags("u1", imageId, "not json", 4299L));
		assertFalse(images.saveTags("u1", imageId, "{\"tags\":[{\"seq\":1,\"nm\":\" \"}]}", 4299L));
		assertFalse(images.saveTags("u1", null, "{\"tags\":[]}", 4299L));
		// The refused saves left nothing stored for this image.
		assertTrue(images.getPhotoTags("u1", imageId, 4299L).getResult().isEmpty());
		// A null image id gives no ResultVO at all, unlike an id with no tags, which gives an
		// empty list.
		assertNull(images.getPhotoTags("u1", null, 4299L));
	}
}
