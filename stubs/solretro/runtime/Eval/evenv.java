// Stand-in for the interpreter's global environment.
package solretro.runtime.Eval;

import solretro.*;

public class evenv extends procedure
{
   // A reference global is held as a procedure[].
   private static final java.util.HashMap<symbol, Object> globals = new java.util.HashMap<>();

   public static void BgL_definezd2primopz12zc0(symbol s, Object value)
   {
      globals.put(s, value);
   }

   public static void BgL_definezd2primopzd2refz12z12(symbol s, procedure reference)
   {
      globals.put(s, new procedure[] {reference});
   }

   public static Object lookup(symbol s)
   {
      Object v = globals.get(s);
      // In this stub a reference global is read by calling its procedure with no arguments on
      // every lookup, and an undefined name gives null.
      return v instanceof procedure[] r ? r[0].funcall0() : v;
   }

   public static void assign(symbol s, Object value)
   {
      if (globals.get(s) instanceof procedure[] r) r[0].funcall1(value);
      else globals.put(s, value);
   }
}
