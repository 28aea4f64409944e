// Stand-in for the runtime's reader: reads the next symbol of a port.
package solretro.runtime.Read;

public class reader extends solretro.procedure
{
   public static Object read(solretro.input_port p, Object location)
   {
      while (p.pos < p.end && p.bytes[p.pos] <= ' ') p.pos++;
      int start = p.pos;
      while (p.pos < p.end && p.bytes[p.pos] > ' ') p.pos++;
      return solretro.symbol.make(new String(p.bytes, start, p.pos - start));
   }
}
