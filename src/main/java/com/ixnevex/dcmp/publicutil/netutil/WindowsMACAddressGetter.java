/*
 * Runs getmac and joins all its output lines into one string with no separator. It then finds each
 * address of six hyphen-separated two-character groups by splitting on that pattern. Each address
 * is lower-cased and has its hyphens removed, and failures are wrapped in AppException.
 */
package com.ixnevex.dcmp.publicutil.netutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName:WindowsMACAddressGetter  Function: 针对Windows的Mac取值<br/>
 */
public class WindowsMACAddressGetter implements IMACAddressGetter {

	@Override
	public List<String> getMACAddressList() throws Exception {
		List<String> result = new ArrayList<String>();
		Process process = Runtime.getRuntime().exec("getmac");
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			String info = sb.toString();

			String[] tempArray = info.split("[0-9a-zA-Z]{2}-[0-9a-zA-Z]{2}-[0-9a-zA-Z]{2}-[0-9a-zA-Z]{2}-[0-9a-zA-Z]{2}-[0-9a-zA-Z]{2}");
			if (tempArray.length > 1) {
				int start = 0;
				// The last piece lies after the final address, so the loop stops before it.
				for (int i = 0; i < tempArray.length - 1; i++) {
					String first = tempArray[i];
					// Each piece's length plus 17, the length of one address, moves start to the
					// end of the next address; for ab00-11-22-33-44-55cd the pieces are ab and cd,
					// start becomes 19, and substring(2, 19) is the address.
					start += (first.length() + 17);
					String mac = info.substring(start - 17, start);
					mac = mac.toLowerCase();
					mac = mac.replaceAll("-", "");
					result.add(mac);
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
