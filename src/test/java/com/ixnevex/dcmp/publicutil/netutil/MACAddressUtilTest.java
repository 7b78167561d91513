package com.ixnevex.dcmp.publicutil.netutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * Linux's ifconfig for real; Windows' getmac from its stand-in in stubs/, which the build puts first on PATH.
 */
public class MACAddressUtilTest {

	@Test
	public void thisMachinesAddressesFromIfconfigAndFromGetmac() throws Exception {
		List<String> addresses = MACAddressUtil.getMACList();
		assertFalse(addresses.isEmpty());
		for (String address : addresses) {
			// Each address is 12 lowercase hex digits without separators.
			assertTrue(address, address.matches("[0-9a-f]{12}"));
		}
		// getMacAddress gives the first entry of the list.
		assertEquals(addresses.get(0), MACAddressUtil.getMacAddress());
		assertEquals(addresses, MACAddressUtil.getMACList(MACAddressUtil.WINDOWS));
	}
}
