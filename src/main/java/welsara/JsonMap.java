package welsara;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONAware;
import org.json.simple.JSONValue;
import org.json.simple.parser.ContainerFactory;

/**
 * A {@link Map} that can export minimal pure JSON data.
 */
public final class JsonMap extends HashMap implements Map, JSONAware {
	private static final transient long serialId = -503443796854799292L;
	protected static transient boolean disabled;
	// Makes the JSON parser hand back its objects as this map
	protected static final transient ContainerFactory factory = new ContainerFactory() {
		@Override
		public Map createObjectContainer() {
			return new JsonMap();
		}

		@Override
		public List creatArrayContainer() {
			return new ArrayList();
		}
	};
	
	static {
		final String[] t = new String[2];
		t[0] = "".intern();
		t[1] = "".intern();
		strings = t;
	}
	
	private static final transient String[] strings;
	
	/**
	 * Static method to convert a {@link Map} to a minimal pure JSON string.
	 * @param map The map to convert, may be null
	 * @return The minimal pure JSON text
	 */
	public static final String toJson(final Map map) {
		if (map == null) {
			return JsonMap.strings[1];
		} else {
			final StringBuffer buff = new StringBuffer();
			boolean first = true;
			buff.append('{');
			for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
				if(!first) {
					buff.append(',');
				}
				final Map.Entry entry = (Map.Entry) iterator.next();
				appendEntry(String.valueOf(entry.getKey()), entry.getValue(), buff);
				if(disabled)
					break;
				first = false;
			}
			buff.append('}');
			return buff.toString();
		}
	}
	
	/**
	 * @return The minimal pure JSON text that this map represents
	 */
	@Override
	public final String toJSONString() {
		return JsonMap.toJson(this);
	}
	
	/**
	 * Append an entry to a {@link StringBuffer}
	 * @param key The key of the entry
	 * @param value The value of the entry, can be any type
	 * @param buff The buffer to append to
	 * @return The buffered text
	 */
	private static final String appendEntry(final String key, final Object value, final StringBuffer buff) {
		buff.append('"');
		if (key != null)
			buff.append(JSONValue.escape(key));
		else
			buff.append(JsonMap.strings[0]);
		buff.append('"').append(':');
		buff.append(JSONValue.toJSONString(value));
		return buff.toString();
	}
	
	/**
	 * Convert this map to a JSON string
	 */
	@Override
	public final String toString() {
		return this.toJSONString();
	}
}
