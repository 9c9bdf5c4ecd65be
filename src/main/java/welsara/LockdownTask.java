package welsara;

final class LockdownTask implements Runnable {
    
    protected final transient PunishmentManager manager;
    
    protected final transient String message;
    
    LockdownTask(PunishmentManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }
    
    @Override
    public final void run() {
        final int mode = PunishmentManager.mode;
        final EventListener handler = this.manager.lockdownListener;
        if (handler != null) {
            PunishmentManager.getHost(this.manager).unregisterListener(handler);
        }
        // a new listener is only set up while nobody is online
        if (mode == 0 && PunishmentManager.getHost(this.manager).getPlayerCount() != 0) {
            return;
        }
        if (this.message != null) {
            final LockdownListener h = new LockdownListener(PunishmentManager.getHost(this.manager));
            this.manager.lockdownListener = h;
            PunishmentManager.getHost(this.manager).registerListener(h);
        }
    }
}
