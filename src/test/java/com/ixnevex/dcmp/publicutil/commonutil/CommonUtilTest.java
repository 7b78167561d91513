/*
 * Checks CommonUtil's host lookups against InetAddress and its point arithmetic on boxed Longs,
 * including how a null argument yields zero instead of an exception.
 */
package com.ixnevex.dcmp.publicutil.commonutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;

public class CommonUtilTest {

	@Test
	public void hostIpAndName() throws Exception {
		assertEquals(InetAddress.getLocalHost().getHostAddress(), CommonUtil.getLocalHostIP());
		assertEquals(InetAddress.getLocalHost().getHostName(), CommonUtil.getLocalHostName());
	}

	@Test
	public void pointArithmetic() {
		// getOutPoint adds: in point 100 plus length 25 gives 125.
		assertEquals(Long.valueOf(125), CommonUtil.getOutPoint(100L, 25L));
		assertEquals(Long.valueOf(0), CommonUtil.getOutPoint(null, 25L));
		// getDuration subtracts the first from the second, 150 - 200 = -50, so the result can be
		// negative.
		assertEquals(Long.valueOf(-50), CommonUtil.getDuration(200L, 150L));
		assertEquals(Long.valueOf(0), CommonUtil.getDuration(200L, null));
		// The list's order is kept in the array.
		assertArrayEquals(new Long[] { 1L, 2L }, CommonUtil.getLongArrFormList(Arrays.asList(1L, 2L)));
	}
}
