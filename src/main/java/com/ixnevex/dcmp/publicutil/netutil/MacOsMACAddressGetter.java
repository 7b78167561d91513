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
	 * Expects the address on the line following an "enN:" interface header; only single-digit en
	 * interfaces are recognised.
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
				} else if (hasMac) {
					// Requires exactly two characters per group, unlike the Linux pattern.
					Pattern p = Pattern.compile("[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}:[0-9a-zA-Z]{2}");
					Matcher m = p.matcher(line);
					boolean rs = m.find();
					if (rs) {
						String mac = m.group(0);
						mac = mac.toLowerCase();
						mac = mac.replaceAll(":", "");
						result.add(mac);
					}
					// Only the one line after a header is checked; if it has no address, that
					// interface is skipped.
					hasMac = false;
				}
			}
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			bufferedReader.close();
		}
		return result;
	}
}
