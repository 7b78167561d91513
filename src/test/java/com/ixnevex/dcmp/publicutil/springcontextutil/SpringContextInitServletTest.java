/*
 * Starts an embedded Jetty server on a free port with a ContextLoaderListener, which builds an
 * annotation-based root web context, and a SpringContextInitServlet. It then checks that
 * CustomSpringContextUtil holds that same root context. The server is stopped in finally, so a
 * failed assertion does not leave it running.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringContextInitServletTest {

	@Test
	public void servletHandsTheRootWebContextToTheHolder() throws Exception {
		Server server = new Server(0);
		ServletContextHandler handler = new ServletContextHandler();
		handler.setInitParameter(ContextLoader.CONTEXT_CLASS_PARAM, AnnotationConfigWebApplicationContext.class.getName());
		handler.addEventListener(new ContextLoaderListener());
		ServletHolder holder = new ServletHolder(SpringContextInitServlet.class);
		// A positive init order makes Jetty initialize the servlet during start, so the holder is
		// filled before any request.
		holder.setInitOrder(1);
		handler.addServlet(holder, "/init");
		server.setHandler(handler);
		server.start();
		try {
			assertNotNull(CustomSpringContextUtil.getContext());
			assertSame(WebApplicationContextUtils.getWebApplicationContext(handler.getServletContext()), CustomSpringContextUtil.getContext());
		} finally {
			server.stop();
		}
	}
}
