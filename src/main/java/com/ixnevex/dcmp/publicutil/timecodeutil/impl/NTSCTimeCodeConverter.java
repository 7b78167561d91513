/*
 * Converts between frame counts and HH:MM:SS.frame time codes at 30 frames per second, using the
 * inherited FRAMEPERHOUR, FRAMEPERTENMIN and FRAMEPERMIN constants and the parent's string parsing
 * and formatting. frame2TimecodeEx splits a count into hours, ten-minute blocks and minutes, and
 * timecode2Frame adds the same units back.
 */
package com.ixnevex.dcmp.publicutil.timecodeutil.impl;

import com.ixnevex.dcmp.publicutil.timecodeutil.TimeCodeConverter.TimeCode;
import com.ixnevex.dcmp.publicutil.timecodeutil.TimeCodeConverter;

/**
 * NTSC时间码转化(30帧).
 */
public class NTSCTimeCodeConverter extends TimeCodeConverter {

	@Override
	public int timecode2FrameEx(String timeCode) throws Exception {

		TimeCode tc = this.stringToTimeCodeObject(timeCode);

		// The parser returns null for a string it rejects; that null becomes an exception carrying
		// the input string.
		if (tc == null) {
			throw new Exception("NTSCTimeCodeConverter.timecode2FrameEx 传入的字符串不是一个合法的形如HH:MM:SS.NF"
					+ "的字符串, 方法返回-1 ,字符串为" + timeCode);
		}

		return this.timecode2Frame(tc.getHour(), tc.getMinute(), tc.getSecond(),
				tc.getOverFrame());
	}

	@Override
	public String frame2Timecode(int frameNum) {

		TimeCode timeCode = this.frame2TimecodeEx(frameNum);

		return this.formatTimeCode(timeCode.getHour(), timeCode.getMinute(),
				timeCode.getSecond(), timeCode.getOverFrame());
	}

	@Override
	public TimeCode frame2TimecodeEx(int frameNum) {
		int Hour, Minute, Second, Frame;

		int nFreeFrame = frameNum % FRAMEPERHOUR;

		Hour = frameNum / FRAMEPERHOUR;

		int nTenMin = nFreeFrame / FRAMEPERTENMIN;
		nFreeFrame = nFreeFrame % FRAMEPERTENMIN;

		// The minute index is computed from the remainder less 2, and the frames left after
		// removing whole minutes give seconds and frames at a fixed 30 per second.
		int nMin = (nFreeFrame - 2) / FRAMEPERMIN;
		Minute = nMin + nTenMin * 10;

		nFreeFrame -= nMin * FRAMEPERMIN;

		Second = nFreeFrame / 30;

		Frame = nFreeFrame % 30;

		TimeCode timeCode = new TimeCode();

		timeCode.setHour(Hour);
		timeCode.setMinute(Minute);
		timeCode.setSecond(Second);
		timeCode.setOverFrame(Frame);

		return timeCode;
	}

	@Override
	public int timecode2Frame(int hour, int minute, int second, int overFrame) {
		// Minutes are split into tens and units so each part uses its own frame constant; e.g.
		// minute 23 adds 2 × FRAMEPERTENMIN plus 3 × FRAMEPERMIN.
		return hour * FRAMEPERHOUR + (minute / 10) * FRAMEPERTENMIN + (minute % 10) * FRAMEPERMIN
				+ second * 30 + overFrame;
	}
}
