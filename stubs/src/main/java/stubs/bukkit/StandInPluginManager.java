// Stand-in for the Bukkit server's plug-in manager: finds @EventHandler methods and delivers events by priority.
package stubs.bukkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class StandInPluginManager implements PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, Class<?> eventType, EventPriority priority, boolean ignoreCancelled) {
	}

	private final StandInServer server;
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	StandInPluginManager(StandInServer server) {
		this.server = server;
	}

	@Override
	public Plugin getPlugin(String name) {
		for (Plugin plugin : server.getPlugins()) {
			if (plugin.getName().equalsIgnoreCase(name)) {
				return plugin;
			}
		}
		return null;
	}

	/** Registers each @EventHandler method (public or declared by the listener's class) that takes one event. */
	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method method : methods) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			// Bukkit logs an error for an @EventHandler method with a wrong signature, where this
			// stub skips it silently. The stub also registers for a plug-in that is not enabled,
			// where Bukkit throws.
			if (annotation == null || method.isBridge() || method.getParameterCount() != 1
					|| !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				continue;
			}
			method.setAccessible(true);
			handlers.add(new Handler(plugin, listener, method, method.getParameterTypes()[0], annotation.priority(), annotation.ignoreCancelled()));
		}
	}

	/** Runs the matching handlers on the calling thread, LOWEST first; a handler's exception is reported and the rest still run. */
	@Override
	public void callEvent(Event event) {
		// Bukkit throws when an event is fired on the wrong thread for its sync or async kind, but
		// this stub checks no thread.
		List<Handler> matching = new ArrayList<>();
		for (Handler handler : handlers) {
			if (handler.eventType().isInstance(event)) {
				matching.add(handler);
			}
		}
		matching.sort(Comparator.comparing(Handler::priority));
		for (Handler handler : matching) {
			if (handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
				continue;
			}
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (InvocationTargetException e) {
				server.report("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e.getCause());
			} catch (IllegalAccessException e) {
				server.report("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e);
			}
		}
	}

	public void unregister(Plugin plugin) {
		handlers.removeIf(handler -> handler.plugin() == plugin);
	}

	public void unregister(Listener listener) {
		handlers.removeIf(handler -> handler.listener() == listener);
	}
}
