/*
 * Lets a servlet fill in CustomSpringContextUtil's context at startup from the web application
 * context, when no context is held yet.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringContextInitServlet extends HttpServlet {

	public void init(ServletConfig config) throws ServletException {
		//初始化上下文类
		ApplicationContext context = CustomSpringContextUtil.getContext();
		if(context == null){
			ServletContext servletContext = config.getServletContext();
			// getRequiredWebApplicationContext throws IllegalStateException if no root web
			// application context is registered, which makes this servlet's init fail.
			new CustomSpringContextUtil().setApplicationContext(WebApplicationContextUtils
					.getRequiredWebApplicationContext(servletContext));		
		}
		super.init(config);
	}

	
}
