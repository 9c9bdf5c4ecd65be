/*
 * Interface whose constant started holds the result of initialize, which returns true.
 */
package welsara;

interface aj {
   static boolean initialize() {

      return true;
   }

   boolean started = initialize();
}
