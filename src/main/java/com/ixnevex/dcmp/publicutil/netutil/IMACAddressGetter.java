package com.ixnevex.dcmp.publicutil.netutil;

import java.util.List;

/**
 * 
 * ClassName:IMACAddressGetter    Function: 定义获取MAC地址的接口，用于进行非配置式获取并且可用于实时调试
 */
public interface IMACAddressGetter {

	/**
	 * 获取MAC地址
	 * @return
	 * @throws Exception
	 */
	public List<String> getMACAddressList() throws Exception;

}
