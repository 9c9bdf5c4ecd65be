/*
 * Loads an external lookup library from jar files in a folder through a new class loader and
 * drives it entirely by reflection. The constructor resolves a chain of methods: a factory built
 * from the database directory yields the reader, the lookup method's return type supplies the
 * response and unwrap methods, and their return types supply the value and proxy-check methods.
 * When the debug flag is off, setup ends with a self-check lookup whose result is logged.
 * checkAddress reuses the cached Method objects. Class names, method names, messages and results
 * all come from the decoded string table.
 */
package welsara;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;

final class GeoLookup {

	protected transient Object instance;
	protected transient Method lookupMethod;
	protected transient Method responseMethod;
	protected transient Method valueMethod;
	protected transient Method unwrapMethod;
	protected transient Method isProxyMethod;

	/**
	 * Filled once by the static initializer; the rest of the class reads it by index, 0 to 14.
	 */
	private static final transient String[] strings;
	static {
		while (!GeoLookup.class.getSimpleName().endsWith("")) ;
		String[] encoded = {
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", ""
		};
		String[] decoded = new String[15];
		for (int index = 0; index < encoded.length; index++) {
			// each character is XOR-ed with a repeating five-value key
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key is picked by position, so it repeats every five characters; position 7
				// gives 7 % 5 = 2 and key 35.
				switch (pos % 5) {
					case 0:
						key = 124;
						break;
					case 1:
						key = 79;
						break;
					case 2:
						key = 35;
						break;
					case 3:
						key = 97;
						break;
					default:
						key = 107;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	public GeoLookup(
			final PluginHost plugin,
			final File libFolder,
			final File databaseDirectory) {
		boolean _debug = Placeholders.debugFlag;

		try {
			// Only files accepted by SuffixFileFilter become class path entries for the loader.
			File[] files = libFolder.listFiles(new SuffixFileFilter(this));
			if (!_debug && files == null) {
				throw new AssertionError();
			}
			URL[] URLs = new URL[files.length];
			for (int i = 0; i < files.length; ++i) {
				URLs[i] = files[i].toURI().toURL();
				if (_debug) return;
			}

			// With the plugin's own loader as parent, classes it already provides are resolved
			// there first.
			ClassLoader loader = new URLClassLoader(URLs, this.getClass().getClassLoader());

			Class<?> clazz = loader.loadClass(strings[7]);
			Object obj = clazz.getConstructor(File.class).newInstance(databaseDirectory);

			Method m = obj.getClass().getMethod(strings[3]);
			this.instance = m.invoke(obj);

			// Each later Method is found on the return type of an earlier one, so this order is
			// required; a failure part way leaves the remaining fields null, and checkAddress then
			// ends in its catch and returns its default.
			this.lookupMethod = this.instance.getClass().getMethod(strings[6], InetAddress.class);
			Class<?> clazz0 = this.lookupMethod.getReturnType();

			this.responseMethod = clazz0.getMethod(strings[4]);
			Class<?> clazz1 = this.responseMethod.getReturnType();

			this.valueMethod = clazz1.getMethod(strings[0]);

			this.unwrapMethod = clazz0.getMethod(strings[8]);
			Class<?> clazz2 = this.unwrapMethod.getReturnType();

			this.isProxyMethod = clazz2.getMethod(strings[9]);

			if (!_debug) {
				plugin.getLogger().info(strings[10]);

				String result = this.checkAddress(strings[1]);
				if (result.equals(strings[5])) {
					return;
				} else {
					plugin.getLogger().warning(strings[2]);
					return;
				}
			}

			plugin.getLogger().warning(strings[10]);
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	public final String checkAddress(String s) {
		// This default is what gets returned if any reflective call below throws.
		String s2 = strings[12];

		try {
			if (this.instance != null) {
				InetAddress addr = InetAddress.getByName(s);
				Object obj = this.lookupMethod.invoke(this.instance, addr);
				Object obj1 = this.unwrapMethod.invoke(obj);
				// A proxy-flagged address returns its own marker before the response value is
				// read.
				if ((boolean) this.isProxyMethod.invoke(obj1)) {
					s2 = strings[14];
				} else {
					Object obj2 = this.responseMethod.invoke(obj);
					String out = (String) this.valueMethod.invoke(obj2);
					// A null value from the library is replaced by a fixed table entry, so callers
					// never receive null.
					s2 = (out != null) ? out : strings[11];
				}
			} else {
				// Without a reader, every call returns the same table entry without resolving the
				// address.
				s2 = strings[13];
			}
		} catch (final Exception e) {
			// lookup failed; the fallback value is returned
		}

		return s2;
	}
}
