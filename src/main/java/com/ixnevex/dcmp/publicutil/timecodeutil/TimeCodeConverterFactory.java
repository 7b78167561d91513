/*
 * Lazily builds one shared TimeCodeConverter. The first getInstance call reads ai3.timecode.format
 * from ServerConfig and creates an NTSC converter for "NTSC" or a PAL one for "PAL".
 */
package com.ixnevex.dcmp.publicutil.timecodeutil;

import com.ixnevex.dcmp.publicutil.propertiesutil.ServerConfig;
import com.ixnevex.dcmp.publicutil.timecodeutil.impl.NTSCTimeCodeConverter;
import com.ixnevex.dcmp.publicutil.timecodeutil.impl.PALConverter;

public class TimeCodeConverterFactory {

	private static TimeCodeConverter timeCodeConverter;

	/**
	 * 获取时间码转换器类
	 * 
	 * @param proName 配置文件名
	 * @return TimeCodeConverter
	 */
	public static synchronized TimeCodeConverter getInstance(String proName) {
		// Only a non-null converter is kept. An unknown format or a failed read leaves it null, so
		// the next call tries again; once it is set, later proName values are ignored.
		if (timeCodeConverter == null) {
			try {
				TimeCodeConverterFactory facade = new TimeCodeConverterFactory();
				timeCodeConverter = facade.getTimeCodeConverter(proName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return timeCodeConverter;
	}

	/**
	 * 获取时间码转换器类
	 * 
	 * @return TimeCodeConverter
	 */
	public static synchronized TimeCodeConverter getInstance() {
		return getInstance("ai3_application.properties");
	}

	/**
	 * 时间码转换器种类判断
	 * 
	 * @param proName
	 * @return
	 * @throws Exception
	 */
	private TimeCodeConverter getTimeCodeConverter(String proName)
			throws Exception {
		String str = this.getFormatType(proName);
		if ("NTSC".equals(str)) {
			return new NTSCTimeCodeConverter();
		} else if ("PAL".equals(str)) {
			return new PALConverter();
		}
		return null;
	}

	/**
	 * 获取时间码格式
	 * 
	 * @param proName 配置文件名
	 * 
	 * @return String
	 */
	private String getFormatType(String proName) throws Exception {
		try {
			return ServerConfig.getValue("ai3.timecode.format");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
