/*
 * Picks a MAC address getter from the os.name system property: Windows, then Mac, otherwise the
 * Linux/Unix one. A caller can pass its own getter instead. The addresses come back sorted in
 * natural string order, and the single-address methods return the first, lexicographically
 * smallest, entry. Exceptions from the getters pass straight through to the caller.
 */
package com.ixnevex.dcmp.publicutil.netutil;

import java.util.Collections;
import java.util.List;

/**
 * 
 * ClassName:MACAddressUtil </br>
 * Function: 获取当前的操作系统上的MAC地址，当前只支持Linux、Mac和Windows<br/>
 * umx的MAC地址算法以字典排序取第一个。<br/>
 * 扩展规则是先根据系统特征获取PC上的所有MAC地址，然后进行取值<br/>
 */
public class MACAddressUtil {

	/**
	 * Windows取值器的静态实例
	 */
	public static final IMACAddressGetter WINDOWS = new WindowsMACAddressGetter();

	/**
	 * Mac取值器的静态实例
	 */
	public static final IMACAddressGetter MACOS = new MacOsMACAddressGetter();

	/**
	 * Linux及类Unix取值器的静态实例
	 */
	public static final IMACAddressGetter LINUX_UNIX = new LinuxMACAddressGetter();

	private MACAddressUtil() {
	}

	/**
	 * 获取当前操作系统名称. return 操作系统名称 例如:windows,Linux,Unix等.
	 */
	private static String getOSName() {
		// Lower-casing lets the prefix checks match regardless of case; for example, Mac OS X
		// becomes mac os x and matches mac.
		return System.getProperty("os.name").toLowerCase();
	}

	/**
	 * 获取本机的MAC地址列表
	 * @param addressGetter MAC地址取值器，为空时按操作系统选择
	 * @return MAC地址列表
	 * @throws Exception
	 */
	public static List<String> getMACList(IMACAddressGetter addressGetter) throws Exception {
		if (addressGetter == null) {
			return getMACList();
		}
		List<String> result = addressGetter.getMACAddressList();
		// Sorts the getter's list in place, so a getter must return a mutable list; the getters
		// shown return an ArrayList.
		Collections.sort(result);
		return result;
	}

	/**
	 * 获取本机的MAC地址列表
	 * @return MAC地址列表
	 * @throws Exception
	 */
	public static List<String> getMACList() throws Exception {
		String osName = getOSName();
		IMACAddressGetter addressGetter = null;
		if (osName.trim().startsWith("windows")) {
			addressGetter = new WindowsMACAddressGetter();
		} else if (osName.trim().startsWith("mac")) {
			addressGetter = new MacOsMACAddressGetter();
		} else {
			// Any name not starting with windows or mac, such as linux or sunos, falls back to the
			// ifconfig-based Linux getter.
			addressGetter = new LinuxMACAddressGetter();
		}
		List<String> result = addressGetter.getMACAddressList();
		Collections.sort(result);
		return result;
	}

	/**
	 * 获取本机的MAC地址列表中的第一个
	 * @return MAC地址
	 * @throws Exception
	 */
	public static String getMacAddress() throws Exception {
		List<String> macs = getMACList();
		if ((macs != null) && (macs.size() > 0)) {
			return macs.get(0);
		}
		// An empty string, not null, signals that no address was found.
		return "";
	}

	/**
	 * 使用指定取值器获取本机的MAC地址列表中的第一个
	 * @param addressGetter
	 * @return
	 * @throws Exception
	 */
	public static String getMacAddress(IMACAddressGetter addressGetter) throws Exception {
		List<String> macs = null;
		if (addressGetter == null) {
			macs = getMACList();
		} else {
			macs = getMACList(addressGetter);
		}
		if ((macs != null) && (macs.size() > 0)) {
			return macs.get(0);
		}
		return "";
	}
}
