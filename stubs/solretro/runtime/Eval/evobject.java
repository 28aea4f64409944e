// Plain stand-in for the interpreter's class forms: records them.
package solretro.runtime.Eval;

public class evobject extends solretro.procedure
{
   public static final java.util.HashMap<String, Object> forms = new java.util.HashMap<>();

   private static void record(String form, Object c)
   {
      // In this stub forms are only recorded, keyed by form name and simple class name, so two
      // classes sharing a simple name overwrite each other.
      forms.put(form + "::" + ((Class<?>) c).getSimpleName(), c);
   }

   public static void BgL_evalzd2expandzd2instantiatez00(Object c)
   {
      record("instantiate", c);
   }

   public static void BgL_evalzd2expandzd2duplicatez00(Object c)
   {
      record("duplicate", c);
   }

   public static void BgL_evalzd2expandzd2withzd2accesszd2(Object c)
   {
      record("with-access", c);
   }
}
