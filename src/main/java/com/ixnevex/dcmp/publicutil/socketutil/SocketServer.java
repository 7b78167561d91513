/*
 * Runs one listening thread per configured port and hands each accepted connection to its own
 * SocketThread. startListen() loads SocketDefine and opens every listed port, caching each
 * instance by port string for later shutdown or restart. Shutting down closes and clears the
 * server socket, which breaks a blocked accept and ends the listener loop. restart shuts down and
 * then reopens on the same instance.
 */
package com.ixnevex.dcmp.publicutil.socketutil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class SocketServer {
	private volatile ServerSocket socket ;
	private SocketServer() {}
 
	private volatile boolean shutDown = false;
	
	private static Map<String,SocketServer> serverCache = new Hashtable<String,SocketServer>() ;
	
	private void startListen(final int port) throws IOException {
		// The lock is class-wide and reentrant, so restart can call this while holding it. An
		// instance whose socket is already open returns without doing anything.
		synchronized (SocketServer.class) {
			if ( socket != null ) {
				return ;
			}
			
			if ( socket == null ) {
				socket = new ServerSocket(port) ;
				System.out.println(" --- socket --- Socket侦听端口已经打开, port:" + port );
			}
		}
		
		serverCache.put(port + "", this) ;
		
		shutDown = false ;
		// 每个侦听线程只侦听自己打开的端口，重启后旧线程退出
		final ServerSocket serverSocket = socket ;
		
		Thread t = new Thread("Socket侦听线程(" + port + ")") {
			
			@Override
			public void run() {
				// The loop ends once shutDown is set or the field no longer holds the socket this
				// thread opened. Accept failures, including the one caused by close, are logged
				// before the condition is checked again.
				while ( !shutDown && socket == serverSocket ) {
					System.out.println(" --- socket --- [" + this.getName() + "]侦听端口正在侦听");
					try {
						if ( socket != null ) {
							Socket sock = serverSocket.accept() ;
							
							System.out.println(" --- socket --- [" + this.getName() + "]在端口"+port+"上侦听到客户端连接:" + "机器名[" + sock.getInetAddress().getHostName() + "]_" + "IP[" + sock.getInetAddress().getHostAddress() + "]" );
							
							SocketThread thread = new SocketThread(sock) ;
							thread.setName(this.getName()) ;
							thread.start() ;
						}else {
							break ;
						}
						
					} catch (Exception e) {
						System.out.println(" --- socket --- [" + this.getName() + "]在端口"+port+"上侦听失败"+e.getMessage() + "  " + e.getStackTrace()[0].getClassName() + "[" + e.getStackTrace()[0].getLineNumber() + "]") ;
					}
				}
			}
			
		};
		t.start() ;
	}
 
	public static void startListen() throws Exception {
		SocketDefine.initial() ;
		int [] port = SocketDefine.getDefinedPort() ;
		for ( int p :port ) {
			new SocketServer().startListen(p) ;
		} 
	}
	
	public static void shutDownServer(int port) throws IOException{
		synchronized (SocketServer.class) {
			SocketServer server = serverCache.get(port + "" )  ;
			// A server that is already shut down is left alone, so repeated calls do nothing.
			if ( server.shutDown ) {
				return  ;
			}else {
				server.shutDown = true ;
				server.socket.close() ;
				server.socket = null ;
			}
			
		}
	}
	
	public static void restart(int port) throws IOException {
		synchronized(SocketServer.class) {
			SocketServer server = serverCache.get(port + "") ;
			shutDownServer(port) ;
			server.startListen(port) ;
		}
	}
	
	public static void shutDonwAll() throws IOException {
		Iterator<String> itr = serverCache.keySet().iterator() ;
		while ( itr.hasNext()) {
			String port = itr.next() ;
			shutDownServer(Integer.parseInt(port)) ;
		}
	}
	
	public static void restartAll() throws IOException {
		Iterator<String> itr = serverCache.keySet().iterator() ;
		while ( itr.hasNext()) {
			String port = itr.next() ;
			restart(Integer.parseInt(port)) ;
		}
	}
}
