package welsara;

final class ToggleModule2 extends Flags {
   public ToggleModule2(PluginHost host) {
      super(host);
   }

   @Override
   public final void onEnable() {
      this.context.enable();
   }

   @Override
   public final boolean isActive() {
      boolean z = RuntimeFlags.active;
      int flag = this.context.getMode();
      if(z || z) {
         return (flag & 1) != 0;
      }

      return flag == 0;
   }

   @Override
   public final void startUp() {
      this.context.registerListener(new BanLoginListener(this.context));
   }

   static {
      while(ToggleModule2.class.getName().charAt(6) != 'n') {
         ;
      }

      Object o = null;
      while(ToggleModule2.class.getName().charAt(1) != 'i') {
         ;
      }
   }
}
