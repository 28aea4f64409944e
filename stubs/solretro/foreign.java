// Stand-in for the runtime's foreign helpers.
package solretro;

public class foreign
{
   public static final Object BFALSE = bbool.faux;

   public static byte[] jstring_to_bstring(String s)
   {
      return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
   }

   public static Object BINT(int n)
   {
      return n;
   }

   public static pair MAKE_PAIR(Object car, Object cdr)
   {
      pair p = new pair();
      p.car = car;
      p.cdr = cdr;
      return p;
   }

   public static RuntimeException fail(Object proc, Object msg, Object obj)
   {
      String m = "";
      // Arguments equal to #f are left out of the message; the exception is returned, not thrown,
      // so each caller throws it itself.
      for (Object o : new Object[] {proc, msg, obj}) if (o != BFALSE) m += " " + o;
      return new RuntimeException(m.trim());
   }
}
