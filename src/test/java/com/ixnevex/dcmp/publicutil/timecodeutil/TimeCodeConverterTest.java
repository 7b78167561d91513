package com.ixnevex.dcmp.publicutil.timecodeutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnevex.dcmp.publicutil.timecodeutil.impl.PALConverter;

import org.junit.Test;

public class TimeCodeConverterTest {

	@Test
	public void factoryGivesTheConfiguredPalConverter() throws Exception {
		TimeCodeConverter converter = TimeCodeConverterFactory.getInstance();
		assertTrue(converter instanceof PALConverter);
		assertEquals("01:00:02.11", converter.frame2Timecode(90061));
		assertEquals(90061, converter.timecode2FrameEx("01:00:02.11"));
	}
}
