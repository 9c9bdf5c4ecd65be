package welsara;

// The Bukkit module that tracks the online players.
@ScanPriority(0)
abstract class AbstractModule extends TargetedModule {
	protected static transient boolean flag;
	protected static transient boolean toggle;

	public AbstractModule(PluginHost host) {
		super(host);
	}

	public abstract Object[] getTargetObjects();
}
