/*
 * Each thread owns its socket from start to end: it reads one request, turns any failure into
 * error text, writes the reply with no terminator and then closes the socket, which ends the
 * stream the caller is reading.
 */
package com.ixnevex.dcmp.publicutil.socketutil;

import com.ixnevex.dcmp.publicutil.fileutil.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;

/**
 * SocketServer为每个连接启动的线程：读取请求，交给SocketBeanProxy处理，写回结果后关闭连接。
 * 处理失败时写回" --- ERROR --- "加上错误信息
 */
public class SocketThread extends Thread {
	private Socket socket ;

	public SocketThread(Socket socket) {
		this.socket = socket ;
	}

	@Override
	public void run() {
		try {
			String response ;
			try {
				response = SocketBeanProxy.businessChain(readRequest()) ;
			} catch (Exception e) {
				// Unwrapping makes the text name the bean method's own exception rather than the
				// reflection wrapper; a missing method gives " --- ERROR ---
				// java.lang.NoSuchMethodException…", as SocketRpcTest expects.
				Throwable error = e instanceof InvocationTargetException ? e.getCause() : e ;
				response = " --- ERROR --- " + error ;
			}
			// 结果后面不加换行，SocketInvoker会直接按数字解析
			OutputStreamWriter outWriter = new OutputStreamWriter(socket.getOutputStream()) ;
			// Written in the platform default charset, as readRequest reads.
			outWriter.write(response) ;
			outWriter.flush() ;
		} catch (IOException e) {
			// Read failures were already caught above and became an error reply, so only getting
			// the output stream or writing ends up here.
			System.out.println(" --- socket --- [" + this.getName() + "]写回结果失败:" + e.getMessage()) ;
		} finally {
			try {
				// Runs whether or not the write succeeded; a failure to close is ignored.
				socket.close() ;
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 与SocketInvoker读取结果的方式相同：读到"\r\n"、XML完整或流结束为止
	 */
	private String readRequest() throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream())) ;
		// Reading one char at a time lets the end check run after every character.
		char [] b = new char[1] ;
		StringBuilder buffer = new StringBuilder() ;
		while( reader.read(b) != -1 ) {
			buffer.append(b) ;
			// For example "<a x='1'><b/></a>" stops at its last '>', while "<a x='1'><b>" keeps
			// reading, per FileUtilTest's isXMLEnd cases.
			if ( buffer.toString().endsWith("\r\n") || FileUtil.isXMLEnd(buffer.toString())) {
				break ;
			}
		}
		// If the stream ends first, whatever arrived is returned, possibly empty.
		return buffer.toString() ;
	}
}
