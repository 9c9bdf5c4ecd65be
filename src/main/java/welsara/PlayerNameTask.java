package welsara;

final class PlayerNameTask implements Runnable {
    
    protected final transient PunishmentManager store;
    protected final transient String playerName;
    protected final transient BanLoginListener owner;
    
    PlayerNameTask(BanLoginListener owner, PunishmentManager store, String playerName) {
        this.owner = owner;
        this.store = store;
        this.playerName = playerName;
    }
    
    @Override
    public final void run() {
        this.store.handle(this.playerName);
    }
}
