// Stand-in for the Bukkit server's scheduler: sync tasks on one "Server thread", async ones on a pool; a tick is 50 ms.
package stubs.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInScheduler implements BukkitScheduler {
	/**
	 * Ticks are fixed 50 ms of wall-clock time here, whereas a real server counts ticks of its
	 * game loop, which come later when the server lags.
	 */
	private static final long TICK_MILLIS = 50;

	private record Task(ScheduledFuture<?> future, boolean repeating) {
	}

	private final StandInServer server;
	private volatile Thread mainThread;
	private final ScheduledThreadPoolExecutor main = executor(1, runnable -> mainThread = thread(runnable, "Server thread"));
	private final AtomicInteger asyncCount = new AtomicInteger();
	private final ScheduledThreadPoolExecutor async = executor(4, runnable -> thread(runnable, "Async task #" + asyncCount.incrementAndGet()));
	private final Map<Plugin, List<Task>> tasks = new HashMap<>();

	StandInScheduler(StandInServer server) {
		this.server = server;
	}

	private static ScheduledThreadPoolExecutor executor(int threads, ThreadFactory factory) {
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(threads, factory);
		executor.setRemoveOnCancelPolicy(true);
		executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		return executor;
	}

	private static Thread thread(Runnable runnable, String name) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		return thread;
	}

	@Override
	public void runTask(Plugin plugin, Runnable task) {
		schedule(plugin, main, task, 0, 0);
	}

	@Override
	public void runTaskLater(Plugin plugin, Runnable task, long delayTicks) {
		schedule(plugin, main, task, delayTicks, 0);
	}

	@Override
	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		schedule(plugin, async, task, 0, 0);
	}

	@Override
	public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delayTicks) {
		schedule(plugin, async, task, delayTicks, 0);
	}

	/** A period of 0 or less runs the task once. */
	@Override
	public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delayTicks, long periodTicks) {
		schedule(plugin, async, task, delayTicks, periodTicks);
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		List<Task> cancelled;
		synchronized (tasks) {
			cancelled = tasks.remove(plugin);
		}
		if (cancelled != null) {
			cancelled.forEach(task -> task.future().cancel(false));
		}
	}

	private void schedule(Plugin plugin, ScheduledThreadPoolExecutor executor, Runnable task, long delayTicks, long periodTicks) {
		Runnable guarded = () -> {
			try {
				task.run();
			} catch (Throwable e) {
				server.report("Task of " + plugin.getName() + " failed", e);
			}
		};
		long delay = Math.max(0, delayTicks) * TICK_MILLIS;
		// scheduleAtFixedRate runs late repeats back to back to catch up, which Bukkit's
		// tick-counted timers do not do.
		ScheduledFuture<?> future = periodTicks > 0
				? executor.scheduleAtFixedRate(guarded, delay, periodTicks * TICK_MILLIS, TimeUnit.MILLISECONDS)
				: executor.schedule(guarded, delay, TimeUnit.MILLISECONDS);
		synchronized (tasks) {
			List<Task> list = tasks.computeIfAbsent(plugin, key -> new ArrayList<>());
			list.removeIf(old -> old.future().isDone());
			list.add(new Task(future, periodTicks > 0));
		}
	}

	/** Runs the call on the main thread (directly when already on it) and returns its result. */
	public <T> T onMain(Callable<T> call) {
		try {
			return Thread.currentThread() == mainThread ? call.call() : main.submit(call).get();
		} catch (ExecutionException e) {
			throw unchecked(e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (Exception e) {
			throw unchecked(e);
		}
	}

	private static RuntimeException unchecked(Throwable e) {
		if (e instanceof Error error) {
			throw error;
		}
		return e instanceof RuntimeException runtime ? runtime : new IllegalStateException(e);
	}

	/** Waits until no one-shot task (delayed ones included) is pending; false if the time ran out. */
	public boolean awaitIdle(long timeoutMillis) {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			boolean busy;
			synchronized (tasks) {
				busy = tasks.values().stream().flatMap(List::stream).anyMatch(task -> !task.repeating() && !task.future().isDone());
			}
			if (!busy) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	void shutdown() {
		for (ScheduledThreadPoolExecutor executor : List.of(main, async)) {
			executor.shutdown();
			try {
				if (!executor.awaitTermination(2, TimeUnit.SECONDS)) {
					executor.shutdownNow();
				}
			} catch (InterruptedException e) {
				executor.shutdownNow();
				Thread.currentThread().interrupt();
			}
		}
	}
}
