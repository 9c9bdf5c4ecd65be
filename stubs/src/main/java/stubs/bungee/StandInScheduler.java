// Stand-in for the task scheduler of a BungeeCord proxy (TaskScheduler): runs the tasks on a ScheduledExecutorService.
package stubs.bungee;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Runs the tasks on daemon threads; an exception in a task is logged and a repeating task goes on.
 * A period of zero or less runs the task once.
 */
public final class StandInScheduler implements TaskScheduler {
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4, runnable -> {
		Thread thread = new Thread(runnable, "StandInScheduler");
		thread.setDaemon(true);
		return thread;
	});
	private final AtomicInteger ids = new AtomicInteger();
	private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
	private final Logger logger;

	StandInScheduler(Logger logger) {
		this.logger = logger;
	}

	void shutdown() {
		executor.shutdownNow();
		tasks.clear();
	}

	@Override
	public ScheduledTask runAsync(Plugin owner, Runnable task) {
		return schedule(owner, task, 0, 0, TimeUnit.MILLISECONDS);
	}

	@Override
	public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
		return schedule(owner, task, delay, 0, unit);
	}

	@Override
	public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
		Task scheduled = new Task(ids.incrementAndGet(), owner, task, period > 0);
		tasks.put(scheduled.id, scheduled);
		// Repeats run at a fixed rate on one shared pool, unlike BungeeCord, which runs each task
		// on its plug-in's executor and sleeps the period between runs.
		scheduled.future = period > 0
				? executor.scheduleAtFixedRate(scheduled::run, delay, period, unit)
				: executor.schedule(scheduled::run, delay, unit);
		return scheduled;
	}

	@Override
	public void cancel(int id) {
		Task task = tasks.get(id);
		// An unknown id is ignored in this stub, unlike BungeeCord, which rejects it with
		// IllegalArgumentException.
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public void cancel(ScheduledTask task) {
		task.cancel();
	}

	@Override
	public int cancel(Plugin owner) {
		int count = 0;
		for (Task task : tasks.values()) {
			if (task.owner == owner) {
				task.cancel();
				count++;
			}
		}
		return count;
	}

	@Override
	public Unsafe unsafe() {
		// Throws in this stub, unlike BungeeCord, which returns an Unsafe handing out the
		// plug-in's executor service.
		throw StandInProxy.unsupported();
	}

	private final class Task implements ScheduledTask {
		private final int id;
		private final Plugin owner;
		private final Runnable task;
		private final boolean repeating;
		private volatile boolean cancelled;
		private volatile Future<?> future;

		Task(int id, Plugin owner, Runnable task, boolean repeating) {
			this.id = id;
			this.owner = owner;
			this.task = task;
			this.repeating = repeating;
		}

		void run() {
			if (cancelled) {
				return;
			}
			try {
				task.run();
			} catch (Throwable e) {
				logger.log(Level.WARNING, "Task " + id + " of " + owner.getDescription().getName() + " failed", e);
			}
			if (!repeating) {
				tasks.remove(id);
			}
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public Plugin getOwner() {
			return owner;
		}

		@Override
		public Runnable getTask() {
			return task;
		}

		@Override
		public void cancel() {
			cancelled = true;
			tasks.remove(id);
			Future<?> running = future;
			if (running != null) {
				running.cancel(false);
			}
		}
	}
}
