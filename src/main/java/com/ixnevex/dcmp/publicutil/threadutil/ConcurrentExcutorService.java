/*
 * Runs an array of marked callables concurrently and gathers their results into a map keyed by
 * each callable's mark, optionally reducing that map to one value. Each callable is wrapped in a
 * MarkedFutureTask and submitted either to the injected CustomThreadPool or, when none is set, to
 * a static pool shared by every instance. Results are then collected one task at a time, in array
 * order, under the wait timeout and error strategy of an ExcutionStragy. A reducer sees the map
 * only after every task has been collected or given up.
 */
package com.ixnevex.dcmp.publicutil.threadutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * 为了实现能统一处理并发Future问题而生
 * 功能：传入一组任务调用，根据策略集合得到结果集
 * 外加线程安全的ThreadPoolExecutor的包装
 * 
 *拥有连续处理异常的功能
 *拥有等待超时功能
 * 
 * 如果没有设置CustomThreadPool，则默认使用本ClassLoader下的全局ThreadPoolExecutor
 * 默认的ThreadPoolExecutor为
 * corePoolSize=CPU核数*4
 * maxThreadPoolSize=800
 * keep_alaveSec=3
 * RejectMode=CallerRunsPolicy
 * 
 * 
 * 模式：
 * 一组MarkedCallable被包装为MarkedFutureTask提交执行
 * MarkedReturnMap按mark保存每一个任务的结果
 * 总的结果由ReduceProcessor处理MarkedReturnMap生成
 * </pre>
 * 
 */
public class ConcurrentExcutorService {

	/**
	 * 默认缺省的线程池<br>
	 * corePoolSize=CPU核数*4<br>
	 * maxThreadPoolSize=800<br>
	 * keep_alaveSec=3<br>
	 * RejectMode=CallerRunsPolicy<br>
	 */
	private static ThreadPoolExecutor localPool = new ThreadPoolExecutor(
			Runtime.getRuntime().availableProcessors() * 4, 
			800, 3, TimeUnit.SECONDS, 
			new SynchronousQueue<Runnable>(),
			new ThreadPoolExecutor.CallerRunsPolicy());
	/** 管理者的线程池 */
	private CustomThreadPool customThreadPool;

	public void setCustomThreadPool(CustomThreadPool customThreadPool) {
		this.customThreadPool = customThreadPool;
	}

	/** 执行Operation并且收集结果返回 */
	public <ReturnType> ReturnType executeAndReduce(MarkedCallable<?>[] callables, ReduceProcessor<ReturnType> reducer, ExcutionStragy excutionStragy) {
		assert callables != null;
		// The reducer receives entries only for tasks whose result was actually collected.
		MarkedReturnMap<ReturnType> map = execute(callables, excutionStragy);
		return reducer.reduce(map);
	}

	/** 默认执行策略 */
	private static ExcutionStragy defaultStragy = new ExcutionStragy();

	/**
	 * Uses the shared defaultStragy: 3000 ms per wait, and any exception is ignored.
	 */
	public <ReturnType> ReturnType executeAndReduce(MarkedCallable<?>[] callables, ReduceProcessor<ReturnType> reducer) {
		assert callables != null;
		MarkedReturnMap<ReturnType> map = execute(callables, defaultStragy);
		return reducer.reduce(map);
	}

	/** 执行Operation得到返回列表 */
	public MarkedReturnMap execute(MarkedCallable<?>[] callables, ExcutionStragy excutionStragy) {
		// Zero is accepted; then the timed get returns only a result that is already done and
		// otherwise times out at once.
		if (excutionStragy.getOneTaskMaxWaitTimeout_ms() < 0) {
			throw new IllegalArgumentException("OneTaskMaxWaitTimeout_ms must larger than ZERO");
		}
		// The strategy object is changed in place, so a caller's instance keeps Egnore afterwards.
		if (excutionStragy.getErrorStragy() == null) {
			excutionStragy.setErrorStragy(ErrorStragy.Egnore);
		}

		List<MarkedFutureTask<?>> tasks = new ArrayList<MarkedFutureTask<?>>();

		// 将任务提交
		for (int i = 0; i < callables.length; i++) {
			// Every task is submitted before any result is awaited, so they all run while the loop
			// below waits.
			MarkedFutureTask<?> task = new MarkedFutureTask(callables[i]);
			tasks.add(task);
			if (customThreadPool != null) {
				customThreadPool.submitConcurrent(task);
			} else {
				// The shared pool has no queue: with 8 cores it keeps 32 core threads, grows to
				// 800 and drops extras after 3 idle seconds; once 800 are busy, CallerRunsPolicy
				// runs the task on this thread, so submit returns only after it finishes.
				localPool.submit(task);
			}
		}

		// 聚和任务，分析提取结果
		MarkedReturnMap markedReturn = new MarkedReturnMap();
		// Waiting is sequential in array order and each timeout starts at that task's own get, so
		// later tasks keep running while an earlier one is awaited.
		for (int i = 0; i < tasks.size(); i++) {
			boolean execute = true;
			int errorTryTime = 1;

			// A retry repeats the get() on the same task and does not run the task again. For a
			// timeout that means waiting once more; for a task that has already failed, get()
			// throws the same exception each time, so TryUtilSucess throws it at once.
			LOOP: while (execute) {

				try {
					// 取出任务
					MarkedFutureTask<?> task = tasks.get(i);
					assert task != null;
					
					// 提取结果
					Object value = null;

					// 如果传入参数为负数，就直接防御式调用带有阻塞的get方法
					if (excutionStragy.getOneTaskMaxWaitTimeout_ms() < 0) {
						value = task.get();
					} else {
						// 如果传入参数合理，就使用带有超时返回设计的get方法
						value = task.get(excutionStragy.getOneTaskMaxWaitTimeout_ms(), TimeUnit.MILLISECONDS);
					}
					// A duplicate mark overwrites the earlier task's value; a task given up under
					// an ignoring strategy leaves no entry, so getValueByMark returns null for it.
					markedReturn.addResult(task.getMark(), value);
					execute = false;

				} catch (Exception e) {
					ErrorStragy errorStragy = excutionStragy.getErrorStragy();

					// With TryUtilSucess, a timeout waits again; a task that has failed can no
					// longer succeed.
					if (errorStragy == ErrorStragy.TryUtilSucess) {
						// 一直重试直到成功
						if (e instanceof ExecutionException) {
							throw new AppException(e);
						}
					} else if (errorStragy == ErrorStragy.Throw) {
						throw new AppException(e);
					} else if (errorStragy == ErrorStragy.Try3TimesAndThrow) {
						// The counter starts at 1 and is checked before it grows, so failures one
						// to three raise it to 4 and the fourth throws; with the default 3000 ms,
						// a task that never finishes is awaited for about 12000 ms.
						if (errorTryTime > 3) {
							throw new AppException("ErrorStragy=Try3TimesAndThrow,3次尝试后依然失败,e=" + e.toString(), e);
						}
						errorTryTime++;
					} else if (errorStragy == ErrorStragy.Try3TimesAndEngnore) {
						// Counts as above, but after the fourth failure the task gets no entry and
						// the next task is collected.
						if (errorTryTime > 3) {
							break LOOP;
						}
						errorTryTime++;
					} else {
						// Egnore gives up on the first exception, whether a timeout or a failure.
						break LOOP;
					}
				}

			}
		}
		return markedReturn;
	}

	/** 执行Operation得到返回列表 */
	public MarkedReturnMap execute(MarkedCallable<?>[] callables) {
		return execute(callables, defaultStragy);
	}

	/** 关闭全局线程池 */
	public void close() {
		// The pool is static, so this stops it for every instance of this class, not only this
		// one.
		localPool.shutdown();
	}

	/** 带有mark标记的Callable */
	public static abstract class MarkedCallable<T> implements Callable<T> {
		protected String mark;

		public String getMark() {
			return mark;
		}

		public MarkedCallable(String mark) {
			this.mark = mark;
		}
	}

	/** 为了能够得到mark的FutureTask */
	public static class MarkedFutureTask<T> extends FutureTask<T> {
		private String mark;

		public String getMark() {
			return mark;
		}

		public MarkedFutureTask(MarkedCallable callable) {
			super(callable);
			// The mark is copied here; the Runnable constructor leaves it null.
			this.mark = callable.mark;
		}

		public MarkedFutureTask(Runnable runnable, T result) {
			super(runnable, result);
		}
	}

	/** 按mark保存结果的Map */
	public static class MarkedReturnMap<T> extends HashMap<String, T> {
		/**
		 * Private, but the enclosing class can reach it, so only execute fills the map; the
		 * private constructor likewise keeps creation there.
		 */
		private void addResult(String mark, T returnValue) {
			put(mark, returnValue);
		}

		public T getValueByMark(String mark) {
			return get(mark);
		}

		private MarkedReturnMap() {
		}
	}

	/**
	 * 结果处理者，将MarkedReturnMap汇总为最终结果
	 */
	public interface ReduceProcessor<T> {
		public T reduce(MarkedReturnMap<T> markedReturns);
	}

	/** 执行策略：单个任务的等待超时与错误处理策略 */
	public static class ExcutionStragy {
		/**
		 * Wait in milliseconds for each get; execute rejects negative values.
		 */
		private long oneTaskMaxWaitTimeout_ms = 3000;

		public final void setOneTaskMaxWaitTimeout_ms(long oneTaskMaxWaitTimeout_ms) {
			this.oneTaskMaxWaitTimeout_ms = oneTaskMaxWaitTimeout_ms;
		}

		private ErrorStragy errorStragy = ErrorStragy.Egnore;

		public final void setErrorStragy(ErrorStragy errorStragy) {
			this.errorStragy = errorStragy;
		}

		public final ErrorStragy getErrorStragy() {
			return errorStragy;
		}

		public final long getOneTaskMaxWaitTimeout_ms() {
			return oneTaskMaxWaitTimeout_ms;
		}

		public ExcutionStragy() {

		}

		public ExcutionStragy(long oneTaskMaxWaitTimeout_ms, ErrorStragy errorStragy) {
			this.oneTaskMaxWaitTimeout_ms = oneTaskMaxWaitTimeout_ms;
			this.errorStragy = errorStragy;
		}

		public ExcutionStragy(ErrorStragy errorStragy) {
			this.errorStragy = errorStragy;
		}
	}

	/** 错误处理策略 */
	public enum ErrorStragy {
		Egnore, TryUtilSucess, Try3TimesAndEngnore, Try3TimesAndThrow, Throw;
	}

}
