/*
 * Round-trips 2003 bytes of repeated text through ZlibStrategy. It checks that the output is under
 * 100 bytes and that a default java.util.zip.Inflater, which expects a zlib stream, restores every
 * byte and finishes. It also checks that uncompress returns the original bytes.
 */
package com.ixnevex.dcmp.publicutil.ziputil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.zip.Inflater;

import org.junit.Test;

public class ZlibStrategyTest {

	@Test
	public void compressesToZlibAndBack() throws Exception {
		byte[] content = new String(new char[2000]).replace('\0', 'x').concat("end").getBytes("UTF-8");
		ZipStrategy zip = new ZlibStrategy();
		byte[] compressed = zip.compress(content);
		assertTrue(compressed.length < 100);

		Inflater inflater = new Inflater();
		inflater.setInput(compressed);
		byte[] inflated = new byte[content.length];
		assertEquals(content.length, inflater.inflate(inflated));
		assertTrue(inflater.finished());
		assertArrayEquals(content, zip.uncompress(compressed));
	}
}
