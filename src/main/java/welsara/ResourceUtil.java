/*
 * Base for plugin configuration types: it keeps the plugin host and leaves the onEnable and
 * onDisable lifecycle to subclasses. Static helpers open a classpath resource and copy it into a
 * directory, creating parent folders and keeping existing files unless overwriting is requested.
 * hasEntry reports whether getObject yields a value for an id.
 */
package welsara;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

abstract class ResourceUtil implements Config {

	protected transient PluginHost plugin;
	/**
	 * When true, extractResource skips its own null check on the resource name; getResourceStream
	 * then rejects the null with IllegalArgumentException.
	 */
	protected static transient boolean skipChecks;
	private static final transient String[] messages;

	static {
		// String literals are stored XOR-encoded and decoded once on class load
		String[] arr = { "", "", "" };
		for (int n = 0; n < arr.length; n++) {
			char[] ac = arr[n].toCharArray();
			int j = 0;
			while (j < ac.length) {
				int mask;
				switch (j % 5) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 71;
					break;
				default:
					mask = 93;
					break;
				}
				ac[j] = (char) (ac[j] ^ mask);
				j++;
			}
			arr[n] = (new String(ac)).intern();
		}
		messages = arr;
	}

	public ResourceUtil(PluginHost plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns null both when no resource has that name and when opening it fails with an
	 * IOException.
	 */
	public final static InputStream getResourceStream(String name) {
		if (name == null) {
			throw new IllegalArgumentException(messages[0]);
		}
		try {
			URL url = ResourceUtil.class.getClassLoader().getResource(name);
			if (url == null) {
				return null;
			}
			URLConnection conn = url.openConnection();
			// Disabling caches makes the connection skip any cached copy of the resource.
			conn.setUseCaches(false);
			return conn.getInputStream();
		} catch (IOException ex) {
			ErrorHandler.onError();
			return null;
		}
	}

	public final static void extractResource(File destination, String resource, boolean overwrite) {
		try {
			if (destination == null) {
				throw new NullPointerException(messages[2]);
			}
			if (!skipChecks && resource == null) {
				throw new NullPointerException(messages[1]);
			}
			InputStream rsrc = getResourceStream(resource);
			if (rsrc == null) {
				return;
			}
			File target = new File(destination, resource);
			int lastSlash = resource.lastIndexOf('/');
			// For "lang/en.yml" the slash is at index 4, so the parent is destination/lang; for
			// "config.yml" the index is -1 and the parent is destination itself.
			File targetParent = new File(destination, resource.substring(0, lastSlash >= 0 ? lastSlash : 0));
			if (!targetParent.exists()) {
				targetParent.mkdirs();
			}
			if (target.exists() && !overwrite) {
				// The stream is closed by hand here because the try-with-resources below is never
				// reached.
				rsrc.close();
				return;
			}
			try (InputStream in = rsrc; OutputStream fileOutput = new FileOutputStream(target)) {
				byte[] buffer = new byte[1024];
				int ret;
				// read returns -1 at end of stream, which ends the copy.
				while ((ret = in.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, ret);
				}
			}
		} catch (Throwable ex) {
			ErrorHandler.onError();
			// Any throwable, checked ones included, is reported and then rethrown unchanged
			// without being wrapped.
			throw sneakyThrow(ex);
		}
	}

	public boolean hasEntry(String id) {
		try {
			// An IllegalArgumentException from getObject is reported and rethrown to the caller.
			return getObject(id) != null;
		} catch (IllegalArgumentException ex) {
			ErrorHandler.onError();
			throw ex;
		}
	}

	public abstract void onEnable() throws Exception;

	public abstract void onDisable() throws Exception;

	// Rethrows any throwable, including checked ones, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
