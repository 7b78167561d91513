/*
 * Runs ifconfig -a and reads its output line by line. From each line containing "ether" it takes
 * the first run of six colon-separated groups of one or two letters or digits. Each address is
 * lower-cased, each group is padded to two characters, and the groups are joined without
 * separators. Read errors are wrapped in AppException, and the reader and process are released in
 * every case.
 */
package com.ixnevex.dcmp.publicutil.netutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * ClassName:LinuxMACAddressGetter    Function: 获取Linux下的MAC地址，用于Unix类系统，也可用于Linux环境的实时调试
 */
public class LinuxMACAddressGetter implements IMACAddressGetter {

	public List<String> getMACAddressList() throws Exception {
		List<String> result = new ArrayList<String>();
		Process process = Runtime.getRuntime().exec("ifconfig -a");
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				// 例如：ether xx:xx:xx:xx:xx:xx txqueuelen 1000 (Ethernet)
				if (line.contains("ether")) {
					Pattern p = Pattern.compile("[0-9a-zA-Z]{1,2}:[0-9a-zA-Z]{1,2}:[0-9a-zA-Z]{1,2}:[0-9a-zA-Z]{1,2}:[0-9a-zA-Z]{1,2}:[0-9a-zA-Z]{1,2}");
					Matcher m = p.matcher(line);
					if (m.find()) {
						String mac = m.group(0);
						mac = mac.toLowerCase();
						// 需要去掉:并且补齐00，例如 0:55:23:0:0:1
						String[] tmp = mac.split(":");
						StringBuilder builder = new StringBuilder();
						for (String string : tmp) {
							// For example, 0:55:23:0:0:1 becomes 005523000001.
							if (string.length() < 2) {
								builder.append("0");
							}
							builder.append(string);
						}
						result.add(builder.toString());
					}
				}
			}
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			bufferedReader.close();
			process.destroy();
		}
		return result;
	}
}
