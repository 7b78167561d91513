/*
 * Checks the timecode converters against fixed frame counts. The factory's converter and
 * PALConverter are tested for frame, timecode and time-unit conversions. NTSCTimeCodeConverter is
 * tested for drop-frame labels, and the static AI3TimecodeConverter methods take the rate either
 * as numerator and denominator or as a double.
 */
package com.ixnevex.dcmp.publicutil.timecodeutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnevex.dcmp.publicutil.timecodeutil.impl.NTSCTimeCodeConverter;
import com.ixnevex.dcmp.publicutil.timecodeutil.impl.PALConverter;

import org.junit.Test;

public class TimeCodeConverterTest {

	@Test
	public void factoryGivesTheConfiguredPalConverter() throws Exception {
		TimeCodeConverter converter = TimeCodeConverterFactory.getInstance();
		assertTrue(converter instanceof PALConverter);
		// At 25 fps, 90061 = 3602 × 25 + 11, and 3602 s is 1 h 0 min 2 s, which gives 01:00:02.11.
		assertEquals("01:00:02.11", converter.frame2Timecode(90061));
		assertEquals(90061, converter.timecode2FrameEx("01:00:02.11"));
		// Both lines work out to 400000 units per frame at 25 fps: 25 × 400000 = 10000000, and
		// 20000000 / 400000 = 50.
		assertEquals(10000000L, converter.frame2Nanosecond(25));
		assertEquals(50, converter.nanosecond2Frame(20000000L));
	}

	@Test
	public void ntscConverterDropsTwoFrameNumbersAMinute() throws Exception {
		NTSCTimeCodeConverter converter = new NTSCTimeCodeConverter();
		// Drop-frame labels skip frame numbers 00 and 01 at each minute that is not a multiple of
		// ten, so frame 1799 is 59.29 and frame 1800 is labelled 01:00.02.
		assertEquals("00:00:59.29", converter.frame2Timecode(1799));
		assertEquals("00:01:00.02", converter.frame2Timecode(1800));
		// Ten minutes hold 10 × 1800 − 9 × 2 = 17982 frames, and an hour holds six times that,
		// 107892.
		assertEquals("00:10:00.00", converter.frame2Timecode(17982));
		assertEquals("01:00:00.00", converter.frame2Timecode(107892));
		assertEquals(1800, converter.timecode2FrameEx("00:01:00.02"));
		assertEquals(17982, converter.timecode2FrameEx("00:10:00.00"));
	}

	@Test
	public void malformedTimeCodesAreRefused() {
		// Both strings are refused, one for having three fields and the other for using a colon
		// before the frames where the accepted form uses a dot.
		for (String timeCode : new String[] { "01:02:03", "01:02:03:04" }) {
			try {
				new PALConverter().timecode2FrameEx(timeCode);
				fail(timeCode);
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void frameToTimeCodeAtEachRate() {
		// The arguments are the frame count and the rate as numerator over denominator; at 25/1,
		// 90061 gives the same label as the PAL converter.
		assertEquals("01:00:02.11", AI3TimecodeConverter.Frame2TC(90061, 25, 1));
		assertEquals("00:01:00.00", AI3TimecodeConverter.Frame2TC(1800, 30, 1));
		assertEquals("01:00:00.00", AI3TimecodeConverter.Frame2TC(86400, 24, 1));
		assertEquals("00:00:01.00", AI3TimecodeConverter.Frame2TC(24, 24000, 1001));
		// At 50 and 60 fps the frame field follows a colon instead of a dot: 3001 = 60 × 50 + 1
		// and 3601 = 60 × 60 + 1.
		assertEquals("00:01:00:01", AI3TimecodeConverter.Frame2TC(3001, 50, 1));
		assertEquals("00:01:00:01", AI3TimecodeConverter.Frame2TC(3601, 60, 1));
		// The double overload with 29.97 gives the same drop-frame label as 30000/1001 for frame
		// 1800.
		assertEquals("00:01:00.02", AI3TimecodeConverter.Frame2TC(1800L, 29.97));
		// An unsupported rate such as 29/1 gives null rather than an exception.
		assertNull(AI3TimecodeConverter.Frame2TC(1, 29, 1));
	}

	@Test
	public void dropFrameMinuteBoundaries() {
		assertEquals("00:00:59.29", AI3TimecodeConverter.Frame2TC(1799, 30000, 1001));
		assertEquals("00:01:00.02", AI3TimecodeConverter.Frame2TC(1800, 30000, 1001));
		assertEquals("00:10:00.00", AI3TimecodeConverter.Frame2TC(17982, 30000, 1001));
		// At 60000/1001, four numbers are dropped each minute: 3599 is 59.59, 3600 is labelled
		// 01:00.04, minute two starts at 3600 + 3596 = 7196, and ten minutes hold 10 × 3600 − 9 ×
		// 4 = 35964 frames.
		assertEquals("00:00:59.59", AI3TimecodeConverter.Frame2TC(3599, 60000, 1001));
		assertEquals("00:01:00.04", AI3TimecodeConverter.Frame2TC(3600, 60000, 1001));
		assertEquals("00:02:00.04", AI3TimecodeConverter.Frame2TC(7196, 60000, 1001));
		assertEquals("00:10:00.00", AI3TimecodeConverter.Frame2TC(35964, 60000, 1001));
	}

	@Test
	public void hundredNanosecondsAndSeconds() {
		// Units are 100 ns: one frame at 25 fps lasts 0.04 s = 400000 units, and 30 frames at
		// 29.97 fps last 1.001 s = 10010000 units.
		assertEquals(400000L, AI3TimecodeConverter.Frame2l100ns(1, 25, 1));
		assertEquals(10010000L, AI3TimecodeConverter.Frame2l100ns(30, 29.97));
		assertEquals(400000L, AI3TimecodeConverter.Frame2l100ns(1, 12.0));
		assertEquals(1L, AI3TimecodeConverter.l100ns2Frame(400000, 25, 1));
		assertEquals(30L, AI3TimecodeConverter.l100ns2Frame(10010000, 29.97));
		// 36615000000 × 100 ns = 3661.5 s, which is 1 h 1 min 1 s with the half second written as
		// .50.
		assertEquals("01:01:01.50", AI3TimecodeConverter.l100ns2TC(36615000000L));
		// 12000000 × 100 ns = 1.2 s, and 0.2 s at 25 fps is frame 05.
		assertEquals("00:00:01.05", AI3TimecodeConverter.l100ns2TC(12000000L, 25));
		// 30 frames at 30000/1001 last 30 × 1001 / 30000 = 1.001 s.
		assertEquals(1.001, AI3TimecodeConverter.Frame2Second(30, 30000, 1001), 1e-9);
		assertEquals(2.0, AI3TimecodeConverter.Frame2Second(100, 50.0), 1e-9);
		assertEquals(50L, AI3TimecodeConverter.Second2Frame(2.0, 25, 1));
		// 2.0 s at 29.97 fps is 59.94 frames, and the expected 59 shows that the fraction is
		// dropped.
		assertEquals(59L, AI3TimecodeConverter.Second2Frame(2.0, 29.97));
	}
}
