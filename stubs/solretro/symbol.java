// Stand-in for the runtime's symbols: one object a name.
package solretro;

public class symbol
{
   private static final java.util.HashMap<String, symbol> table = new java.util.HashMap<>();
   private String name;

   public static symbol make(String name)
   {
      symbol s = table.computeIfAbsent(name, n -> new symbol());
      s.name = name;
      return s;
   }

   public String toString()
   {
      return name;
   }
}
