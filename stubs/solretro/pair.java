// Stand-in for the runtime's pairs.
package solretro;

public class pair
{
   public Object car, cdr;
}
