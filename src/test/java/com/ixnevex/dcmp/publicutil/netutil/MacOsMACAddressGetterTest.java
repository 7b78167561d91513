package com.ixnevex.dcmp.publicutil.netutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

/**
 * macOS's ifconfig -a from its stand-in in stubs/macos/ (an options line between each header and its
 * address), which the build puts first on PATH for this test; getmac's stand-in gives the same addresses.
 */
public class MacOsMACAddressGetterTest {

	@Test
	public void addressesUnderEachInterfaceHeader() throws Exception {
		List<String> addresses = MACAddressUtil.getMACList(MACAddressUtil.MACOS);
		assertFalse(addresses.isEmpty());
		assertEquals(MACAddressUtil.getMACList(MACAddressUtil.WINDOWS), addresses);
	}
}
