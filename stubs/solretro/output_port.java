// Stand-in for the runtime's output ports.
package solretro;

public class output_port extends java.io.PrintStream
{
   public output_port(java.io.OutputStream out)
   {
      super(out, true);
   }
}
