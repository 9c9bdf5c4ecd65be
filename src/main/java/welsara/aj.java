package welsara;

interface aj {
   static boolean initialize() {
      Object unused = null;

      return true;
   }

   boolean started = initialize();
}
