// Stand-in for the runtime's error module.
package solretro.runtime.Llib;

public class error extends solretro.procedure
{
   public static Object BgL_typezd2errorzd2(Object fname, Object location, Object proc, Object type, Object obj)
   {
      // This stub ignores fname and location and only returns the message as a string.
      return new String((byte[]) proc) + ": " + new String((byte[]) type) + " expected, got " + obj;
   }
}
