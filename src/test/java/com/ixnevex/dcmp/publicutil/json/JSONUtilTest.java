/*
 * Round-trips a small bean through JSONUtil, reads primitive and String arrays, looks up keys with
 * SimpleJSonUtil and lists bean properties with ClassMetaDataUtil. Dates are written in
 * DateJsonValueProcessor's default pattern unless another is given, and a JSON null for an int
 * property becomes 0, also through a subclass.
 */
package com.ixnevex.dcmp.publicutil.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnevex.dcmp.publicutil.exception.AppException;
import com.ixnevex.dcmp.publicutil.metautil.ClassMetaDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Arrays;

import org.junit.Test;

public class JSONUtilTest {

	/**
	 * Exactly three getter/setter pairs, which the metadata test expects to be listed.
	 */
	public static class Clip {
		private String title;
		private Date created;
		private int frames;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Date getCreated() {
			return created;
		}

		public void setCreated(Date created) {
			this.created = created;
		}

		public int getFrames() {
			return frames;
		}

		public void setFrames(int frames) {
			this.frames = frames;
		}
	}

	/**
	 * No members of its own, so only inherited setters serve the conversion.
	 */
	public static class LongClip extends Clip {
	}

	@Test
	public void beanToJsonWithFormattedDatesAndBack() throws Exception {
		Clip clip = new Clip();
		clip.setTitle("dawn");
		clip.setFrames(250);
		clip.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05"));
		// The default pattern gives the full date and time; the given pattern keeps only day,
		// month and year.
		assertTrue(JSONUtil.toJSONString(clip).contains("\"created\":\"2026-01-02 03:04:05\""));
		assertTrue(JSONUtil.toJSONString(clip, "dd/MM/yyyy").contains("\"created\":\"02/01/2026\""));

		// created stays null because it is absent; "frames": null yields 0 instead of an error.
		Clip back = JSONUtil.toObject("{\"title\":\"dawn\",\"frames\":null}", Clip.class);
		assertEquals("dawn", back.getTitle());
		assertEquals(0, back.getFrames());
		assertEquals(0, JSONUtil.toObject("{\"frames\":null}", LongClip.class).getFrames());
	}

	@Test
	public void primitiveArrays() {
		assertArrayEquals(new int[] { 1, 2, 3 }, JSONUtil.toObject("[1,2,3]", int[].class));
		assertArrayEquals(new String[] { "a", "b" }, JSONUtil.toObject("[\"a\",\"b\"]", String[].class));
	}

	@Test
	public void keyAccessNeedsOneObject() throws Exception {
		assertEquals("example", SimpleJSonUtil.initialJSonContext("{\"name\":\"example\"}").getObjectValueByKey("name"));
		// An int array serializes without spaces.
		assertEquals("[1,2]", SimpleJSonUtil.toJSon(new int[] { 1, 2 }));
		try {
			// The top level is an array of two objects, so key lookup has no single object and
			// throws.
			SimpleJSonUtil.initialJSonContext("[{\"a\":1},{\"a\":2}]").getObjectValueByKey("a");
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void classMetaDataListsReadWriteProperties() {
		// getClass has no setter, so only these three properties appear.
		assertEquals(new HashSet<String>(Arrays.asList("title", "created", "frames")),
				ClassMetaDataUtil.getClassMetaData(Clip.class.getName()).keySet());
		try {
			ClassMetaDataUtil.getClassMetaData("no.such.Clip");
			fail();
		} catch (AppException expected) {
		}
	}
}
