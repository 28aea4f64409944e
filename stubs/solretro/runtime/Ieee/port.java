// Stand-in for the runtime's port module: string input ports.
package solretro.runtime.Ieee;

import solretro.input_port;

public class port extends solretro.procedure
{
   public static input_port BgL_openzd2inputzd2stringz12z12(byte[] s, Object start, Object end)
   {
      input_port p = new input_port();
      p.bytes = s;
      p.pos = (Integer) start;
      p.end = (Integer) end;
      return p;
   }
}
