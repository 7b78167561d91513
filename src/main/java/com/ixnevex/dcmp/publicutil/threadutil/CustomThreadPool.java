/*
 * Wraps Spring's ThreadPoolTaskExecutor behind Executor and starts a new thread per task when no
 * executor has been injected. submitConcurrent bypasses the Spring wrapper and submits straight to
 * its underlying ThreadPoolExecutor.
 */
package com.ixnevex.dcmp.publicutil.threadutil;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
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
			// The Future from submit is dropped; when the Runnable is a FutureTask, as
			// ConcurrentExcutorService passes, the caller reads the result from that task itself.
			threadExecutor.getThreadPoolExecutor().submit(runnable);
		}
	}

	/** 并发执行Callable，返回的Future给出结果或异常 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Future submitConcurrent(Callable callable) {
		if (this.threadExecutor == null) {
			// Without an executor, the Callable is wrapped in a FutureTask so the caller still
			// gets a Future carrying the result or the exception.
			FutureTask future = new FutureTask(callable);
			new Thread(future).start();
			return future;
		} else {
			return threadExecutor.getThreadPoolExecutor().submit(callable);
		}
	}
}
