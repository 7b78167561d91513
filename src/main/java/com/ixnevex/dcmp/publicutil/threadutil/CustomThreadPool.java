package com.ixnevex.dcmp.publicutil.threadutil;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 对Spring的ThreadPoolTaskExecutor的封装
 * 
 * 
 */
public class CustomThreadPool implements Executor {
	private ThreadPoolTaskExecutor threadExecutor;

	public void setThreadExecutor(ThreadPoolTaskExecutor threadExecutor) {
		this.threadExecutor = threadExecutor;
	}

	@Override
	public void execute(Runnable command) {
		// Without an executor, every call starts a new, unpooled thread.
		if (this.threadExecutor == null) {
			new Thread(command).start();
		} else {
			threadExecutor.execute(command);
		}
	}

	public void shutdown() {
		if (this.threadExecutor != null) {
			threadExecutor.shutdown();
		}
	}

	/** 并发执行Runnble */
	public void submitConcurrent(Runnable runnable) {
		if (this.threadExecutor == null) {
			new Thread(runnable).start();
		} else {
			threadExecutor.getThreadPoolExecutor().submit(runnable);
		}
	}

	/** 并发执行Callable */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void submitConcurrent(Callable callable) {
		if (this.threadExecutor == null) {
			// The FutureTask here is never returned, so the Callable's result and any exception it
			// throws are lost.
			new Thread(new FutureTask(callable)).start();
		} else {
			threadExecutor.getThreadPoolExecutor().submit(callable);
		}
	}
}
