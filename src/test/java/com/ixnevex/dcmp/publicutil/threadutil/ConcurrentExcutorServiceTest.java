/*
 * Drives ConcurrentExcutorService with marked tasks; each task sleeps 50 ms and then returns its
 * value, or throws when its value is null. GOOD holds marks a and b with values 1 and 2.
 * WITH_FAILURE puts a failing task, bad, between them, and SUM adds up every value in a result
 * map. The first test uses the service's default pool. The second gives the service a
 * CustomThreadPool over an initialized Spring ThreadPoolTaskExecutor and also submits tasks to
 * pools directly.
 */
package com.ixnevex.dcmp.publicutil.threadutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ixnevex.dcmp.publicutil.exception.AppException;
import com.ixnevex.dcmp.publicutil.threadutil.ConcurrentExcutorService.ErrorStragy;
import com.ixnevex.dcmp.publicutil.threadutil.ConcurrentExcutorService.ExcutionStragy;
import com.ixnevex.dcmp.publicutil.threadutil.ConcurrentExcutorService.MarkedCallable;
import com.ixnevex.dcmp.publicutil.threadutil.ConcurrentExcutorService.MarkedReturnMap;
import com.ixnevex.dcmp.publicutil.threadutil.ConcurrentExcutorService.ReduceProcessor;

import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class ConcurrentExcutorServiceTest {

	/**
	 * The mark is the key of the task's result in a MarkedReturnMap; a null value makes call throw
	 * IllegalStateException, which is how the failing task is made.
	 */
	private static MarkedCallable<Integer> task(String mark, final Integer value) {
		return new MarkedCallable<Integer>(mark) {
			public Integer call() throws Exception {
				Thread.sleep(50);
				if (value == null) {
					throw new IllegalStateException("task " + mark + " failed");
				}
				return value;
			}
		};
	}

	private static final MarkedCallable<?>[] GOOD = { task("a", 1), task("b", 2) };

	private static final MarkedCallable<?>[] WITH_FAILURE = { task("a", 1), task("bad", null), task("b", 2) };

	private static final ReduceProcessor<Integer> SUM = new ReduceProcessor<Integer>() {
		public Integer reduce(MarkedReturnMap<Integer> results) {
			int sum = 0;
			for (Integer value : results.values()) {
				sum += value;
			}
			return sum;
		}
	};

	@Test
	public void defaultPoolCollectsResultsByMarkAndReduces() {
		ConcurrentExcutorService service = new ConcurrentExcutorService();
		// Under TryUtilSucess with only good tasks, the sum is 1 + 2 = 3.
		assertEquals(Integer.valueOf(3), service.executeAndReduce(GOOD, SUM, new ExcutionStragy(ErrorStragy.TryUtilSucess)));
		// With no strategy given, the failing task does not stop the run: only a and b are summed,
		// so the result is still 3.
		assertEquals(Integer.valueOf(3), service.executeAndReduce(WITH_FAILURE, SUM));
		// Try3TimesAndEngnore leaves out the task that keeps failing, giving two entries and no
		// key "bad".
		MarkedReturnMap<?> results = service.execute(WITH_FAILURE, new ExcutionStragy(ErrorStragy.Try3TimesAndEngnore));
		assertEquals(2, results.size());
		assertFalse(results.containsKey("bad"));
	}

	/**
	 * A retrying strategy that never gives up would fail the test after 20 seconds instead of
	 * hanging the build.
	 */
	@Test(timeout = 20000)
	public void failingTaskThrowsUnderTheThrowingStrategies() throws Exception {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// Spring's ThreadPoolTaskExecutor has to be initialized before it accepts tasks.
		executor.initialize();
		CustomThreadPool pool = new CustomThreadPool();
		pool.setThreadExecutor(executor);
		ConcurrentExcutorService service = new ConcurrentExcutorService();
		service.setCustomThreadPool(pool);
		assertEquals(Integer.valueOf(2), service.execute(GOOD).getValueByMark("b"));
		// Each of these three strategies must end with AppException when a task always fails; fail
		// reports the strategy that did not.
		for (ErrorStragy strategy : new ErrorStragy[] { ErrorStragy.Throw, ErrorStragy.Try3TimesAndThrow, ErrorStragy.TryUtilSucess }) {
			try {
				service.execute(WITH_FAILURE, new ExcutionStragy(strategy));
				fail(strategy.name());
			} catch (AppException expected) {
			}
		}
		// The same checks run on the configured pool and on a new CustomThreadPool with no
		// executor set. A task's exception reaches the caller through Future.get, wrapped in
		// ExecutionException.
		for (CustomThreadPool each : new CustomThreadPool[] { pool, new CustomThreadPool() }) {
			assertEquals(1, each.submitConcurrent(task("a", 1)).get());
			try {
				each.submitConcurrent(task("bad", null)).get();
				fail();
			} catch (ExecutionException expected) {
			}
		}
		pool.shutdown();
	}
}
