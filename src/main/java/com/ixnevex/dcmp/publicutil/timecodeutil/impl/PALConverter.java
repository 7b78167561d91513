/*
 * Converts between frame counts and HH:MM:SS.frame time codes at 25 frames per second with plain
 * arithmetic, leaving string parsing and formatting to the parent converter. timecode2Frame undoes
 * frame2TimecodeEx for any non-negative count.
 */
package com.ixnevex.dcmp.publicutil.timecodeutil.impl;

import com.ixnevex.dcmp.publicutil.timecodeutil.TimeCodeConverter.TimeCode;
import com.ixnevex.dcmp.publicutil.timecodeutil.TimeCodeConverter;

/**
 * PAL时间码转化(25帧).
 */
public class PALConverter extends TimeCodeConverter {
	
	//PAL制式帧率
	public static final int NFRAMERATE = 25;

	@Override
	public int timecode2FrameEx(String timeCode) throws Exception {

		TimeCode tc = this.stringToTimeCodeObject(timeCode);
		
		// A null from the parser means the string was not a valid time code; the input is kept in
		// the exception message.
		if (tc == null) {
			throw new Exception("PALTimeCodeConverter.timecode2FrameEx 传入的字符串不是一个合法的形如HH:MM:SS.NF"
					+ "的字符串, 方法返回-1 ,字符串为" + timeCode);
		}

		return this.timecode2Frame(tc.getHour(), tc.getMinute(), tc.getSecond(),
				tc.getOverFrame());
	}

	@Override
	public String frame2Timecode(int frameNum) {
		
		TimeCode timeCode = this.frame2TimecodeEx(frameNum);
		
		return this.formatTimeCode(timeCode.getHour() ,
				timeCode.getMinute() ,
				timeCode.getSecond(),
				timeCode.getOverFrame());
	
	}

	@Override
	public TimeCode frame2TimecodeEx(int frameNum) {
		// Each division peels off one unit; e.g. 90061 frames gives 11 frames, 3602 seconds so
		// second 2, 60 minutes so minute 0, and hour 1. Hours are not wrapped at 24.
		int overFrame = frameNum % NFRAMERATE;
		int seconds = (frameNum - overFrame) / NFRAMERATE;
		int second = seconds % 60;
		int minutes = (seconds - second) / 60;
		int minute = minutes % 60;
		int hour = (minutes - minute) / 60;
		
		TimeCode timeCode = new TimeCode();
		
		timeCode.setHour(hour);
		timeCode.setMinute(minute);
		timeCode.setSecond(second);
		timeCode.setOverFrame(overFrame);
		
		return timeCode;
		
	}

	@Override
	public int timecode2Frame(int hour, int minute, int second, int overFrame) {
		// An hour weighs 3600 × 25 = 90000 frames, so very large hour values overflow int.
		return hour * 3600 * NFRAMERATE + minute * 60 * NFRAMERATE + second * NFRAMERATE + overFrame;
	}

}
