/*
 * Builds one Spring context from spring-container.xml for the whole class, creates the clip table
 * through its JdbcTemplate, and runs the library's Spring helpers against it. ClipStore is the
 * bean those helpers turn into a transactional bean at run time. Its save reports whether a real
 * transaction was open during the call, and saveThenNotify passes a callback to a second thread
 * that should run only after commit. Warmup records the thread on which its load hook is called.
 * Greeter and FriendlyGreeter give the RMI test a service to call. All tests share the context,
 * the clip table and Warmup's static state.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnevex.dcmp.publicutil.systemloader.SystemLoadOn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.SimpleThreadScope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The library's Spring plug-ins in a Spring context built from spring-container.xml, over H2.
 */
public class SpringContainerTest {

	public static class ClipStore {
		/**
		 * Filled by property injection; save and saveThenNotify throw NullPointerException if it
		 * was never set.
		 */
		private JdbcTemplate jdbcTemplate;

		public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
			this.jdbcTemplate = jdbcTemplate;
		}

		@Transactional
		public boolean save(String title) {
			jdbcTemplate.update("insert into clip(title) values (?)", title);
			// This is read inside the advised call, so true means a transaction was wrapped around
			// the insert.
			return TransactionSynchronizationManager.isActualTransactionActive();
		}

		/**
		 * This method has no annotation, so calling it through the proxy after save shows whether
		 * the transaction ended with that call.
		 */
		public boolean inTransaction() {
			return TransactionSynchronizationManager.isActualTransactionActive();
		}

		/** Hands a callback to another thread, then takes a while to commit, or rolls back. */
		@Transactional
		public void saveThenNotify(final String title, final List<String> seen, final CountDownLatch done, boolean fail) throws InterruptedException {
			jdbcTemplate.update("insert into clip(title) values (?)", title);
			// The two arguments go to the helper's constructor as given; the test expects
			// runAfterTransactionCommit to run on the new thread, and only after the surrounding
			// transaction commits.
			Runnable runnable = new SpringTrasactionAspectRunnableHelper(5000, true) {
				protected void runAfterTransactionCommit() {
					// Records whether the callback runs in an actual transaction of its own and
					// how many rows hold the title; after 'dusk' commits, the test expects "true
					// 1".
					seen.add(TransactionSynchronizationManager.isActualTransactionActive() + " "
							+ jdbcTemplate.queryForObject("select count(*) from clip where title = ?", Integer.class, title));
					done.countDown();
				}
			}.makeRunable();
			// The thread starts while the transaction is still open, so the callback has to wait
			// for the outcome rather than run at once.
			new Thread(runnable).start();
			// The pause keeps the transaction open after the callback thread is already running,
			// so the commit or rollback clearly comes later.
			Thread.sleep(300);
			// An unchecked exception leaving a @Transactional method makes Spring roll back the
			// insert under its default rollback rule.
			if (fail) {
				throw new IllegalStateException("rolled back");
			}
		}
	}

	public static class Warmup implements SystemLoadOn {
		/**
		 * Copy-on-write, so the thread that calls onClassLoaderLoad and the test thread can share
		 * it without locking.
		 */
		static final List<String> threads = new CopyOnWriteArrayList<String>();

		/**
		 * Released on the first call; the test waits on it before it reads the thread list.
		 */
		static final CountDownLatch loaded = new CountDownLatch(1);

		public void onClassLoaderLoad() {
			threads.add(Thread.currentThread().getName());
			loaded.countDown();
		}
	}

	public interface Greeter {
		String greet(String name);
	}

	public static class FriendlyGreeter implements Greeter {
		public String greet(String name) {
			return "hello " + name;
		}
	}

	/** The refresh makes a transactional bean itself (earlyStore in the XML); a hang there fails the class. */
	@ClassRule
	public static final Timeout TIMEOUT = Timeout.seconds(60);

	/**
	 * Shared by all tests: created once in start and closed in stop.
	 */
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("spring-container.xml");
		// The clip table exists only from this point on, and every test inserts into this one
		// table.
		context.getBean(JdbcTemplate.class).execute("create table clip(title varchar(50))");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Test
	public void transactionalBeansAreRegisteredAtRunTime() {
		TransactionalBeanInitializeFactory factory = TransactionalBeanInitializeFactory.getInstance();
		// The bean name is used as given. The same name and class later return the same instance,
		// so the default scope acts as a singleton.
		ClipStore store = (ClipStore) factory.getNewBeanInstance("剪辑库", ClipStore.class);
		assertTrue(store.save("dawn"));
		assertFalse(store.inTransaction());
		// The row is counted through the context's own JdbcTemplate after save has returned, which
		// shows that the insert was committed.
		assertEquals(Integer.valueOf(1), context.getBean(JdbcTemplate.class).queryForObject("select count(*) from clip where title = ?", Integer.class, "dawn"));
		assertSame(store, factory.getNewBeanInstance("剪辑库", ClipStore.class));
		// With PROTOTYPE, two requests under one name give two distinct instances.
		assertNotSame(factory.getNewBeanInstance("draft", ClipStore.class, TransactionalBeanInitializeFactory.ScopeType.PROTOTYPE),
				factory.getNewBeanInstance("draft", ClipStore.class, TransactionalBeanInitializeFactory.ScopeType.PROTOTYPE));
		// GLOBAL_SESSION resolves through a scope registered as "globalSession"; a
		// SimpleThreadScope is registered under that name so the lookup works without a web
		// container.
		context.getBeanFactory().registerScope("globalSession", new SimpleThreadScope());
		assertTrue(factory.getNewBeanInstance("portletStore", ClipStore.class, TransactionalBeanInitializeFactory.ScopeType.GLOBAL_SESSION) instanceof ClipStore);
		// earlyStore is defined in the XML and made during the refresh in start.
		assertTrue(context.getBean("earlyStore") instanceof ClipStore);
	}

	@Test
	public void callbackRunsAfterTheCommitInATransactionOfItsOwn() throws Exception {
		// A bean name of its own keeps this store apart from the instances made in the other test.
		ClipStore store = (ClipStore) TransactionalBeanInitializeFactory.getInstance().getNewBeanInstance("notifyingStore", ClipStore.class);
		List<String> seen = new CopyOnWriteArrayList<String>();
		CountDownLatch done = new CountDownLatch(1);
		store.saveThenNotify("dusk", seen, done, false);
		// Waits up to five seconds. "true 1" means the callback ran in its own transaction and saw
		// the single committed 'dusk' row.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals("true 1", seen.get(0));

		CountDownLatch undone = new CountDownLatch(1);
		try {
			// With fail set, the method throws after the insert, so the transaction rolls back.
			store.saveThenNotify("night", seen, undone, true);
			fail();
		} catch (IllegalStateException expected) {
		}
		// After a rollback the callback must not run, so the latch must stay unreleased for the
		// whole second.
		assertFalse(undone.await(1, TimeUnit.SECONDS));
	}

	@Test
	public void loadOnBeansRunOnceOnTheDefaultPool() throws Exception {
		// The load hook runs on another thread, so the test waits for its first call.
		assertTrue(Warmup.loaded.await(5, TimeUnit.SECONDS));
		// A second refresh event checks that the load hooks are not run again; the sleep gives any
		// extra run time to show up in the list.
		context.publishEvent(new ContextRefreshedEvent(context));
		Thread.sleep(200);
		assertEquals(1, Warmup.threads.size());
		// The prefix shows that the call ran on the pool whose threads are named
		// defaultThreadPool-.
		assertTrue(Warmup.threads.get(0).startsWith("defaultThreadPool-"));
	}

	@Test
	public void rmiProxyReachesTheServiceExportedOnTheConfiguredPort() {
		// The registry factory's port comes from the XML; the proxy bean named greeter reaches the
		// exported FriendlyGreeter through it.
		assertEquals(8235, context.getBean(CustomRmiRegistryFactoryBean.class).getPort());
		assertEquals("hello rmi", context.getBean("greeter", Greeter.class).greet("rmi"));
	}
}
