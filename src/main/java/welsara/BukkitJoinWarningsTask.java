package welsara;

final class BukkitJoinWarningsTask implements Runnable {
    
    protected final transient PunishmentManager store;
    protected final transient String uuid;
    protected final transient BanLoginListener owner;
    
    BukkitJoinWarningsTask(BanLoginListener owner, PunishmentManager store, String uuid) {
        this.owner = owner;
        this.store = store;
        this.uuid = uuid;
    }
    
    @Override
    public final void run() {
        this.store.showUnseenWarnings(this.uuid);
    }
}
