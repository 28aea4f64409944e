// Stand-in for the runtime's string module.
package solretro.runtime.Ieee;

public class string extends solretro.procedure
{
}
