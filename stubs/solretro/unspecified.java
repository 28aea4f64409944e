// Stand-in for the runtime's unspecified value.
package solretro;

public class unspecified
{
   public static final unspecified unspecified = new unspecified();
}
