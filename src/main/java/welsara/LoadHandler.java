package welsara;

// The handler made when the plug-in is loaded.
final class LoadHandler implements EventListener {
	protected final transient PluginHost host;

	public LoadHandler(PluginHost host) {
		this.host = host;
	}
}
