// Stand-in for the runtime's string input ports, read from pos to end.
package solretro;

public class input_port
{
   public byte[] bytes;
   public int pos, end;
}
