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
 * ClassName:MacOsMACAddressGetter    Function: 获取Mac OS下的MAC地址
 */
public class MacOsMACAddressGetter implements IMACAddressGetter {
	
	/**
	 * Takes the first address on the lines under an "enN:" interface header, up to the next
	 * header; only single-digit en interfaces are recognised.
	 */
	public List<String> getMACAddressList() throws Exception {
		List<String> result = new ArrayList<String>();
		Process process = Runtime.getRuntime().exec("ifconfig -a");
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

		try {
			String line = null;
			boolean hasMac = false;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.matches("en[0-9]:.*")) {
					hasMac = true;
				} else if (line.matches("\\S.*")) {
					// Another interface's header.
					hasMac = false;
				} else if (hasMac) {
					// Requires exactly two characters per group, unlike the Linux pattern.
					Pattern p = Pattern.compile("[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}");
					Matcher m = p.matcher(line);
					if (m.find()) {
						String mac = m.group(0);
						mac = mac.toLowerCase();
						mac = mac.replaceAll(":", "");
						result.add(mac);
						hasMac = false;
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
