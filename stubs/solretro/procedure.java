// Stand-in for the runtime's procedures, which modules extend.
package solretro;

public class procedure
{
   public int index, arity;

   public static Object BgL_modulezd2initializa7ationz75(int checksum, byte[] from)
   {
      // This stub runs no module code and ignores the checksum and caller, only returning the
      // unspecified value.
      return unspecified.unspecified;
   }

   private RuntimeException wrong()
   {
      return foreign.fail(this, "wrong number of arguments", foreign.BFALSE);
   }

   public Object funcall0()
   {
      throw wrong();
   }

   public Object funcall1(Object a)
   {
      throw wrong();
   }

   public Object funcall2(Object a, Object b)
   {
      throw wrong();
   }

   public Object funcall3(Object a, Object b, Object c)
   {
      throw wrong();
   }

   public Object apply(Object args)
   {
      throw wrong();
   }
}
